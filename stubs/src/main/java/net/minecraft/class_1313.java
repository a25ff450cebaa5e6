// Stand-in for Minecraft 1.21.11's class_1313 (MovementType); the mod names no constant, so it carries a plain one.
// Not part of the mod.
package net.minecraft;

public enum class_1313 {
    SELF
}
