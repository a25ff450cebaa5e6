// Stand-in for Minecraft 1.21.11's class_265 (voxel shape: here only "empty" or "full cube"); not part of the mod.
package net.minecraft;

public class class_265 {
    static final class_265 EMPTY = new class_265(true);
    static final class_265 FULL_CUBE = new class_265(false);

    private final boolean empty;

    public class_265(boolean empty) {
        this.empty = empty;
    }

    public boolean method_1110() { return empty; }
}
