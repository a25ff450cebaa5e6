// Stand-in for Minecraft 1.21.11's class_11719 (FontDescription, with its Resource record), written from the mod's calls; not part of the mod.
package net.minecraft;

public interface class_11719 {
    record class_11721(class_2960 id) implements class_11719 {
    }
}
