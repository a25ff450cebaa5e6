// Stand-in for Minecraft 1.21.11's class_1921 (RenderLayer; only a name), written from the mod's calls; not part of the mod.
package net.minecraft;

public abstract class class_1921 {
    private static final class_1921 LINES = new Named("lines");

    public final String name;

    protected class_1921(String name) {
        this.name = name;
    }

    public static class_1921 method_23594() {
        return LINES;
    }

    /** RenderLayer.create(name, setup), the target of the mod's RenderTypeAccessor invoker. */
    public static class_1921 method_75940(String name, class_12247 setup) {
        // The setup argument is ignored and only the name is kept here, whereas the game builds
        // its layer from that setup.
        return new Named(name);
    }

    @Override
    public String toString() {
        return "RenderLayer[" + name + "]";
    }

    static class Named extends class_1921 {
        Named(String name) {
            super(name);
        }
    }
}
