/*
 * Keeps a totem of undying in the offhand by checking at the end of every client tick and issuing
 * a swap click from the first inventory slot that holds one. The tick handler returns early unless
 * this module or the RTP base finder is enabled, the client has a player, interaction manager and
 * world, the base finder is not repairing, the offhand lacks a totem and no screen is open. The
 * enabled flag is persisted through ConfigManager on every change.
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
 * When enabled, or while the RTP base finder is enabled, this module moves a totem of undying
 * from the player's inventory into the offhand whenever the offhand holds no totem and no
 * screen is open.
 */
@Environment(EnvType.CLIENT)
final class OffhandRefill {

    /** First main-inventory slot index in the player's screen handler. */
    private static final int INVENTORY_START = 9;
    /** Last slot index in the player's screen handler that is searched (last hotbar slot). */
    private static final int INVENTORY_END = 44;
    /** Swap button value that targets the offhand. */
    private static final int OFFHAND_SLOT = 40;
    /**
     * Read by the tick handler on every tick; set only through setEnabled, so each change is also
     * saved.
     */
    private static boolean enabled;

    private OffhandRefill() {
    }

    static void register() {
        // Call once, since each call adds another listener and the refill check would then run
        // several times per tick.
        ClientTickEvents.END_CLIENT_TICK.register(OffhandRefill::onClientTick);
    }

    static boolean isEnabled() {
        return enabled;
    }

    static void setEnabled(boolean value) {
        enabled = value;
        ConfigManager.save();
    }

    private static void onClientTick(class_310 client) {
        if (!enabled && !RtpBaseFinder.isEnabled()) return;
        if (client.field_1724 == null || client.field_1761 == null || client.field_1687 == null) return;
        if (RtpBaseFinder.isRepairing()) return;

        var player = client.field_1724;

        if (player.method_6079().method_31574(class_1802.field_8288)) return;

        // Clicks target the player's own handler id, so with a screen open or another handler
        // active the indices 9 to 44 would point at different slots.
        if (client.field_1755 != null || player.field_7498 != player.field_7512) return;

        int slot = findTotemSlot(player);
        // -1 means no totem in slots 9 through 44, so nothing is clicked this tick.
        if (slot < 0) return;

        // The swap puts the found stack in the offhand and the old offhand item back into that
        // slot, so on the next tick the offhand check returns early.
        client.field_1761.method_2906(
                player.field_7498.field_7763,
                slot,
                OFFHAND_SLOT,
                class_1713.field_7791,
                player
        );
    }

    /**
     * Scans the player's inventory (main + hotbar slots) for a totem of undying
     * and returns the matching slot handler index, or -1 if none is found.
     */
    private static int findTotemSlot(class_746 player) {
        // Inclusive bounds cover 36 slots; the first match wins, so main-inventory totems are used
        // before hotbar ones.
        for (int i = INVENTORY_START; i <= INVENTORY_END; i++) {
            if (player.field_7498.method_7611(i).method_7677().method_31574(class_1802.field_8288)) {
                return i;
            }
        }
        return -1;
    }

}
