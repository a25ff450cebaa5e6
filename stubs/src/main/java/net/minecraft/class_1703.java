// Stand-in for Minecraft 1.21.11's class_1703 (ScreenHandler: slots, sync id, cursor stack, slot clicks),
// written from the mod's calls; not part of the mod.
package net.minecraft;

public class class_1703 {
    public final class_2371<class_1735> field_7761 = new class_2371<>();
    public final int field_7763;
    private class_1799 cursorStack = class_1799.field_8037;

    public class_1703(int syncId) {
        this.field_7763 = syncId;
    }

    /** Host-side: adds a slot and returns it. */
    public class_1735 addSlot(class_1735 slot) {
        field_7761.add(slot);
        return slot;
    }

    public class_1735 method_7611(int index) {
        return field_7761.get(index);
    }

    public class_1799 method_34255() {
        return cursorStack;
    }

    /** Host-side setter (not called by the mod). */
    public void setCursorStack(class_1799 stack) {
        cursorStack = stack == null ? class_1799.field_8037 : stack;
    }

    /**
     * Host-side slot click, for the interaction manager's clickSlot. PICKUP: button 0 takes, places, merges or swaps the
     * whole stack with the cursor, button 1 takes half or places one; slot -999 drops the cursor stack. SWAP: exchanges
     * the slot with player inventory index {@code button} (0-8 hotbar, 40 off hand).
     */
    public void clickSlot(int slotIndex, int button, class_1713 action, class_1657 player) {
        if (action == class_1713.field_7791) {
            if (slotIndex < 0 || slotIndex >= field_7761.size()) {
                return;
            }
            class_1735 slot = method_7611(slotIndex);
            class_1661 inventory = player.method_31548();
            class_1799 fromSlot = slot.method_7677();
            slot.setStack(inventory.method_5438(button));
            inventory.setStack(button, fromSlot);
            return;
        }
        if (slotIndex == -999) {
            cursorStack = class_1799.field_8037;
            return;
        }
        if (slotIndex < 0 || slotIndex >= field_7761.size()) {
            return;
        }
        class_1735 slot = method_7611(slotIndex);
        class_1799 inSlot = slot.method_7677();
        if (cursorStack.method_7960()) {
            if (inSlot.method_7960()) {
                return;
            }
            int take = button == 1 ? (inSlot.method_7947() + 1) / 2 : inSlot.method_7947();
            cursorStack = inSlot.copyWithCount(take);
            inSlot.decrement(take);
            slot.setStack(inSlot.method_7960() ? class_1799.field_8037 : inSlot);
        } else if (inSlot.method_7960()) {
            int put = button == 1 ? 1 : cursorStack.method_7947();
            slot.setStack(cursorStack.copyWithCount(put));
            cursorStack.decrement(put);
            if (cursorStack.method_7960()) {
                cursorStack = class_1799.field_8037;
            }
        } else if (inSlot.method_7909() == cursorStack.method_7909()) {
            int room = inSlot.method_7914() - inSlot.method_7947();
            int put = Math.min(room, button == 1 ? 1 : cursorStack.method_7947());
            if (put > 0) {
                inSlot.setCount(inSlot.method_7947() + put);
                cursorStack.decrement(put);
                if (cursorStack.method_7960()) {
                    cursorStack = class_1799.field_8037;
                }
            }
        } else {
            slot.setStack(cursorStack);
            cursorStack = inSlot;
        }
    }
}
