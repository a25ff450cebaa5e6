// Stand-in for Minecraft 1.21.11's class_2244 (BedBlock (bed)), written from the mod's calls; not part of the mod.
package net.minecraft;

/**
 * Adds nothing to a plain block, unlike the game's beds, which let players sleep, bounce falling
 * entities and explode in the Nether and End.
 */
public class class_2244 extends class_2248 {
    public class_2244(float hardness) {
        super(hardness);
    }
}
