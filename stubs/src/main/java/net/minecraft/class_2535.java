// Stand-in for Minecraft 1.21.11's class_2535 (ClientConnection), written from the mod's calls; not part of the mod.
package net.minecraft;

public class class_2535 {
    /** Host-side state: true while joined. */
    public boolean open = true;

    public boolean method_10758() {
        // Reads a flag that the host sets, while the game's connection asks its network channel
        // whether it is open.
        return open;
    }
}
