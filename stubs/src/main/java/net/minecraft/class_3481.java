// Stand-in for Minecraft 1.21.11's class_3481 (block tag constants), written from the mod's calls; not part of the mod.
package net.minecraft;

public class class_3481 {
    /** Climbable blocks (ladder, vines, scaffolding). */
    public static final class_6862<class_2248> field_22414 = of("climbable");

    private static class_6862<class_2248> of(String path) {
        return new class_6862<>(class_5321.ofRegistry(class_2960.method_60655("minecraft", "block")),
                class_2960.method_60655("minecraft", path));
    }
}
