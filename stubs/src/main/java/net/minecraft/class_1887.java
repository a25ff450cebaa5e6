// Stand-in for Minecraft 1.21.11's class_1887 (Enchantment; only a type argument here), not part of the mod.
package net.minecraft;

public class class_1887 {
}
