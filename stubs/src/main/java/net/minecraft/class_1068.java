// Stand-in for Minecraft 1.21.11's class_1068 (DefaultSkinHelper: one of the default skins, chosen by a player's id), written from the mod's calls; not part of the mod.
package net.minecraft;

import java.util.UUID;

public class class_1068 {
    private static final int DEFAULT_SKINS = 18;

    public static class_8685 method_4648(UUID uuid) {
        return new class_8685(class_2960.method_60655("minecraft", "default_skin_" + Math.floorMod(uuid.hashCode(), DEFAULT_SKINS)));
    }
}
