// Stand-in for Minecraft 1.21.11's class_1893 (Enchantments: registry keys), written from the mod's calls; not part of the mod.
package net.minecraft;

public class class_1893 {
    private static final class_2960 REGISTRY = class_2960.method_60655("minecraft", "enchantment");

    /** Mending. */
    public static final class_5321<class_1887> field_9101 = key("mending");

    private static class_5321<class_1887> key(String path) {
        return new class_5321<>(REGISTRY, class_2960.method_60655("minecraft", path));
    }
}
