// Stand-in for Minecraft 1.21.11's class_1268 (Hand): field_5808 main hand, field_5810 off hand; not part of the mod.
package net.minecraft;

public enum class_1268 {
    field_5808,
    field_5810
}
