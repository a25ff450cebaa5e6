// Stand-in for Minecraft 1.21.11's class_1735 (Slot: one index of an inventory), written from the mod's calls; not part of the mod.
package net.minecraft;

public class class_1735 {
    public final class_1263 inventory;
    public final int index;

    public class_1735(class_1263 inventory, int index) {
        this.inventory = inventory;
        this.index = index;
    }

    public class_1799 method_7677() {
        return inventory.method_5438(index);
    }

    public boolean method_7681() {
        return !method_7677().method_7960();
    }

    /** Host-side setter (not called by the mod). */
    public void setStack(class_1799 stack) {
        inventory.setStack(index, stack);
    }
}
