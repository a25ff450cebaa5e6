// Stand-in for Minecraft 1.21.11's class_2803 (ClientOptionsC2SPacket: the client's synced options), written for the
// view-distance sync; not part of the mod.
package net.minecraft;

public record class_2803(class_8791 comp_1963) implements class_2596<Object> {
}
