// Stand-in for Minecraft 1.21.11's class_1263 (Inventory), written from the mod's calls; not part of the mod.
package net.minecraft;

public interface class_1263 {
    class_1799 method_5438(int slot);

    /** Host-side members (not called by the mod). */
    void setStack(int slot, class_1799 stack);

    int size();

    /** A plain list-backed inventory of the given size, all slots empty. */
    static class_1263 ofSize(int size) {
        class_1799[] stacks = new class_1799[size];
        java.util.Arrays.fill(stacks, class_1799.field_8037);
        return new class_1263() {
            @Override
            public class_1799 method_5438(int slot) {
                return slot >= 0 && slot < stacks.length ? stacks[slot] : class_1799.field_8037;
            }

            @Override
            public void setStack(int slot, class_1799 stack) {
                stacks[slot] = stack == null ? class_1799.field_8037 : stack;
            }

            @Override
            public int size() {
                return stacks.length;
            }
        };
    }
}
