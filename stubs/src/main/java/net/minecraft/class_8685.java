// Stand-in for Minecraft 1.21.11's class_8685 (SkinTextures; here only the skin texture's id), written from the mod's calls; not part of the mod.
package net.minecraft;

public record class_8685(class_2960 texture) {
}
