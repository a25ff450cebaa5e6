package nz.sysaro.jojobot;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_412;
import net.minecraft.class_442;
import net.minecraft.class_639;
import net.minecraft.class_642;

/**
 * Rejoins the current server when the player falls to Y -5 or below, then waits until the
 * player has stayed above that height for a while before it can trigger again.
 */
@Environment(EnvType.CLIENT)
final class AutoRelog {

    /** Relog triggers when the player is at or below this height. */
    private static final double TRIGGER_Y = -5.0;

    /**
     * Ticks the player must remain above {@link #TRIGGER_Y} before a relog can fire again.
     * At 20 ticks/sec this is ~10 seconds.
     */
    private static final int REARM_TICKS = 200;

    private static boolean enabled;
    private static boolean armed = true;
    private static int rearmCounter;

    private AutoRelog() {
    }

    static void register() {
        ClientTickEvents.END_CLIENT_TICK.register(AutoRelog::onClientTick);
    }

    static boolean isEnabled() {
        return enabled;
    }

    static void setEnabled(boolean value) {
        enabled = value;
        if (!value) {
            armed = true;
            rearmCounter = 0;
        }
        ConfigManager.save();
    }

    /** Relogs once the player drops to {@link #TRIGGER_Y}, then rearms after {@link #REARM_TICKS} ticks above it. */
    private static void onClientTick(class_310 client) {
        if (!enabled || client.field_1724 == null || client.field_1687 == null) return;

        if (!armed) {
            // Count ticks spent above the threshold; the count restarts whenever the player
            // is at or below TRIGGER_Y again.
            if (client.field_1724.method_23318() > TRIGGER_Y) {
                if (++rearmCounter >= REARM_TICKS) {
                    armed = true;
                    rearmCounter = 0;
                }
            } else {
                rearmCounter = 0;
            }
            return;
        }

        if (client.field_1724.method_23318() > TRIGGER_Y) return;

        if (!relogWithMessage(client, "Auto Relog triggered at Y -5")) return;
        armed = false;
        rearmCounter = 0;
    }

    /**
     * Disconnects with {@code reason} and rejoins the current server entry. Returns whether
     * the relog was actually initiated (false if there is no client or no current server entry).
     */
    static boolean relogWithMessage(class_310 client, String reason) {
        class_642 server = client == null ? null : client.method_1558();
        if (server == null) return false;
        client.method_73360(class_2561.method_43470(reason));
        return relog(client, server);
    }

    /**
     * Connects to {@code server} with the title screen as parent screen. Returns whether the
     * connection was started.
     */
    static boolean relog(class_310 client, class_642 server) {
        if (client == null || server == null) return false;
        class_639 address = class_639.method_2950(server.field_3761);
        class_412.method_36877(new class_442(), client, address, server, false, null);
        return true;
    }

}
