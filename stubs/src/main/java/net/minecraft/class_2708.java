// Stand-in for Minecraft 1.21.11's class_2708 (PlayerPositionLookS2CPacket, a server position correction; carries nothing here),
// written from the mod's calls; not part of the mod.
package net.minecraft;

public class class_2708 implements class_2596<class_634> {
    /** Host-side constructor (the mod never builds this packet). */
    public class_2708() {
    }
}
