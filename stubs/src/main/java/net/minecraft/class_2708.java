// Stand-in for Minecraft 1.21.11's class_2708 (PlayerPositionLookS2CPacket, a server position correction; carries the
// position only, or nothing), written from the mod's calls; not part of the mod.
package net.minecraft;

public class class_2708 implements class_2596<class_634> {
    /** The position the server puts the player at, or null. */
    public final class_243 position;

    /** Host-side constructor (the mod never builds this packet). */
    public class_2708() {
        this.position = null;
    }

    /** Host-side constructor: the server moves the player there (a teleport). */
    public class_2708(double x, double y, double z) {
        this.position = new class_243(x, y, z);
    }
}
