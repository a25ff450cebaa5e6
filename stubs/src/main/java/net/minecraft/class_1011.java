// Stand-in for Minecraft 1.21.11's class_1011 (NativeImage; inert, keeps only its size), written from the mod's calls; not part of the mod.
package net.minecraft;

public class class_1011 implements AutoCloseable {
    private final int width;
    private final int height;

    public class_1011(int width, int height, boolean useStb) {
        this.width = width;
        this.height = height;
    }

    /**
     * Drops the pixel, unlike Minecraft's image, which stores it.
     */
    public void method_4305(int x, int y, int color) {
    }

    public int method_4307() {
        return width;
    }

    public int method_4323() {
        return height;
    }

    public void close() {
    }
}
