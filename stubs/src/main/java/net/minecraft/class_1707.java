// Stand-in for Minecraft 1.21.11's class_1707 (GenericContainerScreenHandler: a container's slots, then the player's
// main inventory and hotbar), written for the container jobs; not part of the mod.
package net.minecraft;

public class class_1707 extends class_1703 {
    public final class_1263 inventory;

    public class_1707(int syncId, class_1661 playerInventory, class_1263 inventory) {
        super(syncId);
        this.inventory = inventory;
        for (int i = 0; i < inventory.size(); i++) {
            addSlot(new class_1735(inventory, i));
        }
        for (int i = 9; i < 36; i++) {
            addSlot(new class_1735(playerInventory, i));
        }
        for (int i = 0; i < 9; i++) {
            addSlot(new class_1735(playerInventory, i));
        }
    }

    /** quickMove: a container stack goes into the player's slots (hotbar end first), a player stack into the container. */
    @Override
    protected void quickMove(int slotIndex) {
        int containerSlots = inventory.size();
        if (slotIndex < containerSlots) {
            insertItem(method_7611(slotIndex), containerSlots, field_7761.size(), true);
        } else {
            insertItem(method_7611(slotIndex), 0, containerSlots, false);
        }
    }
}
