// Stand-in for Minecraft 1.21.11's class_631 (client chunk manager), written from the mod's calls; not part of the mod.
package net.minecraft;

public class class_631 {
    private final class_1937 world;

    public class_631(class_1937 world) {
        this.world = world;
    }

    /** The loaded chunk at chunk coordinates x/z, or null when it is not loaded (nothing is ever created here). */
    public class_2818 method_2857(int x, int z, class_2806 status, boolean create) {
        // Status and create are ignored, unlike Minecraft's empty-chunk fallback.
        return world.getChunk(x, z);
    }
}
