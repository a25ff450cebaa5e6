// Stand-in for Minecraft 1.21.11's class_4184 (Camera: position, rotation, detached flag, focused entity), written from the mod's calls; not part of the mod.
package net.minecraft;

import org.joml.Quaternionf;

public class class_4184 {
    public class_243 pos = class_243.field_1353;
    public float yaw;
    public float pitch;
    public boolean field_18719;
    public class_1297 focusedEntity;
    public class_1922 area;

    /** Follows the entity: eye position at tickDelta and the entity's rotation. */
    public void method_19321(class_1922 area, class_1297 focusedEntity, boolean thirdPerson, boolean inverseView, float tickDelta) {
        // Ignores inverseView and third person: the camera stays at the eye with the entity's
        // current rotation, whereas Minecraft pulls it back from the entity.
        this.area = area;
        this.focusedEntity = focusedEntity;
        this.field_18719 = thirdPerson;
        if (focusedEntity != null) {
            method_19325(focusedEntity.method_36454(), focusedEntity.method_36455());
            method_19322(focusedEntity.method_5836(tickDelta));
        }
    }

    /** Sets the position (the name CameraAccessor's setter invokes). */
    public void method_19322(class_243 pos) {
        this.pos = pos;
    }

    /** Sets yaw and pitch in degrees (the name CameraAccessor's setter invokes). */
    public void method_19325(float yaw, float pitch) {
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public class_243 method_19326() {
        return pos;
    }

    public class_243 method_71156() {
        return pos;
    }

    /** Rotation taking the camera's forward axis (0,0,-1) to the look direction of yaw/pitch (yaw 0 looks to +z). */
    public Quaternionf method_23767() {
        return new Quaternionf().rotationYXZ((float) Math.PI - (float) Math.toRadians(yaw), -(float) Math.toRadians(pitch), 0.0f);
    }
}
