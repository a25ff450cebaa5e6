// Stand-in for Minecraft 1.21.11's class_1684 (EnderPearlEntity), written from the mod's calls; not part of the mod.
package net.minecraft;

public class class_1684 extends class_1297 {
    public final class_1309 owner;
    public final class_1799 stack;

    /** Thrown by owner: starts just below the owner's eyes. */
    public class_1684(class_1937 world, class_1309 owner, class_1799 stack) {
        super(class_1299.ENDER_PEARL, world);
        this.owner = owner;
        this.stack = stack;
        method_5814(owner.method_23317(), owner.method_23320() - 0.1, owner.method_23321());
        method_22862();
    }
}
