// Stand-in for Minecraft 1.21.11's class_2346 (FallingBlock (sand, gravel ...)), written from the mod's calls; not part of the mod.
package net.minecraft;

public class class_2346 extends class_2248 {
    /**
     * Takes only a hardness value, where the game's FallingBlock is abstract and takes block
     * settings.
     */
    public class_2346(float hardness) {
        super(hardness);
    }
}
