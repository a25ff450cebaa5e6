package nz.sysaro.jojobot;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_1297;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_746;
import net.minecraft.class_7923;

import java.util.UUID;

import nz.sysaro.jojobot.mixin.BoatInputAccessor;
import nz.sysaro.jojobot.mixin.KeyMappingAccessor;

/**
 * Steers the boat the player rides directly: the movement keys set its velocity,
 * and its gravity flag is set while it is controlled and restored on release.
 */
@Environment(EnvType.CLIENT)
public final class BoatDriver {
    private static final double horizontalSpeed = 0.65;
    private static final double verticalSpeed = 0.45;
    /**
     * 400 ms in nanoseconds.
     */
    private static final long doubleTapWindowNanos = 400_000_000L;

    private static boolean initialized;
    private static boolean enabled;
    private static int speedLevel = 1;
    private static boolean noClip;
    /** The ridden boat that may pass through blocks, set on the client tick; the integrated server reads it too. */
    private static volatile UUID noClipBoat;

    private static class_1297 controlledVehicle;
    private static boolean savedNoGravity;
    private static boolean descending;
    private static boolean previousSneakDown;
    private static long lastSneakPress;

    private BoatDriver() {}

    static void register() {
        // Idempotent: the listeners are registered once.
        if (initialized) return;
        initialized = true;
        ClientTickEvents.START_CLIENT_TICK.register(BoatDriver::onStartTick);
        ClientTickEvents.END_CLIENT_TICK.register(BoatDriver::applyBoatInput);
    }

    private static void onStartTick(class_310 client) {
        descending = false;
        // Still tracks the key state when not riding, so a key already held on boarding is not
        // seen as a fresh press.
        if (!enabled || client.field_1724 == null || !isBoat(client.field_1724.method_5854())) {
            previousSneakDown = isSneakKeyHeld(client);
            return;
        }

        boolean sneakDown = isSneakKeyHeld(client);
        boolean pressed = sneakDown && !previousSneakDown;
        boolean doubleTapped = false;
        if (pressed) {
            long now = System.nanoTime();
            // A second press within 400 ms is a double tap. Clearing lastSneakPress then makes a
            // third tap start a new pair.
            doubleTapped = lastSneakPress != 0L && now - lastSneakPress <= doubleTapWindowNanos;
            lastSneakPress = doubleTapped ? 0L : now;
        }

        previousSneakDown = sneakDown;
        // Computed at tick start so applyBoatInput at tick end reads this tick's value.
        descending = sneakDown && !doubleTapped;
        client.field_1690.field_1832.method_23481(doubleTapped);
    }

    static boolean isEnabled() {
        return enabled;
    }

    static boolean setEnabled(boolean value) {
        enabled = value;
        if (!enabled) releaseBoat();
        return enabled;
    }

    static boolean isNoClip() {
        return noClip;
    }

    static boolean setNoClip(boolean value) {
        noClip = value;
        ConfigManager.save();
        return noClip;
    }

    /**
     * Boat No Clip: only in a singleplayer world, and only for the boat the player rides. The integrated
     * server asks about its own copy of the boat, so the boat is matched by its UUID.
     */
    public static boolean shouldNoClip(class_1297 entity) {
        return entity.method_5667().equals(noClipBoat);
    }

    static int getSpeedLevel() {
        return speedLevel;
    }

    static void setSpeedLevel(int value) {
        speedLevel = Math.max(1, Math.min(10, value));
        ConfigManager.save();
    }

    static void cycleSpeedLevel() {
        // Wraps from 10 back to 1.
        setSpeedLevel(speedLevel >= 10 ? 1 : speedLevel + 1);
    }

    private static void applyBoatInput(class_310 client) {
        if (!enabled || client.field_1724 == null || client.field_1687 == null) {
            releaseBoat();
            return;
        }

        class_746 player = client.field_1724;
        class_1297 vehicle = player.method_5854();
        if (!isBoat(vehicle)) {
            releaseBoat();
            return;
        }
        noClipBoat = noClip && client.method_1496() ? vehicle.method_5667() : null;
        // Switching boats restores the previous one's flag before saving the new one's.
        if (vehicle != controlledVehicle) {
            releaseBoat();
            controlledVehicle = vehicle;
            savedNoGravity = vehicle.method_5740();
        }

        controlledVehicle.method_5875(true);
        controlledVehicle.method_38785();
        // Clears the boat's own turn inputs so rotation comes only from syncRotation.
        clearInputs();
        syncRotation(player);
        // Zero velocity while a screen is open, so the boat holds still.
        if (client.field_1755 != null) {
            controlledVehicle.method_18800(0.0, 0.0, 0.0);
            return;
        }

        double moveForward = axis(client.field_1690.field_1894.method_1434(), client.field_1690.field_1881.method_1434());
        double moveStrafe = axis(client.field_1690.field_1913.method_1434(), client.field_1690.field_1849.method_1434());
        double inputLength = Math.sqrt(moveForward * moveForward + moveStrafe * moveStrafe);
        // Normalizes diagonal input: forward plus strafe gives length √2, so each becomes about
        // 0.707.
        if (inputLength > 1.0) {
            moveForward /= inputLength;
            moveStrafe /= inputLength;
        }

        double yawRadians = Math.toRadians(player.method_36454());
        double sin = Math.sin(yawRadians);
        double cos = Math.cos(yawRadians);
        // Speed scales linearly: 0.65 per tick at level 1, 6.5 at level 10.
        double x = (-sin * moveForward + cos * moveStrafe) * horizontalSpeed * speedLevel;
        double z = (cos * moveForward + sin * moveStrafe) * horizontalSpeed * speedLevel;
        // descending is the negative input, so holding the sneak key alone moves down by 0.45×level.
        // Level 2 with only field_1903 held gives y = 0.9.
        double y = axis(client.field_1690.field_1903.method_1434(), descending) * verticalSpeed * speedLevel;

        controlledVehicle.method_18800(x, y, z);
        client.field_1690.field_1832.method_23481(descending);
    }

    private static boolean isSneakKeyHeld(class_310 client) {
        // Reads the bound key straight from the window, because the binding's own state is
        // overwritten by method_23481. Non-keyboard bindings always read as not held.
        class_3675.class_306 key = ((KeyMappingAccessor) client.field_1690.field_1832).jojobot$getKey();
        return key.method_1442() == class_3675.class_307.field_1668
                && class_3675.method_15987(client.method_22683(), key.method_1444());
    }

    private static void syncRotation(class_746 player) {
        float yaw = player.method_36454();
        controlledVehicle.method_36456(yaw);
        // Also sets field_5982 to the same yaw.
        controlledVehicle.field_5982 = yaw;
    }

    private static void clearInputs() {
        BoatInputAccessor input = (BoatInputAccessor) controlledVehicle;
        input.jojobot$setInputLeft(false);
        input.jojobot$setInputRight(false);
        input.jojobot$setDeltaRotation(0.0F);
    }

    private static double axis(boolean positive, boolean negative) {
        return (positive ? 1.0 : 0.0) - (negative ? 1.0 : 0.0);
    }

    private static boolean isBoat(class_1297 entity) {
        if (entity == null) return false;
        String id = class_7923.field_41177.method_10221(entity.method_5864()).toString();
        // Matches registry ids such as "minecraft:oak_boat" and "minecraft:oak_chest_boat".
        return id.endsWith("boat") || id.contains("_boat");
    }

    private static void releaseBoat() {
        // Safe to call with nothing controlled. It then only resets the input state; the sneak key
        // keeps its real state, so a key held on boarding is not seen as a fresh press.
        if (controlledVehicle != null) controlledVehicle.method_5875(savedNoGravity);
        controlledVehicle = null;
        noClipBoat = null;
        savedNoGravity = false;
        descending = false;
        previousSneakDown = isSneakKeyHeld(class_310.method_1551());
        lastSneakPress = 0L;
    }
}
