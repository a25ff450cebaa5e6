// Stand-in for Minecraft 1.21.11's class_4076 (ChunkSectionPos), written from the mod's calls; not part of the mod.
package net.minecraft;

public class class_4076 {
    public static int method_18675(int coord) {
        return coord >> 4;
    }
}
