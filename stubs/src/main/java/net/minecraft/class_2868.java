// Stand-in for Minecraft 1.21.11's class_2868 (UpdateSelectedSlotC2SPacket), written from the mod's calls; not part of the mod.
package net.minecraft;

public class class_2868 implements class_2596<class_634> {
    public final int slot;

    public class_2868(int slot) {
        this.slot = slot;
    }

    @Override
    public String toString() {
        return "UpdateSelectedSlot{" + slot + "}";
    }
}
