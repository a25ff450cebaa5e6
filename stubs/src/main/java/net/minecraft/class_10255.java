// Stand-in for Minecraft 1.21.11's class_10255 (AbstractBoatEntity: steering input and a simple tick),
// written from the mod's calls; not part of the mod.
package net.minecraft;

public abstract class class_10255 extends class_1297 {
    /** Left / right steering input and the turning speed (read and written by the mod's accessor). */
    public boolean field_54444;
    public boolean field_54428;
    public float field_54456;

    protected class_10255(class_1299<? extends class_10255> type, class_1937 world) {
        super(type, world);
    }

    /** tick (mixin target): steering turns the boat, then it moves by its velocity. */
    @Override
    public void method_5773() {
        super.method_5773();
        if (field_54444) {
            field_54456 -= 1.0F;
        }
        if (field_54428) {
            field_54456 += 1.0F;
        }
        yaw += field_54456;
        field_54456 *= 0.9F;
        // Velocity is used as is: no buoyancy, drag or paddle thrust, unlike Minecraft's boat.
        method_5784(class_1313.SELF, velocity);
    }
}
