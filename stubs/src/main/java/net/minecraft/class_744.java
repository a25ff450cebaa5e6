// Stand-in for Minecraft 1.21.11's class_744 (Input: the player's movement input), written from the mod's calls; not part of the mod.
package net.minecraft;

public class class_744 {
    public class_10185 field_54155 = class_10185.field_54098;
    public class_241 field_55868 = new class_241(0.0F, 0.0F);
    public float field_3905;
    public float field_3907;

    public class_241 method_3128() { return field_55868; }

    public void method_3129(boolean slowDown, float slowDownFactor) {
    }
}
