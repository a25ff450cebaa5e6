// Stand-in for Minecraft 1.21.11's class_1656 (PlayerAbilities), written from the mod's calls; not part of the mod.
package net.minecraft;

public class class_1656 {
    public boolean field_7478;
    public boolean field_7479;
    private float flySpeed = 0.05F;

    public float method_7252() {
        return flySpeed;
    }

    public void method_7248(float speed) {
        this.flySpeed = speed;
    }
}
