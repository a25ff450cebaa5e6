/*
 * Fans chunk, block, player-position, view-distance and respawn events out to RtpBaseFinder,
 * ChunkCache and two optional listeners stored by setListeners. Every entry point fetches the
 * client instance itself and null-checks each listener, so events arriving before setListeners
 * runs still reach the static modules but nothing else. The scanner records the position in
 * beforePlayerPosition and checks for a teleport in afterPlayerPosition, so the two calls need to
 * come in that order around the same update.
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

/**
 * Receives world events and forwards them to the internal feature modules.
 */
@Environment(EnvType.CLIENT)
public final class WorldEvents {

    /**
     * Both stay null until setListeners runs; a later call replaces them, and passing null stops
     * forwarding to that listener.
     */
    private static SuspiciousChunkScanner chunkListener;
    private static BlockHighlighter renderListener;

    private WorldEvents() {
    }

    static void setListeners(SuspiciousChunkScanner chunkListener, BlockHighlighter renderListener) {
        WorldEvents.chunkListener = chunkListener;
        WorldEvents.renderListener = renderListener;
    }

    public static void onChunkLoaded(int x, int z) {
        // ChunkCache is fed only when ProductType.isModBuild() is false, while RtpBaseFinder
        // always gets the event.
        if (!ProductType.isModBuild()) ChunkCache.onChunkLoaded(x, z);
        RtpBaseFinder.onChunkLoaded(class_310.method_1551(), x, z);
        if (chunkListener != null) {
            chunkListener.onChunkLoaded(class_310.method_1551(), x, z);
        }
        if (renderListener != null) {
            renderListener.onChunkLoaded(class_310.method_1551(), x, z);
        }
    }

    public static void onBlockChanged(class_2338 pos, class_2680 state) {
        RtpBaseFinder.onBlockUpdate(class_310.method_1551(), pos, state);
        if (chunkListener != null) chunkListener.onBlockChanged(class_310.method_1551(), pos, state);
        if (renderListener != null) {
            renderListener.onBlockChanged(class_310.method_1551(), pos, state);
        }
    }

    public static void onSectionBlocksUpdate(class_2637 packet) {
        // With neither listener set this returns before collecting changes, so
        // RtpBaseFinder.onChunksUpdated is skipped too, unlike single block changes, which always
        // reach the base finder.
        if (chunkListener == null && renderListener == null) return;
        List<ChunkUpdateProfiler.BlockChange> changes = new ArrayList<>();
        // Each position is copied with method_10062 before storing, because the visiting callback
        // can reuse one mutable position object; one list is then shared by the scanner, base
        // finder and highlighter in that order.
        packet.method_30621((pos, state) -> changes.add(new ChunkUpdateProfiler.BlockChange(pos.method_10062(), state)));
        if (chunkListener != null) chunkListener.onBlocksChanged(class_310.method_1551(), changes);
        RtpBaseFinder.onChunksUpdated(class_310.method_1551(), changes);
        if (renderListener != null) renderListener.onBlocksChanged(class_310.method_1551(), changes);
    }

    public static void onChunkUnloaded(class_1923 position) {
        if (chunkListener != null) chunkListener.onChunkUnloaded(class_310.method_1551(), position);
        // The highlighter's unload handler takes only the chunk position, not the client.
        if (renderListener != null) renderListener.onChunkUnloaded(position);
    }

    public static void beforePlayerPosition() {
        if (chunkListener != null) chunkListener.recordPosition(class_310.method_1551());
    }

    public static void afterPlayerPosition() {
        if (chunkListener != null) chunkListener.checkTeleport(class_310.method_1551());
    }

    public static void onViewDistanceChanged(int distance) {
        if (chunkListener != null) chunkListener.onViewDistanceChanged(class_310.method_1551(), distance);
    }

    public static void onPlayerRespawn() {
        // A respawn is reported to the scanner as a world change; the highlighter is not told.
        if (chunkListener != null) chunkListener.onWorldChange(class_310.method_1551());
    }

}
