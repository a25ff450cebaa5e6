// Stand-in for Minecraft 1.21.11's class_2596 (Packet<T>), written from the mod's calls; not part of the mod.
package net.minecraft;

public interface class_2596<T> {
}
