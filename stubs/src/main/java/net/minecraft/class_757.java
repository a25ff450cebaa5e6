// Stand-in for Minecraft 1.21.11's class_757 (GameRenderer: owns the camera and the lightmap; rendering is inert), written from the mod's calls; not part of the mod.
package net.minecraft;

public class class_757 {
    public final class_4184 camera = new class_4184();
    public final class_765 lightmap = new class_765();
    /** The field of view the last world frame was drawn with. */
    public float fov;

    public class_4184 method_19418() {
        return camera;
    }

    public float method_3196(class_4184 camera, float tickDelta, boolean changingFov) {
        // Fixed at 70 whatever the FOV option and effects, unlike Minecraft.
        return 70.0f;
    }

    public class_765 method_22974() {
        return lightmap;
    }

    /** Renders the world: here it only updates the lightmap, the camera from the player and the field of view. */
    public void method_3188(class_9779 tickCounter) {
        class_310 client = class_310.method_1551();
        if (client == null) {
            return;
        }
        float tickDelta = tickCounter == null ? 1.0f : tickCounter.method_60637(false);
        lightmap.method_3313(tickDelta);
        camera.method_19321(client.field_1687, client.field_1724, false, false, tickDelta);
        fov = method_3196(camera, tickDelta, true);
    }

    public void method_3186(class_4587 matrices, float tickDelta) {
    }

    public void method_3198(class_4587 matrices, float tickDelta) {
    }
}
