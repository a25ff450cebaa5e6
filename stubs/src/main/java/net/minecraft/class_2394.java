// Stand-in for Minecraft 1.21.11's class_2394 (particle effect), written from the mod's calls; not part of the mod.
package net.minecraft;

public interface class_2394 {
}
