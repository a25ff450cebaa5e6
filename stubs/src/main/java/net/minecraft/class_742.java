// Stand-in for Minecraft 1.21.11's class_742 (AbstractClientPlayerEntity), written from the mod's calls; not part of the mod.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public abstract class class_742 extends class_1657 {
    protected class_742(class_638 world, GameProfile profile) {
        super(world, profile);
    }

    /** getSkinTextures (mixin target): the skin the server gave this player's profile. */
    public class_8685 method_52814() {
        // Built from the name, not the player list entry.
        return new class_8685(class_2960.method_60655("minecraft", "skins/" + method_7334().name().toLowerCase(java.util.Locale.ROOT)));
    }
}
