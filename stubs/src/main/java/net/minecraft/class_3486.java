// Stand-in for Minecraft 1.21.11's class_3486 (fluid tag constants), written from the mod's calls; not part of the mod.
package net.minecraft;

public class class_3486 {
    public static final class_6862<class_3611> field_15517 = of("water");
    public static final class_6862<class_3611> field_15518 = of("lava");

    private static class_6862<class_3611> of(String path) {
        return new class_6862<>(class_5321.ofRegistry(class_2960.method_60655("minecraft", "fluid")),
                class_2960.method_60655("minecraft", path));
    }
}
