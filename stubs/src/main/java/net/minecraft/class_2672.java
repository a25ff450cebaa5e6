// Stand-in for Minecraft 1.21.11's class_2672 (ChunkDataS2CPacket; here it only names the chunk), written from the mod's calls;
// not part of the mod.
package net.minecraft;

public class class_2672 implements class_2596<class_634> {
    private final int chunkX;
    private final int chunkZ;

    /** Host-side constructor (the mod never builds this packet). */
    public class_2672(int chunkX, int chunkZ) {
        this.chunkX = chunkX;
        this.chunkZ = chunkZ;
    }

    public int method_11523() {
        return chunkX;
    }

    public int method_11524() {
        return chunkZ;
    }
}
