// Stand-in for Minecraft 1.21.11's class_1531 (ArmorStandEntity), written from the mod's calls; not part of the mod.
package net.minecraft;

public class class_1531 extends class_1309 {
    public class_1531(class_1937 world, double x, double y, double z) {
        super(class_1299.ARMOR_STAND, world);
        method_5814(x, y, z);
        method_22862();
    }
}
