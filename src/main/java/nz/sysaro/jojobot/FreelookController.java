/*
 * Runs a camera-only orbit view that the player toggles with a key. register() binds the key and a
 * tick handler that polls it and calls setFreelook. Enabling saves the current perspective, takes
 * yaw and pitch from the player and forces class_5498.field_26665; disabling restores the saved
 * perspective. rotateView turns mouse deltas into changes of the stored angles only, and
 * updateCamera places the camera CAMERA_DISTANCE behind the player's eye along those angles. Free
 * look is dropped whenever the player or world is missing or Freecam is active, so both modes
 * never drive the camera together.
 */
package nz.sysaro.jojobot;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_3675;
import net.minecraft.class_4184;
import net.minecraft.class_5498;
import net.minecraft.class_746;
import net.minecraft.class_9779;

import nz.sysaro.jojobot.mixin.CameraAccessor;

/**
 * Camera-only free look: a detached camera orbits the player at a fixed distance.
 */
@Environment(EnvType.CLIENT)
public final class FreelookController {
    private static final double CAMERA_DISTANCE = 4.0;

    private static class_304 freelookKey;
    /**
     * Holds the perspective from before free look was enabled; it is restored and reset to null on
     * disable.
     */
    private static class_5498 savedPerspective;
    /**
     * Camera angles in degrees, separate from the player's own rotation; yaw is unbounded and
     * pitch is kept within -89.9 to 89.9.
     */
    private static float yaw;
    private static float pitch;
    private static boolean freelookActive;

    private FreelookController() {
    }

    static void register() {
        freelookKey = KeyBindingHelper.registerKeyBinding(new class_304(
            "key.jojobot.toggle_freelook",
            class_3675.class_307.field_1668,
            88, // X
            class_304.class_11900.field_62556));

        ClientTickEvents.END_CLIENT_TICK.register(FreelookController::onClientTick);
    }

    private static void onClientTick(class_310 client) {
        // Runs before the key loop, so losing the player or world, or starting Freecam, ends free
        // look and restores the saved perspective.
        if (freelookActive && (client.field_1724 == null || client.field_1687 == null || Freecam.isActive())) {
            setFreelook(client, false);
        }
        // Re-forces the perspective each tick, so a change made elsewhere while active is undone
        // on the next tick.
        if (freelookActive && client.field_1690.method_31044() != class_5498.field_26665) {
            client.field_1690.method_31043(class_5498.field_26665);
        }

        // Loops until method_1436 returns false, handling each queued press in turn.
        while (freelookKey.method_1436()) {
            // Enabling is skipped while field_1755 is set; a press that disables still goes
            // through.
            if (!freelookActive && client.field_1755 != null) {
                continue;
            }

            // Uses the returned state rather than the requested one, so a refused enable reports
            // "disabled".
            boolean active = setFreelook(client, !freelookActive);
            if (client.field_1724 != null) {
                ChatMessenger.send(class_2561.method_43470(
                    active ? "Free Look enabled. Move the mouse to orbit your player; the camera can pass through blocks."
                        : "Free Look disabled."), false);
            }
        }
    }

    public static boolean setFreelook(class_310 client, boolean enabled) {
        // A repeated request is a no-op, which keeps an extra enable from saving the forced
        // perspective over the real one.
        if (enabled == freelookActive) {
            return freelookActive;
        }

        if (enabled) {
            class_746 player = client.field_1724;
            if (player == null || client.field_1687 == null || Freecam.isActive()) {
                return false;
            }

            savedPerspective = client.field_1690.method_31044();
            yaw = player.method_36454();
            // Pitch stops short of ±90 so that cos(pitch) in updateCamera never reaches zero,
            // which would leave yaw no effect on the orbit.
            pitch = class_3532.method_15363(player.method_36455(), -89.9f, 89.9f);
            client.field_1690.method_31043(class_5498.field_26665);
            freelookActive = true;
        } else {
            freelookActive = false;
            if (savedPerspective != null) {
                client.field_1690.method_31043(savedPerspective);
            }
            savedPerspective = null;
        }

        if (client.field_1769 != null) {
            client.field_1769.method_3292();
        }
        return freelookActive;
    }

    public static boolean isFreelook() {
        return freelookActive;
    }

    /**
     * @return true if the look input was redirected to the detached camera.
     */
    public static boolean rotateView(double deltaX, double deltaY) {
        if (!freelookActive || Freecam.isActive()) {
            return false;
        }

        // Scales input by 0.15 degrees per unit: a deltaX of 100 turns the view 15 degrees.
        yaw += (float) (deltaX * 0.15);
        pitch = class_3532.method_15363(pitch + (float) (deltaY * 0.15), -89.9f, 89.9f);
        return true;
    }

    public static void updateCamera(class_4184 camera, class_9779 tickCounter) {
        class_310 client = class_310.method_1551();
        class_746 player = client.field_1724;
        if (!freelookActive || player == null || client.field_1687 == null || Freecam.isActive()) {
            return;
        }

        // method_60637(false) supplies the partial tick, so the eye position is interpolated
        // between ticks.
        class_243 eyePosition = player.method_5836(tickCounter.method_60637(false));
        double yawRadians = Math.toRadians(yaw);
        double pitchRadians = Math.toRadians(pitch);
        double horizontal = Math.cos(pitchRadians);
        // Unit look vector from yaw and pitch: yaw 0 and pitch 0 give (0, 0, 1), so the camera
        // sits 4 blocks toward -z; pitch 30 gives y = -0.5, lifting the camera 2 blocks so it
        // looks down.
        class_243 direction = new class_243(
            -Math.sin(yawRadians) * horizontal,
            -Math.sin(pitchRadians),
            Math.cos(yawRadians) * horizontal);

        CameraAccessor accessor = (CameraAccessor) camera;
        accessor.jojobot$setPosition(eyePosition.method_1020(direction.method_1021(CAMERA_DISTANCE)));
        accessor.jojobot$setRotation(yaw, pitch);
        accessor.jojobot$setDetached(true);
    }
}
