// Stand-in for Minecraft 1.21.11's class_12249 (RenderLayers, static line layers), written from the mod's calls; not part of the mod.
package net.minecraft;

public class class_12249 {
    private static final class_1921 LINES = new class_1921.Named("lines");
    private static final class_1921 SECOND_LINES = new class_1921.Named("lines_translucent");

    public static class_1921 method_76015() {
        return LINES;
    }

    public static class_1921 method_76668() {
        return SECOND_LINES;
    }
}
