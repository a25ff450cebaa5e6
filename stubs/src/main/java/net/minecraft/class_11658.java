// Stand-in for Minecraft 1.21.11's class_11658 (WorldRenderState, holds the camera render state), written from the mod's calls; not part of the mod.
package net.minecraft;

public class class_11658 {
    public class_12075 field_63082 = new class_12075();
}
