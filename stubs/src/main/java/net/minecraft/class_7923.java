// Stand-in for Minecraft 1.21.11's class_7923 (Registries: blocks, entity types, items), written from the mod's calls; not part of the mod.
package net.minecraft;

public class class_7923 {
    public static final class_7922<class_2248> field_41175 =
            new class_7922.Impl<>(class_2960.method_60655("minecraft", "air"), "net.minecraft.class_2246");
    public static final class_7922<class_1299<?>> field_41177 =
            new class_7922.Impl<>(class_2960.method_60655("minecraft", "pig"), "net.minecraft.class_1299");
    public static final class_7922<class_1792> field_41178 =
            new class_7922.Impl<>(class_2960.method_60655("minecraft", "air"), "net.minecraft.class_1802");
}
