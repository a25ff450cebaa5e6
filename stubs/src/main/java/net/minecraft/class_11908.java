// Stand-in for Minecraft 1.21.11's class_11908 (KeyInput: key code, scancode, modifiers), written from the mod's calls; not part of the mod.
package net.minecraft;

public record class_11908(int comp_4795, int scancode, int modifiers) {
}
