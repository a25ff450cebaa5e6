// Stand-in for Minecraft 1.21.11's class_1723 (PlayerScreenHandler, sync id 0), written from the mod's calls; not part of the mod.
package net.minecraft;

/** Slots: 0 crafting result, 1-4 crafting grid, 5-8 armor (head first), 9-35 main inventory, 36-44 hotbar, 45 off hand. */
public class class_1723 extends class_1703 {
    public final class_1263 craftingSlots = class_1263.ofSize(5);

    public class_1723(class_1661 inventory) {
        super(0);
        for (int i = 0; i < 5; i++) {
            addSlot(new class_1735(craftingSlots, i));
        }
        for (int i = 0; i < 4; i++) {
            addSlot(new class_1735(inventory, 39 - i));
        }
        for (int i = 9; i < 36; i++) {
            addSlot(new class_1735(inventory, i));
        }
        for (int i = 0; i < 9; i++) {
            addSlot(new class_1735(inventory, i));
        }
        addSlot(new class_1735(inventory, class_1661.OFF_HAND_SLOT));
    }
}
