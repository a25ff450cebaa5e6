// Stand-in for Minecraft 1.21.11's class_2396 (particle type), written from the mod's calls; not part of the mod.
package net.minecraft;

public abstract class class_2396<T extends class_2394> {
}
