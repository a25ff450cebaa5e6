// Stand-in for Minecraft 1.21.11's class_1068 (DefaultSkinHelper; inert), written from the mod's calls; not part of the mod.
package net.minecraft;

import java.util.UUID;

public class class_1068 {
    public static class_8685 method_4648(UUID uuid) {
        return new class_8685();
    }
}
