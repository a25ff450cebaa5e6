package nz.sysaro.jojobot;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_638;
import net.minecraft.class_742;
import net.minecraft.class_9779;

/**
 * Shows an on-screen alert when a player for whom method_7325 is true comes within 128 blocks.
 * Alerts are queued and shown one at a time, for 3 seconds each.
 */
@Environment(EnvType.CLIENT)
public final class SpectatorAlert {
    private static final double MAX_RANGE = 128.0;
    private static final double MAX_RANGE_SQ = MAX_RANGE * MAX_RANGE;
    /**
     * A player missing for up to 40 ticks does not count as a new sighting.
     */
    private static final long RECENT_SEEN_TICKS = 40L;
    /**
     * At least 600 ticks between alerts for the same player.
     */
    private static final long REALERT_TICKS = 600L;
    /**
     * 6000 ticks. Alert times older than this are dropped once the player is no longer in
     * lastSeenTick.
     */
    private static final long STALE_TICKS = REALERT_TICKS * 10L;
    /**
     * When the queue is full, the oldest pending alert is dropped.
     */
    private static final int MAX_QUEUE_SIZE = 4;
    private static final long ALERT_DURATION_NANOS = 3_000_000_000L;
    private static final long ONE_SECOND_NANOS = 1_000_000_000L;

    private static final Map<java.util.UUID, Long> lastSeenTick = new HashMap<>();
    private static final Map<java.util.UUID, Long> lastAlertTick = new HashMap<>();
    private static final Deque<PendingAlert> pendingAlerts = new ArrayDeque<>();

    private static class_638 lastWorld;
    private static boolean enabled;
    private static long tickCount;
    private static ActiveAlert activeAlert;

    private SpectatorAlert() {
    }

    static void register() {
        ClientTickEvents.END_CLIENT_TICK.register(SpectatorAlert::onClientTick);
        HudElementRegistry.attachElementBefore(
                VanillaHudElements.CHAT,
                class_2960.method_60655("jojobot", "visible_spectator_alert"),
                SpectatorAlert::renderAlert
        );
    }

    public static boolean isEnabled() {
        return enabled;
    }

    static void setEnabled(boolean enabled) {
        SpectatorAlert.enabled = enabled;
        clearState();
        ConfigManager.save();
    }

    private static void onClientTick(class_310 client) {
        // Counts every tick, even when disabled, so all gaps are measured in client ticks.
        tickCount++;

        if (!enabled || client.field_1687 == null || client.field_1724 == null) {
            lastWorld = null;
            clearState();
            return;
        }

        // A world change discards everything tracked for the previous world.
        if (lastWorld != client.field_1687) {
            clearState();
            lastWorld = client.field_1687;
        }

        Set<java.util.UUID> visible = new HashSet<>();
        for (class_742 player : client.field_1687.method_18456()) {
            if (player == client.field_1724 || !player.method_7325() || player.method_31481()) {
                continue;
            }

            double distanceSq = player.method_5858(client.field_1724);
            if (!Double.isFinite(distanceSq) || distanceSq > MAX_RANGE_SQ) {
                continue;
            }

            UUID playerId = player.method_5667();
            visible.add(playerId);

            Long previousSeenTick = lastSeenTick.put(playerId, tickCount);
            boolean seenRecently = previousSeenTick != null && tickCount - previousSeenTick <= RECENT_SEEN_TICKS;
            // Long.MIN_VALUE / 2 as the default keeps the subtraction from overflowing while
            // always exceeding 600.
            long lastAlert = lastAlertTick.getOrDefault(playerId, Long.MIN_VALUE / 2L);
            if (!seenRecently && tickCount - lastAlert >= REALERT_TICKS) {
                String playerName = getPlayerName(player);
                double distance = Math.sqrt(distanceSq);

                enqueueAlert(playerId, playerName, distance);
                lastAlertTick.put(playerId, tickCount);
            }
        }

        // Entries survive up to 40 ticks out of view, so brief gaps do not trigger a new alert.
        lastSeenTick.entrySet().removeIf((entry) -> !visible.contains(entry.getKey())
                && tickCount - entry.getValue() > RECENT_SEEN_TICKS);
        pruneStaleEntries();
        updateActiveAlert();
    }

    private static String getPlayerName(class_742 player) {
        String name = player.method_7334().name();
        return name == null || name.isBlank() ? "Unknown player" : name;
    }

    private static void enqueueAlert(java.util.UUID playerId, String playerName, double distance) {
        // A player already showing or already queued is not added again.
        if (activeAlert != null && activeAlert.playerId.equals(playerId)) {
            return;
        }

        for (PendingAlert pending : pendingAlerts) {
            if (pending.playerId.equals(playerId)) {
                return;
            }
        }

        if (pendingAlerts.size() >= MAX_QUEUE_SIZE) {
            pendingAlerts.removeFirst();
        }

        // Distance is rounded to whole metres and never below 0.
        pendingAlerts.addLast(new PendingAlert(playerId, playerName, Math.max(0L, Math.round(distance))));
    }

    private static void updateActiveAlert() {
        long now = System.nanoTime();

        // System.nanoTime is used only for elapsed durations.
        if (activeAlert != null && now - activeAlert.startNanos >= ALERT_DURATION_NANOS) {
            activeAlert = null;
        }

        if (activeAlert == null && !pendingAlerts.isEmpty()) {
            PendingAlert next = pendingAlerts.removeFirst();
            activeAlert = new ActiveAlert(next.playerId, next.playerName, next.distance, now);
        }
    }

    private static void pruneStaleEntries() {
        Iterator<Map.Entry<java.util.UUID, Long>> iterator = lastAlertTick.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<java.util.UUID, Long> entry = iterator.next();
            if (tickCount - entry.getValue() > STALE_TICKS && !lastSeenTick.containsKey(entry.getKey())) {
                iterator.remove();
            }
        }
    }

    private static void clearState() {
        lastSeenTick.clear();
        lastAlertTick.clear();
        pendingAlerts.clear();
        activeAlert = null;
    }

    private static void renderAlert(class_332 context, class_9779 tickCounter) {
        if (!enabled || activeAlert == null) {
            return;
        }

        long elapsed = System.nanoTime() - activeAlert.startNanos;
        // Rendering can run between ticks, so expiry is checked again here.
        if (elapsed >= ALERT_DURATION_NANOS) {
            return;
        }

        // Fully opaque until the last second, then fade out
        float fade = elapsed <= ALERT_DURATION_NANOS - ONE_SECOND_NANOS ? 1.0f : (ALERT_DURATION_NANOS - elapsed) / (float)ONE_SECOND_NANOS;
        // For example, 2.5 s elapsed gives a fade of 0.5 and an alpha of 128.
        int alpha = Math.max(0, Math.min(255, Math.round(fade * 255.0f)));

        class_310 client = class_310.method_1551();
        String headline = "VISIBLE SPECTATOR DETECTED";
        String details = activeAlert.playerName + " - " + activeAlert.distance + "m away";
        if (!pendingAlerts.isEmpty()) {
            details += "  (+" + pendingAlerts.size() + ")";
        }

        int padding = 10;
        int width = Math.max(client.field_1772.method_1727(headline), client.field_1772.method_1727(details)) + padding * 2;
        int height = 31;

        int x = (context.method_51421() - width) / 2;
        int y = context.method_51443() / 2 - 58;

        // Alpha goes in the top byte of each colour.
        context.method_25294(x, y, x + width, y + height, (alpha << 24) | 0x050505);
        context.method_25294(x, y, x + width, y + 2, (alpha << 24) | 0xFF2020);
        context.method_25300(client.field_1772, headline, context.method_51421() / 2, y + 6, (alpha << 24) | 0xFFFFFF);
        context.method_25300(client.field_1772, details, context.method_51421() / 2, y + 18, (alpha << 24) | 0xFF5555);
    }

    @Environment(EnvType.CLIENT)
    private static final class PendingAlert {
        private final java.util.UUID playerId;
        private final String playerName;
        private final long distance;

        private PendingAlert(java.util.UUID playerId, String playerName, long distance) {
            this.playerId = playerId;
            this.playerName = playerName;
            this.distance = distance;
        }
    }

    @Environment(EnvType.CLIENT)
    private static final class ActiveAlert {
        private final java.util.UUID playerId;
        private final String playerName;
        private final long distance;
        private final long startNanos;

        private ActiveAlert(java.util.UUID playerId, String playerName, long distance, long startNanos) {
            this.playerId = playerId;
            this.playerName = playerName;
            this.distance = distance;
            this.startNanos = startNanos;
        }
    }
}
