// Stand-in for Minecraft 1.21.11's class_12075 (CameraRenderState, holds the camera position), written from the mod's calls; not part of the mod.
package net.minecraft;

public class class_12075 {
    public class_243 field_63078 = class_243.field_1353;
}
