package nz.sysaro.jojobot;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_1656;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_746;

@Environment(EnvType.CLIENT)
public final class FlyController {
    private static final float FLY_SPEED_BASE = 0.05F;
    private static final int HOVER_FALL_INTERVAL_TICKS = 20;
    private static final double HOVER_FALL_SPEED = -0.04;

    private static boolean anyFlying;
    private static int speedLevel = 1;

    private class_304 flyKey;

    private class_746 player;
    private boolean wasFlying;
    private boolean wasAllowFlying;
    private float savedFlySpeed;
    private int tickCounter;
    private boolean flying;

    void register() {
        flyKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.jojobot.toggle_fly",
                class_3675.class_307.field_1668,
                296,
                class_304.class_11900.field_62556
        ));

        ClientTickEvents.END_CLIENT_TICK.register(this::onClientTick);
    }

    boolean isActive() {
        return flying;
    }

    public static boolean isFlying() {
        return anyFlying;
    }

    static int getSpeedLevel() {
        return speedLevel;
    }

    static void setSpeedLevel(int level) {
        speedLevel = Math.max(1, Math.min(10, level));
        ConfigManager.save();
    }

    static void cycleSpeedLevel() {
        setSpeedLevel(speedLevel >= 10 ? 1 : speedLevel + 1);
    }

    boolean setFlying(class_310 client, boolean enable) {
        if (enable == flying) {
            return flying;
        }

        if (enable) {
            enableFlight(client);
        } else {
            disableFlight();
        }
        return flying;
    }

    private void onClientTick(class_310 client) {
        if (flying && (client.field_1724 == null || client.field_1724 != player)) {
            disableFlight();
        }

        while (flyKey.method_1436()) {
            boolean nowFlying = setFlying(client, !flying);
            if (client.field_1724 != null) {
                ChatMessenger.send(class_2561.method_43470("Fly " + (nowFlying ? "enabled." : "disabled.")), false);
            }
        }

        if (!flying || player == null) {
            return;
        }

        class_1656 abilities = player.method_31549();
        abilities.field_7478 = true;
        abilities.field_7479 = true;
        abilities.method_7248(FLY_SPEED_BASE * speedLevel);

        // Every HOVER_FALL_INTERVAL_TICKS ticks without jump or sneak held, apply a small downward velocity.
        if (++tickCounter % HOVER_FALL_INTERVAL_TICKS == 0
                && !client.field_1690.field_1903.method_1434()
                && !client.field_1690.field_1832.method_1434()) {
            player.method_18800(player.method_18798().field_1352, HOVER_FALL_SPEED, player.method_18798().field_1350);
        }

        player.method_38785();
    }

    private void enableFlight(class_310 client) {
        class_746 localPlayer = client.field_1724;
        if (localPlayer == null || client.field_1687 == null) {
            return;
        }

        class_1656 abilities = localPlayer.method_31549();
        player = localPlayer;
        wasAllowFlying = abilities.field_7478;
        wasFlying = abilities.field_7479;
        savedFlySpeed = abilities.method_7252();

        abilities.field_7478 = true;
        abilities.field_7479 = true;
        abilities.method_7248(FLY_SPEED_BASE * speedLevel);
        tickCounter = 0;
        anyFlying = true;
        flying = true;
    }

    private void disableFlight() {
        if (player != null) {
            class_1656 abilities = player.method_31549();
            abilities.field_7478 = wasAllowFlying;
            abilities.field_7479 = wasFlying;
            abilities.method_7248(savedFlySpeed);
        }

        player = null;
        tickCounter = 0;
        anyFlying = false;
        flying = false;
    }
}
