// Stand-in for Minecraft 1.21.11's class_1893 (Enchantments: registry keys), written from the mod's calls; not part of the mod.
package net.minecraft;

public class class_1893 {
    private static final class_2960 REGISTRY = class_2960.method_60655("minecraft", "enchantment");

    /** Mending. */
    public static final class_5321<class_1887> field_9101 = key("mending");
    /** Curse of binding (the auction buyer skips items that carry it; the mod does not name this constant). */
    public static final class_5321<class_1887> BINDING_CURSE = key("binding_curse");

    private static class_5321<class_1887> key(String path) {
        return new class_5321<>(REGISTRY, class_2960.method_60655("minecraft", path));
    }
}
