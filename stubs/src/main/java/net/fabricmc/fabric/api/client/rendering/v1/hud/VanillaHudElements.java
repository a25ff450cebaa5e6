// Stand-in for Fabric API's VanillaHudElements (ids of the vanilla HUD layers; only CHAT), written from the mod's calls;
// not part of the mod.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import net.minecraft.class_2960;

public final class VanillaHudElements {
    private VanillaHudElements() {
    }

    public static final class_2960 CHAT = class_2960.method_60655("minecraft", "chat");
}
