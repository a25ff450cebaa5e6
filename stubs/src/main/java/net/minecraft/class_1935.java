// Stand-in for Minecraft 1.21.11's class_1935 (ItemConvertible: an Item or a Block, as ItemStack's constructor takes);
// not part of the mod.
package net.minecraft;

/**
 * Declares no asItem method, unlike the game's interface.
 */
public interface class_1935 {
}
