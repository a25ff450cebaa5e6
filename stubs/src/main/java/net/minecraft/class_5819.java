// Stand-in for Minecraft 1.21.11's class_5819 (random source), written from the mod's calls; not part of the mod.
package net.minecraft;

import java.util.Random;

public class class_5819 {
    private final Random random;

    protected class_5819(long seed) {
        this.random = new Random(seed);
    }

    public static class_5819 method_43049(long seed) {
        return new class_5819(seed);
    }

    public boolean method_43056() { return random.nextBoolean(); }
    public double method_43058() { return random.nextDouble(); }
}
