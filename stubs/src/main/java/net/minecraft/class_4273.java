// Stand-in for Minecraft 1.21.11's class_4273 (ChunkLoadDistanceS2CPacket), written from the mod's calls; not part of the mod.
package net.minecraft;

public class class_4273 implements class_2596<class_634> {
    private final int distance;

    /** Host-side constructor (the mod never builds this packet). */
    public class_4273(int distance) {
        this.distance = distance;
    }

    public int method_20206() {
        return distance;
    }
}
