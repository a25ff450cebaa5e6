// Stand-in for Minecraft 1.21.11's class_1661 (PlayerInventory): slots 0-8 hotbar, 9-35 main, 36-39 armor, 40 off hand;
// written from the mod's calls; not part of the mod.
package net.minecraft;

import java.util.Arrays;

public class class_1661 implements class_1263 {
    public static final int OFF_HAND_SLOT = 40;
    public static final int SIZE = 41;

    public final class_1657 player;
    private final class_1799[] stacks = new class_1799[SIZE];
    private int selectedSlot;

    public class_1661(class_1657 player) {
        this.player = player;
        Arrays.fill(stacks, class_1799.field_8037);
    }

    @Override
    public class_1799 method_5438(int slot) {
        return slot >= 0 && slot < SIZE ? stacks[slot] : class_1799.field_8037;
    }

    @Override
    public void setStack(int slot, class_1799 stack) {
        stacks[slot] = stack == null ? class_1799.field_8037 : stack;
    }

    @Override
    public int size() {
        return SIZE;
    }

    /** getSelectedSlot: the hotbar slot in the main hand. */
    public int method_67532() {
        return selectedSlot;
    }

    public void method_61496(int slot) {
        if (slot >= 0 && slot < 9) {
            selectedSlot = slot;
        }
    }
}
