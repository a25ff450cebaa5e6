// Stand-in for Minecraft 1.21.11's class_1936 (world access), written from the mod's calls; not part of the mod.
package net.minecraft;

public interface class_1936 extends class_4538 {
    void method_8406(class_2394 particle, double x, double y, double z, double velocityX, double velocityY, double velocityZ);
}
