// Stand-in for Minecraft 1.21.11's class_765 (LightmapTextureManager: its per-frame update reads the gamma option into the brightness it draws with), written from the mod's calls; not part of the mod.
package net.minecraft;

public class class_765 {
    /** Host side: the brightness factor of the last update (the gamma option's value; 1.0 is "Bright"). */
    public float brightness;

    public void method_3313(float tickProgress) {
        class_310 client = class_310.method_1551();
        brightness = client.field_1690.method_42473().method_41753().floatValue();
    }
}
