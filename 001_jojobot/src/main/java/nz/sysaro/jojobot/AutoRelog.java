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

@Environment(EnvType.CLIENT)
final class AutoRelog {
    private static final double RELOG_Y = -5.0;
    private static final int RELOG_COOLDOWN_TICKS = 200;

    private static boolean enabled;
    private static boolean armed = true;
    private static int cooldownTicks;

    private AutoRelog() {}

    static void register() {
        ClientTickEvents.END_CLIENT_TICK.register(AutoRelog::onClientTick);
    }

    static boolean isEnabled() {
        return enabled;
    }

    static void setEnabled(boolean enabled) {
        AutoRelog.enabled = enabled;
        if (!enabled) {
            armed = true;
            cooldownTicks = 0;
        }
        ConfigManager.save();
    }

    private static void onClientTick(class_310 mc) {
        if (!enabled || mc.field_1724 == null || mc.field_1687 == null) return;

        if (!armed) {
            if (mc.field_1724.method_23318() > RELOG_Y) {
                cooldownTicks++;
                if (cooldownTicks >= RELOG_COOLDOWN_TICKS) {
                    armed = true;
                    cooldownTicks = 0;
                }
            } else {
                cooldownTicks = 0;
            }
            return;
        }

        if (mc.field_1724.method_23318() > RELOG_Y) return;
        class_642 serverData = mc.method_1558();
        if (serverData == null) return;

        armed = false;
        cooldownTicks = 0;
        mc.method_73360(class_2561.method_43470("Auto Relog triggered at Y -5"));
        class_412.method_36877(new class_442(), mc, class_639.method_2950(serverData.field_3761), serverData, false, null);
    }
}
