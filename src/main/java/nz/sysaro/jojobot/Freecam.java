/*
 * Switches the view to a separate camera entity that the keyboard and mouse fly around, while the
 * player keeps replaying the movement input captured when freecam was switched on. A toggle key,
 * polled each client tick, builds that entity and saves the perspective and chunk culling flag;
 * disable puts them back and resets every piece of per-session state. Static entry points read the
 * one live instance, so hooks elsewhere can ask whether freecam is active, move the camera each
 * frame from raw key state and override the camera's position and rotation. They can also read the
 * frozen or recorded movement input. While active, use and attack callbacks hold back the player's
 * own interactions, except inside runSuppressed or for items carrying one data component.
 */
package nz.sysaro.jojobot;

import java.util.function.BooleanSupplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.event.client.player.ClientPreAttackCallback;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.class_10185;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1531;
import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_241;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_3675;
import net.minecraft.class_3965;
import net.minecraft.class_4184;
import net.minecraft.class_5498;
import net.minecraft.class_746;
import net.minecraft.class_9334;
import net.minecraft.class_9779;

import nz.sysaro.jojobot.mixin.CameraAccessor;
import nz.sysaro.jojobot.mixin.KeyMappingAccessor;

@Environment(value=EnvType.CLIENT)
public final class Freecam {
    /**
     * Set to the most recently constructed object; every static entry point does nothing, or
     * returns an empty value, while it is null.
     */
    private static Freecam instance;
    /**
     * Distance per frame unit, scaled by speedLevel and the frame delta in moveFreecam; sprint
     * input doubles it.
     */
    private static final double WALK_SPEED = 0.65;
    private static final double SPRINT_SPEED = 1.3;
    /**
     * Shared by all instances, kept within 1 to 10 by setSpeedLevel and persisted through
     * ConfigManager.
     */
    private static int speedLevel = 1;
    /**
     * When set, retargetCrosshair traces from the camera entity instead of the player.
     */
    private static boolean freecamTargeting;
    /**
     * Until init supplies a real check, the bot counts as never active for isSteeringCamera and
     * clearInputForBot.
     */
    private BooleanSupplier isBotActive = () -> false;
    private class_304 toggleKey;
    private class_1531 freecamEntity;
    private class_5498 savedPerspective;
    /**
     * Written back to the client on disable; enable and applyCamera hold the client flag at false
     * while active.
     */
    private boolean savedChunkCulling = true;
    private boolean active;
    /**
     * Camera orientation is owned here and copied onto the entity by syncRotation; rotate clamps
     * pitch to -90..90 but never wraps yaw.
     */
    private float yaw;
    private float pitch;
    /**
     * Input frozen by snapshotInput when freecam starts, served by getInput, and reset to the
     * empty value on disable or while the bot runs.
     */
    private class_10185 movementInput = class_10185.field_54098;
    private class_241 moveVector = class_241.field_1340;
    /**
     * Key state captured by recordKeyBindings, held apart from the frozen snapshot.
     */
    private class_10185 savedMovementInput = class_10185.field_54098;
    private class_241 savedMoveVector = class_241.field_1340;
    /**
     * Nesting count kept by runSuppressed; while it is above zero the use callbacks let the
     * player's own uses through.
     */
    private int inputSuppressDepth;

    /**
     * Each construction replaces the static instance, so the static hooks reach only the latest
     * object.
     */
    public Freecam() {
        instance = this;
    }

    static int getSpeedLevel() {
        return speedLevel;
    }

    static boolean isFreecamTargeting() {
        return freecamTargeting;
    }

    /**
     * Returns the stored value after saving, so the caller can report the new state.
     */
    static boolean setFreecamTargeting(boolean enabled) {
        freecamTargeting = enabled;
        ConfigManager.save();
        return freecamTargeting;
    }

    static void setSpeedLevel(int level) {
        // Out-of-range levels are clamped: 0 becomes 1 and 15 becomes 10.
        Freecam.speedLevel = Math.max(1, Math.min(10, level));
        ConfigManager.save();
    }

    static void cycleSpeedLevel() {
        // Steps 1, 2, … 10, then wraps back to 1.
        Freecam.setSpeedLevel(speedLevel >= 10 ? 1 : speedLevel + 1);
    }

    /**
     * Must run before the first client tick, because onClientTick reads toggleKey without a null
     * check.
     */
    void init(BooleanSupplier isBotActive) {
        this.isBotActive = isBotActive;
        this.toggleKey = KeyBindingHelper.registerKeyBinding(new class_304("key.jojobot.toggle_freecam", class_3675.class_307.field_1668, 295, class_304.class_11900.field_62556));
        ClientTickEvents.END_CLIENT_TICK.register(this::onClientTick);
        // Never cancels the attack; returning false just lets the hit result be recomputed first
        // while freecam is active.
        ClientPreAttackCallback.EVENT.register((client, player, clickCount) -> {
            if (!this.active) {
                return false;
            }
            this.retargetCrosshair(client, player);
            return false;
        });
        UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
            // Only the client's own player is held back, and only outside runSuppressed, so
            // actions the code performs itself still reach the block.
            if (this.active && player == class_310.method_1551().field_1724 && this.inputSuppressDepth == 0) {
                return class_1269.field_5814;
            }
            return class_1269.field_5811;
        });
        UseItemCallback.EVENT.register((player, world, hand) -> {
            if (this.active && player == class_310.method_1551().field_1724 && this.inputSuppressDepth == 0) {
                // Items carrying this component keep their normal use; redirectCrosshair checks
                // the same component.
                if (Freecam.hasComponentInHand(player, hand)) {
                    return class_1269.field_5811;
                }
                return class_1269.field_5814;
            }
            return class_1269.field_5811;
        });
        // Unlike the use callbacks, this ignores inputSuppressDepth, so no entity attack by the
        // client's player gets through while active.
        AttackEntityCallback.EVENT.register((player, world, hand, entity, hitResult) -> {
            if (this.active && player == class_310.method_1551().field_1724) {
                return class_1269.field_5814;
            }
            return class_1269.field_5811;
        });
    }

    private void onClientTick(class_310 client) {
        // Turns freecam off without a message when the player, world or camera entity is gone, or
        // when the entity's method_73183 value no longer matches the client's world field.
        if (this.active && (client.field_1724 == null || client.field_1687 == null || this.freecamEntity == null || this.freecamEntity.method_73183() != client.field_1687)) {
            this.disable(client, false);
        }
        // Drains every queued press, so two presses in one tick switch freecam on and then off
        // again.
        while (this.toggleKey.method_1436()) {
            if (this.active) {
                this.disable(client, true);
                continue;
            }
            this.enable(client);
        }
    }

    private void enable(class_310 client) {
        class_746 player = client.field_1724;
        // Does nothing unless both player and world exist and field_1755 is unset; applyMovement
        // applies the same field_1755 test.
        if (player == null || client.field_1687 == null || client.field_1755 != null) {
            return;
        }
        // Snapshot is taken before anything changes, so the player replays exactly what was held
        // at this moment.
        this.snapshotInput(player);
        class_1531 freecam = new class_1531(client.field_1687, player.method_23317(), player.method_23318(), player.method_23321());
        freecam.method_5648(true);
        freecam.method_5684(true);
        freecam.method_5875(true);
        freecam.method_5803(true);
        this.yaw = player.method_36454();
        this.pitch = player.method_36455();
        this.syncRotation(freecam);
        freecam.method_5814(player.method_23317(), player.method_23320() - freecam.method_5751(), player.method_23321());
        freecam.method_22862();
        // Perspective and culling flag are saved before being overridden, so disable can restore
        // both.
        this.savedPerspective = client.field_1690.method_31044();
        this.savedChunkCulling = client.field_1730;
        client.field_1730 = false;
        client.field_1690.method_31043(class_5498.field_26664);
        this.freecamEntity = freecam;
        // active turns true only after the entity is stored, so isActive never sees freecam on
        // with a null entity from this path.
        this.active = true;
        client.method_1504(player);
        client.field_1769.method_3292();
        ChatMessenger.send(class_2561.method_43470("Freecam enabled. Your player will keep walking, sprinting, or jumping as they were when freecam was toggled."), false);
    }

    private void snapshotInput(class_746 player) {
        class_10185 source = player.field_3913.field_54155;
        // The player's method_5624 state is ORed into the last flag, which moveFreecam reads as
        // the sprint flag.
        this.movementInput = new class_10185(source.comp_3159(), source.comp_3160(), source.comp_3161(), source.comp_3162(), source.comp_3163(), source.comp_3164(), source.comp_3165() || player.method_5624());
        this.moveVector = player.field_3913.method_3128();
    }

    private void disable(class_310 client, boolean showMessage) {
        // Cleared first, so hooks that run during teardown already see freecam as off.
        this.active = false;
        client.field_1730 = this.savedChunkCulling;
        client.field_1769.method_3292();
        // Camera, perspective and message need a player; the entity removal and field resets below
        // run either way.
        if (client.field_1724 != null) {
            client.method_1504(client.field_1724);
            if (this.savedPerspective != null) {
                client.field_1690.method_31043(this.savedPerspective);
            }
            if (showMessage) {
                ChatMessenger.send(class_2561.method_43470("Freecam disabled."), false);
            }
        }
        if (this.freecamEntity != null) {
            this.freecamEntity.method_31472();
        }
        this.freecamEntity = null;
        this.savedPerspective = null;
        // Every input value and the nesting count are reset, so the next enable starts fresh.
        this.movementInput = class_10185.field_54098;
        this.moveVector = class_241.field_1340;
        this.savedMovementInput = class_10185.field_54098;
        this.savedMoveVector = class_241.field_1340;
        this.inputSuppressDepth = 0;
    }

    private void retargetCrosshair(class_310 client, class_746 player) {
        if (client.field_1687 == null || client.field_1761 == null) {
            return;
        }
        // The target is computed by the player object itself, or with Freecam Targeting by the camera
        // entity, within the player's block reach.
        class_1297 source = freecamTargeting && this.freecamEntity != null ? this.freecamEntity : player;
        // The hit result is overwritten even when nothing is in range; fluids are not traced
        // because the last argument is false.
        client.field_1765 = source.method_5745(player.method_55754(), 1.0f, false);
    }

    /**
     * While active with a component item in either hand, this replaces the hit result with an
     * upward-facing block hit at the block containing the player's eye.
     */
    public static void redirectCrosshair(class_310 client) {
        Freecam self = instance;
        class_746 player = client.field_1724;
        if (self == null || !self.active || player == null) {
            return;
        }
        if (!(Freecam.hasComponentInHand(player, class_1268.field_5808) || Freecam.hasComponentInHand(player, class_1268.field_5810))) {
            return;
        }
        class_243 eye = player.method_33571();
        client.field_1765 = class_3965.method_17778(eye, class_2350.field_11036, class_2338.method_49638(eye));
    }

    private static boolean hasComponentInHand(class_1657 player, class_1268 hand) {
        return player.method_5998(hand).method_57826(class_9334.field_53964);
    }

    /**
     * True only while freecam runs and the bot is not active, so steering gives way to the bot.
     */
    public static boolean isSteeringCamera() {
        Freecam self = instance;
        return self != null && self.active && self.freecamEntity != null && !self.isBotActive.getAsBoolean();
    }

    /**
     * While isBotActive reports true, the replayed snapshot is zeroed. Nothing restores it until
     * freecam is enabled again.
     */
    public static boolean clearInputForBot() {
        Freecam self = instance;
        if (self != null && self.isBotActive.getAsBoolean()) {
            self.movementInput = class_10185.field_54098;
            self.moveVector = class_241.field_1340;
            return true;
        }
        return false;
    }

    /**
     * With saveForFreecam false, both saved values are set back to empty and no key is read.
     */
    public static void recordKeyBindings(class_310 client, boolean saveForFreecam) {
        Freecam self = instance;
        if (self == null) {
            return;
        }
        if (!saveForFreecam) {
            self.savedMovementInput = class_10185.field_54098;
            self.savedMoveVector = class_241.field_1340;
            return;
        }
        boolean forward = client.field_1690.field_1894.method_1434();
        boolean back = client.field_1690.field_1881.method_1434();
        boolean left = client.field_1690.field_1913.method_1434();
        boolean right = client.field_1690.field_1849.method_1434();
        self.savedMovementInput = new class_10185(forward, back, left, right, client.field_1690.field_1903.method_1434(), client.field_1690.field_1832.method_1434(), client.field_1690.field_1867.method_1434());
        // Left adds positive x and forward adds positive y; forward plus left gives (1, 1), whose
        // length exceeds 1, so it is normalized to about (0.707, 0.707).
        class_241 vector = new class_241((left ? 1.0f : 0.0f) - (right ? 1.0f : 0.0f), (forward ? 1.0f : 0.0f) - (back ? 1.0f : 0.0f));
        self.savedMoveVector = vector.method_35587() > 1.0f ? vector.method_35581() : vector;
    }

    public static class_10185 getSavedInput() {
        Freecam self = instance;
        return self == null ? class_10185.field_54098 : self.savedMovementInput;
    }

    public static class_241 getSavedMoveVector() {
        Freecam self = instance;
        return self == null ? class_241.field_1340 : self.savedMoveVector;
    }

    /**
     * Opens the use callbacks for the action; the counter nests, and the finally block keeps it
     * balanced even when the action throws.
     */
    public static void runSuppressed(Runnable action) {
        Freecam self = instance;
        // With freecam off, the action runs directly and the counter is left alone.
        if (self == null || !self.active) {
            action.run();
            return;
        }
        ++self.inputSuppressDepth;
        try {
            action.run();
        }
        finally {
            --self.inputSuppressDepth;
        }
    }

    public static class_10185 getInput() {
        Freecam self = instance;
        return self == null ? class_10185.field_54098 : self.movementInput;
    }

    public static class_241 getMoveVector() {
        Freecam self = instance;
        return self == null ? class_241.field_1340 : self.moveVector;
    }

    public static boolean isActive() {
        Freecam self = instance;
        return self != null && self.active && self.freecamEntity != null;
    }

    public static class_243 getCameraPosition() {
        Freecam self = instance;
        if (self == null || !self.active || self.freecamEntity == null) {
            return class_243.field_1353;
        }
        // Camera-relative, as the tracers draw: half a block ahead of the camera along its look.
        return self.freecamEntity.method_5828(1.0f).method_1021(0.5);
    }

    /**
     * True for the client's own player only, and only while freecam is active.
     */
    public static boolean isLocalPlayer(class_1297 entity) {
        class_310 client = class_310.method_1551();
        return Freecam.isActive() && entity == client.field_1724;
    }

    public static void applyMovement(class_9779 deltaTracker) {
        Freecam self = instance;
        class_310 client = class_310.method_1551();
        if (self == null || !self.active || self.freecamEntity == null || client.field_1755 != null) {
            return;
        }
        // Each flag comes from isKeyDown, which polls the physical key and not the binding's
        // pressed state.
        class_10185 input = new class_10185(Freecam.isKeyDown(client, client.field_1690.field_1894), Freecam.isKeyDown(client, client.field_1690.field_1881), Freecam.isKeyDown(client, client.field_1690.field_1913), Freecam.isKeyDown(client, client.field_1690.field_1849), Freecam.isKeyDown(client, client.field_1690.field_1903), Freecam.isKeyDown(client, client.field_1690.field_1832), Freecam.isKeyDown(client, client.field_1690.field_1867));
        // Frame delta is capped at 2, so one long frame moves the camera at most twice its
        // per-frame distance.
        self.moveFreecam(input, Math.min(deltaTracker.method_60638(), 2.0f));
    }

    /**
     * Only keyboard bindings count; a binding of any other input type always reads as not pressed.
     */
    private static boolean isKeyDown(class_310 client, class_304 keyBinding) {
        class_3675.class_306 key = ((KeyMappingAccessor)keyBinding).jojobot$getKey();
        return key.method_1442() == class_3675.class_307.field_1668 && class_3675.method_15987(client.method_22683(), key.method_1444());
    }

    public static void applyCamera(class_4184 camera) {
        Freecam self = instance;
        if (self == null || !self.active || self.freecamEntity == null) {
            return;
        }
        CameraAccessor access = (CameraAccessor)camera;
        // Forced to false on every frame while active; disable restores the saved value.
        class_310.method_1551().field_1730 = false;
        access.jojobot$setPosition(self.freecamEntity.method_33571());
        access.jojobot$setRotation(self.yaw, self.pitch);
        access.jojobot$setDetached(true);
    }

    /**
     * Builds a world-space direction from the entity's yaw and pitch; vertical keys add straight
     * up or down whatever the pitch, and normalizing keeps diagonals at the same speed. At level 3
     * with a frame delta of 1, walking moves 0.65 × 3 = 1.95 blocks and sprinting moves 3.9.
     */
    private void moveFreecam(class_10185 input, double frameDelta) {
        double forward = (input.comp_3159() ? 1.0 : 0.0) - (input.comp_3160() ? 1.0 : 0.0);
        // Right minus left, matching rightVector, which at yaw 0 points toward negative x.
        double strafe = (input.comp_3162() ? 1.0 : 0.0) - (input.comp_3161() ? 1.0 : 0.0);
        double vertical = (input.comp_3163() ? 1.0 : 0.0) - (input.comp_3164() ? 1.0 : 0.0);
        double yawRadians = Math.toRadians(this.freecamEntity.method_36454());
        double pitchRadians = Math.toRadians(this.freecamEntity.method_36455());
        double pitchCosine = Math.cos(pitchRadians);
        // At yaw 0 and pitch 0 this is (0, 0, 1); positive pitch tilts it downward.
        class_243 lookVector = new class_243(-Math.sin(yawRadians) * pitchCosine, -Math.sin(pitchRadians), Math.cos(yawRadians) * pitchCosine);
        class_243 rightVector = new class_243(-Math.cos(yawRadians), 0.0, -Math.sin(yawRadians));
        class_243 direction = lookVector.method_1021(forward).method_1019(rightVector.method_1021(strafe)).method_1031(0.0, vertical, 0.0);
        // With no keys held, or opposing keys cancelling out, the position stays the same and a
        // zero vector is never normalized.
        if (direction.method_1027() > 0.0) {
            double speed = (input.comp_3165() ? SPRINT_SPEED : WALK_SPEED) * speedLevel;
            this.freecamEntity.method_33574(this.freecamEntity.method_73189().method_1019(direction.method_1029().method_1021(speed * frameDelta)));
        }
        this.freecamEntity.method_22862();
    }

    /**
     * Returns true when the camera consumed the mouse delta; each unit turns 0.15 degrees, so 100
     * units of x add 15 degrees of yaw.
     */
    public static boolean rotate(double deltaX, double deltaY) {
        Freecam self = instance;
        if (self == null || !self.active || self.freecamEntity == null) {
            return false;
        }
        self.yaw += (float)(deltaX * 0.15);
        self.pitch = class_3532.method_15363(self.pitch + (float)(deltaY * 0.15), -90.0f, 90.0f);
        self.syncRotation(self.freecamEntity);
        return true;
    }

    /**
     * Copies yaw and pitch into every rotation value the entity holds, field_5982 and field_6004
     * included, so all of them agree after each change.
     */
    private void syncRotation(class_1531 freecam) {
        freecam.method_36456(this.yaw);
        freecam.method_36457(this.pitch);
        freecam.field_5982 = this.yaw;
        freecam.field_6004 = this.pitch;
        freecam.method_5847(this.yaw);
        freecam.method_5636(this.yaw);
    }
}
