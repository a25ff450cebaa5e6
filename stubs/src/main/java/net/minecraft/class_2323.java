// Stand-in for Minecraft 1.21.11's class_2323 (DoorBlock (door)), written from the mod's calls; not part of the mod.
package net.minecraft;

public class class_2323 extends class_2248 {
    /**
     * Takes only a hardness value, where the game's DoorBlock takes a block set type and block
     * settings.
     */
    public class_2323(float hardness) {
        super(hardness);
    }
}
