// Stand-in for Minecraft 1.21.11's class_2724 (PlayerRespawnS2CPacket; carries nothing here), written from the mod's calls;
// not part of the mod.
package net.minecraft;

public class class_2724 implements class_2596<class_634> {
    /** Host-side constructor (the mod never builds this packet). */
    public class_2724() {
    }
}
