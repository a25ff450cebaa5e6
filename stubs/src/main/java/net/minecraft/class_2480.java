// Stand-in for Minecraft 1.21.11's class_2480 (ShulkerBoxBlock (shulker box)), written from the mod's calls; not part of the mod.
package net.minecraft;

public class class_2480 extends class_2248 {
    /**
     * Takes only a hardness value, where the game's ShulkerBoxBlock takes a dye colour and block
     * settings.
     */
    public class_2480(float hardness) {
        super(hardness);
    }
}
