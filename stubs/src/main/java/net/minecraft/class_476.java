// Stand-in for Minecraft 1.21.11's class_476 (GenericContainerScreen: the screen of a chest or shulker box), written
// for the container jobs; not part of the mod.
package net.minecraft;

public class class_476 extends class_465<class_1707> {
    public class_476(class_1707 handler, class_1661 inventory, class_2561 title) {
        super(handler, title);
    }
}
