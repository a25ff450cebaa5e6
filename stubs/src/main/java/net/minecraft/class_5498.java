// Stand-in for Minecraft 1.21.11's class_5498 (Perspective: first person, third person back), written from the mod's calls; not part of the mod.
package net.minecraft;

/**
 * Lacks Minecraft's third perspective, third person in front of the player, so only these two
 * values exist here.
 */
public enum class_5498 {
    field_26664, // first person
    field_26665  // third person, behind the player
}
