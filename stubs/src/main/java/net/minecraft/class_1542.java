// Stand-in for Minecraft 1.21.11's class_1542 (ItemEntity, a dropped stack), written from the mod's calls; not part of the mod.
package net.minecraft;

public class class_1542 extends class_1297 {
    public class_1799 stack;

    /** Host-side constructor: a dropped stack at a position. */
    public class_1542(class_1937 world, double x, double y, double z, class_1799 stack) {
        super(class_1299.field_6052, world);
        this.stack = stack;
        method_5814(x, y, z);
        method_22862();
    }

    public class_1799 method_6983() {
        return stack;
    }

    @Override
    public boolean method_5805() {
        return super.method_5805() && !stack.method_7960();
    }
}
