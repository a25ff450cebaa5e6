// Stand-in for Minecraft 1.21.11's class_9022 (NumberFormat: how a score value is shown), written from the mod's calls; not part of the mod.
package net.minecraft;

public interface class_9022 {
    class_5250 format(int value);
}
