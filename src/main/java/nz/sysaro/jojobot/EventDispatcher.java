/*
 * Static hooks forward client events to the one SuspiciousChunkScanner given to setDelegate, and
 * pass class_310.method_1551() as the client in each call. While no delegate is set, every hook
 * returns without doing anything. beforePlayerPosition calls recordPosition and
 * afterPlayerPosition calls checkTeleport.
 */
package nz.sysaro.jojobot;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1923;
import net.minecraft.class_2338;
import net.minecraft.class_2637;
import net.minecraft.class_2680;
import net.minecraft.class_310;

@Environment(EnvType.CLIENT)
public final class EventDispatcher {
    /**
     * Only one scanner is held at a time. setDelegate replaces it, and passing null turns every
     * hook into a no-op.
     */
    private static SuspiciousChunkScanner delegate;

    private EventDispatcher() {}

    static void setDelegate(SuspiciousChunkScanner scanner) {
        delegate = scanner;
    }

    public static void onResize(int width, int height) {
        if (delegate != null) delegate.onChunkLoaded(class_310.method_1551(), width, height);
    }

    public static void onBlockStateChange(class_2338 pos, class_2680 state) {
        if (delegate != null) delegate.onBlockChanged(class_310.method_1551(), pos, state);
    }

    public static void onChunkDeltaUpdate(class_2637 packet) {
        if (delegate == null) return;
        // All changes from one packet are collected first and then given to the scanner in a
        // single onBlocksChanged call. Each position goes through method_10062 before it is
        // stored.
        List<ChunkUpdateProfiler.BlockChange> changes = new ArrayList<>();
        packet.method_30621(
                (pos, state) -> changes.add(new ChunkUpdateProfiler.BlockChange(pos.method_10062(), state))
        );
        delegate.onBlocksChanged(class_310.method_1551(), changes);
    }

    public static void onChunkChange(class_1923 pos) {
        if (delegate != null) delegate.onChunkUnloaded(class_310.method_1551(), pos);
    }

    public static void beforePlayerPosition() {
        if (delegate != null) delegate.recordPosition(class_310.method_1551());
    }

    public static void afterPlayerPosition() {
        if (delegate != null) delegate.checkTeleport(class_310.method_1551());
    }

    public static void onDistanceChange(int distance) {
        if (delegate != null) delegate.onViewDistanceChanged(class_310.method_1551(), distance);
    }

    public static void onPlayerRespawn() {
        if (delegate != null) delegate.onWorldChange(class_310.method_1551());
    }
}
