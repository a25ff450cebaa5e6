/*
 * Each end-of-tick, when enabled and field_1724, field_1761 and field_1687 are all set, scans
 * slots 9 to 44 of the player's field_7498 menu for the first stack matching
 * class_1802.field_8288. It passes that slot to method_2906 with 40 as the button and
 * class_1713.field_7791, unless method_6079 already matches. Every change of the enabled flag is
 * saved through ConfigManager.
 */
package nz.sysaro.jojobot;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_1713;
import net.minecraft.class_1802;
import net.minecraft.class_310;
import net.minecraft.class_746;

/**
 * Swaps a totem from the inventory into the offhand whenever the offhand does not
 * already hold one.
 */
@Environment(EnvType.CLIENT)
final class AutoTotem {
    private static final int inventoryStart = 9;
    private static final int inventoryEnd = 44;
    private static final int offhandSlot = 40;
    private static boolean enabled;

    private AutoTotem() {}

    static void registerTickListener() {
        ClientTickEvents.END_CLIENT_TICK.register(AutoTotem::onClientTick);
    }

    static boolean isEnabled() {
        return enabled;
    }

    static void setEnabled(boolean enabledValue) {
        enabled = enabledValue;
        ConfigManager.save();
    }

    private static void onClientTick(class_310 client) {
        if (!enabled || client.field_1724 == null || client.field_1761 == null || client.field_1687 == null) {
            return;
        }

        class_746 player = client.field_1724;
        if (player.method_6079().method_31574(class_1802.field_8288)) {
            return;
        }
        // This skips the tick while any screen is open or a container other than field_7498 is
        // current, because the slot ids are looked up in field_7498 and sent with its field_7763.
        if (client.field_1755 != null || player.field_7512 != player.field_7498) {
            return;
        }

        int slot = findItemSlot(player);
        if (slot < 0) {
            return;
        }

        client.field_1761.method_2906(
                player.field_7498.field_7763,
                slot,
                offhandSlot,
                class_1713.field_7791,
                player
        );
    }

    private static int findItemSlot(class_746 player) {
        for (int i = inventoryStart; i <= inventoryEnd; i++) {
            if (player.field_7498.method_7611(i).method_7677().method_31574(class_1802.field_8288)) {
                return i;
            }
        }
        // -1 means no match, and the caller then does nothing this tick. The scan runs again on
        // the next tick.
        return -1;
    }
}
