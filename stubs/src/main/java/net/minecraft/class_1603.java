// Stand-in for Minecraft 1.21.11's class_1603 (RangedAttackMob marker interface), written from the mod's calls; not part of the mod.
package net.minecraft;

/**
 * Declares no methods, though Minecraft's version declares the ranged attack method shootAt.
 */
public interface class_1603 {
}
