// Stand-in for Minecraft 1.21.11's class_1044 (AbstractTexture; inert), written from the mod's calls; not part of the mod.
package net.minecraft;

public abstract class class_1044 {
}
