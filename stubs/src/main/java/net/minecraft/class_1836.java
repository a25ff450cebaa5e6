// Stand-in for Minecraft 1.21.11's class_1836 (TooltipType, with the Default record), written from the mod's calls;
// not part of the mod.
package net.minecraft;

public interface class_1836 {
    class_1836.class_1837 field_41070 = new class_1837(false, false);

    record class_1837(boolean advanced, boolean creative) implements class_1836 {
    }
}
