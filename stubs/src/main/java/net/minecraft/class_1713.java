// Stand-in for Minecraft 1.21.11's class_1713 (SlotActionType): field_7790 PICKUP, field_7791 SWAP, field_7794 QUICK_MOVE;
// not part of the mod.
package net.minecraft;

/**
 * Only three of Minecraft's seven slot action types are here, so clicks such as throwing or
 * cloning a stack cannot be expressed.
 */
public enum class_1713 {
    field_7790,
    field_7791,
    field_7794
}
