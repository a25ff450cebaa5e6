// Stand-in for Minecraft 1.21.11's class_2621 (LootableContainerBlockEntity: the block entity of a chest or shulker box,
// holding 27 stacks), written for the container jobs; not part of the mod.
package net.minecraft;

public class class_2621 extends class_2586 implements class_1263 {
    public static final int SIZE = 27;

    private final class_1263 stacks = class_1263.ofSize(SIZE);

    public class_2621(class_2338 pos, class_2680 state) {
        super(pos, state);
    }

    @Override
    public class_1799 method_5438(int slot) {
        return stacks.method_5438(slot);
    }

    @Override
    public void setStack(int slot, class_1799 stack) {
        stacks.setStack(slot, stack);
    }

    @Override
    public int size() {
        // Always 27 here, while in the game the size comes from the concrete container, for
        // example 5 for a hopper.
        return SIZE;
    }
}
