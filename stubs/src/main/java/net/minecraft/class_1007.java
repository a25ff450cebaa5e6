// Stand-in for Minecraft 1.21.11's class_1007 (PlayerEntityRenderer; its render-state update is a mixin target), written from the mod's calls; not part of the mod.
package net.minecraft;

public class class_1007 {
    /** Fills the render state's name tag from the player's profile name. */
    public void method_62604(class_742 player, class_10055 state, float tickDelta) {
        com.mojang.authlib.GameProfile profile = player.method_7334();
        state.field_53337 = profile == null ? null : class_2561.method_43470(profile.name());
    }
}
