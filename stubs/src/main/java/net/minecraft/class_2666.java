// Stand-in for Minecraft 1.21.11's class_2666 (UnloadChunkS2CPacket), written from the mod's calls; not part of the mod.
package net.minecraft;

public record class_2666(class_1923 comp_1726) implements class_2596<class_634> {
}
