// Stand-in for Minecraft 1.21.11's class_2826 (chunk section: 16x16x16 block states), written from the mod's calls;
// not part of the mod.
package net.minecraft;

import java.util.function.Predicate;

public class class_2826 {
    private final class_2841<class_2680> states;
    private int nonAirCount;

    public class_2826() {
        this.states = new class_2841<>(class_2246.field_10124.method_9564());
    }

    /** Local coordinates 0..15. */
    public class_2680 method_12254(int x, int y, int z) {
        return states.get(x, y, z);
    }

    /** Host-side: sets the state at local coordinates 0..15 and returns the previous one. */
    public synchronized class_2680 setBlockState(int x, int y, int z, class_2680 state) {
        class_2680 old = states.set(x, y, z, state);
        if (old != state) {
            if (!old.method_26215()) nonAirCount--;
            if (!state.method_26215()) nonAirCount++;
        }
        return old;
    }

    public class_2841<class_2680> method_12265() {
        return states;
    }

    public boolean method_19523(Predicate<class_2680> predicate) {
        return states.hasAny(predicate);
    }

    public boolean method_38292() {
        return nonAirCount == 0;
    }
}
