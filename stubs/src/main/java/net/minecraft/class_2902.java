// Stand-in for Minecraft 1.21.11's class_2902 (heightmap), written from the mod's calls; not part of the mod.
package net.minecraft;

public class class_2902 {
    /** Heightmap type; the chunk stand-in samples the first non-air block from the top for it. */
    public enum class_2903 {
        field_13203
    }
}
