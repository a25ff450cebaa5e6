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

import org.lwjgl.glfw.GLFW;

import nz.sysaro.jojobot.mixin.CameraAccessor;

/**
 * Client-side camera-only "free look": the camera orbits around the player using
 * the mouse and can pass through blocks.
 */
@Environment(EnvType.CLIENT)
public final class FreeLookController {
	/**
	 * Orbit radius, in blocks, from the player's eyes.
	 */
	private static final double FREE_LOOK_DISTANCE = 4.0;

	private static class_304 toggleKey;
	/**
	 * Holds the perspective to restore on disable; it is null whenever free look is off.
	 */
	private static class_5498 previousCameraType;
	private static float yaw;
	private static float pitch;
	private static boolean freeLookActive;

	private FreeLookController() {
	}

	static void registerKeyBinding() {
		toggleKey = KeyBindingHelper.registerKeyBinding(new class_304(
				"key.jojobot.toggle_freelook",
				class_3675.class_307.field_1668,
				GLFW.GLFW_KEY_X,
				class_304.class_11900.field_62556));

		ClientTickEvents.END_CLIENT_TICK.register(FreeLookController::onClientTick);
	}

	private static void onClientTick(class_310 minecraft) {
		// Free look cannot coexist with freecam, so turn it off once freecam is
		// active or the player/world is gone.
		if (freeLookActive && (minecraft.field_1724 == null || minecraft.field_1687 == null || Freecam.isActive())) {
			setFreeLook(minecraft, false);
		}

		// Re-applies the free-look perspective every tick in case something else changed it.
		if (freeLookActive && minecraft.field_1690.method_31044() != class_5498.field_26665) {
			// Keep the free-look perspective while the camera orbits the player.
			minecraft.field_1690.method_31043(class_5498.field_26665);
		}

		// Drains every queued press, each one toggling. A press that would turn free look on is
		// ignored while a screen is open; turning it off always works.
		while (toggleKey.method_1436()) {
			if (!freeLookActive && minecraft.field_1755 != null) {
				continue;
			}
			boolean enabled = setFreeLook(minecraft, !freeLookActive);
			if (minecraft.field_1724 != null) {
				ChatMessenger.send(class_2561.method_43470(enabled
						? "Free Look enabled. Move the mouse to orbit your player; the camera can pass through blocks."
						: "Free Look disabled."), false);
			}
		}
	}

	/** Turns free look on or off, restoring the previous camera perspective. */
	public static boolean setFreeLook(class_310 minecraft, boolean enabled) {
		// A repeat call in the same state is a no-op, so previousCameraType is not overwritten.
		if (enabled == freeLookActive) {
			return freeLookActive;
		}

		if (enabled) {
			class_746 player = minecraft.field_1724;
			if (player == null || minecraft.field_1687 == null || Freecam.isActive()) {
				return false;
			}

			previousCameraType = minecraft.field_1690.method_31044();
			yaw = player.method_36454();
			// Pitch stays just short of ±90 so cos(pitch) is never 0 and the orbit direction keeps
			// a horizontal part for yaw.
			pitch = class_3532.method_15363(player.method_36455(), -89.9F, 89.9F);
			minecraft.field_1690.method_31043(class_5498.field_26665);
			freeLookActive = true;
		} else {
			// The flag is cleared first so applyFreeLookCamera stops as soon as the perspective is
			// restored.
			freeLookActive = false;
			if (previousCameraType != null) {
				minecraft.field_1690.method_31043(previousCameraType);
			}
			previousCameraType = null;
		}

		if (minecraft.field_1769 != null) {
			minecraft.field_1769.method_3292();
		}
		return freeLookActive;
	}

	public static boolean isFreeLookActive() {
		return freeLookActive;
	}

	/** Rotates the free-look camera with the mouse. Returns true when consumed. */
	public static boolean rotateCamera(double cursorDeltaX, double cursorDeltaY) {
		if (!freeLookActive || Freecam.isActive()) {
			return false;
		}

		// 0.15 degrees per cursor unit. Yaw is left unbounded; only pitch is clamped.
		yaw += (float) (cursorDeltaX * 0.15);
		pitch = class_3532.method_15363(pitch + (float) (cursorDeltaY * 0.15), -89.9F, 89.9F);
		return true;
	}

	/** Places the camera on an orbit around the player's eyes while free look is active. */
	public static void applyFreeLookCamera(class_4184 camera, class_9779 deltaTracker) {
		class_310 minecraft = class_310.method_1551();
		class_746 player = minecraft.field_1724;
		if (!freeLookActive || player == null || minecraft.field_1687 == null || Freecam.isActive()) {
			return;
		}

		// Uses the interpolated eye position for the current partial tick.
		class_243 eye = player.method_5836(deltaTracker.method_60637(false));
		double yawRadians = Math.toRadians(yaw);
		double pitchRadians = Math.toRadians(pitch);
		double horizontal = Math.cos(pitchRadians);
		// Unit look vector. The camera goes 4 blocks behind it; at yaw 0, pitch 0 the direction is
		// (0,0,1), putting the camera at eye z - 4.
		class_243 direction = new class_243(-Math.sin(yawRadians) * horizontal, -Math.sin(pitchRadians), Math.cos(yawRadians) * horizontal);

		CameraAccessor cameraAccessor = (CameraAccessor) camera;
		cameraAccessor.jojobot$setPosition(eye.method_1020(direction.method_1021(FREE_LOOK_DISTANCE)));
		cameraAccessor.jojobot$setRotation(yaw, pitch);
		cameraAccessor.jojobot$setDetached(true);
	}
}
