// Stand-in for Minecraft 1.21.11's class_745 (OtherClientPlayerEntity: another player in the client's world, as the
// server spawns it); not part of the mod.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_745 extends class_742 {
    public class_745(class_638 world, GameProfile profile) {
        super(world, profile);
    }
}
