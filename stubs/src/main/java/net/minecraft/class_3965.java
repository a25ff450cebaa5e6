// Stand-in for Minecraft 1.21.11's class_3965 (BlockHitResult), written from the mod's calls; not part of the mod.
package net.minecraft;

import java.util.Objects;

/**
 * Block hit results here are equal, and hash alike, when their position, side, block position and
 * both flags match, unlike Minecraft's, which keep the identity equality of Object.
 */
public class class_3965 extends class_239 {
    private final class_2350 side;
    private final class_2338 blockPos;
    private final boolean missed;
    private final boolean insideBlock;

    /** Host-side constructor for a real hit (for a raycast). */
    public class_3965(class_243 pos, class_2350 side, class_2338 blockPos, boolean insideBlock) {
        this(true, pos, side, blockPos, insideBlock);
    }

    private class_3965(boolean hit, class_243 pos, class_2350 side, class_2338 blockPos, boolean insideBlock) {
        super(pos);
        this.missed = !hit;
        this.side = side;
        this.blockPos = blockPos;
        this.insideBlock = insideBlock;
    }

    public static class_3965 method_17778(class_243 pos, class_2350 side, class_2338 blockPos) {
        return new class_3965(false, pos, side, blockPos, false);
    }

    @Override
    public class_240 method_17783() {
        return missed ? class_240.field_1333 : class_240.BLOCK;
    }

    public class_2338 method_17777() {
        return blockPos;
    }

    /** Host-side getter (not called by the mod). */
    public class_2350 getSide() {
        return side;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_3965 h && h.missed == missed && h.insideBlock == insideBlock && h.side == side
                && Objects.equals(h.pos, pos) && Objects.equals(h.blockPos, blockPos);
    }

    @Override
    public int hashCode() {
        return Objects.hash(pos, side, blockPos, missed, insideBlock);
    }

    @Override
    public String toString() {
        return "BlockHitResult{" + method_17783() + " " + blockPos + " " + side + " at " + pos + "}";
    }
}
