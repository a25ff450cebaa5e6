package nz.sysaro.jojobot;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1657;
import net.minecraft.class_310;

/**
 * TickScaler – slows client-side animations so they are easier to follow.
 *
 * PUBLIC INTERFACE:
 *   TickScaler.getScale()               → current level (1–10; 1 = off)
 *   TickScaler.setScale(int)            → set and persist a level
 *
 * HOW THE SLOWDOWN WORKS
 * ----------------------
 *   1. Partial-tick interpolation — {@link #smoothPartialTick(float)} replaces the raw
 *      0→~1 ramp with one that takes (scale × 300 ms) to play out.
 *
 *   2. Item use — {@link #scaledUseItemRemainingTicks(class_1657)} and
 *      {@link #smoothUseItemPartialTick(float)} slow the visible use progress of an item
 *      (such as a bow draw) to 1/scale.
 */
@Environment(EnvType.CLIENT)
public final class TickScaler {

    private static final int MAX_LEVEL = 10;

    /** Base length of a partial-tick animation window; multiplied by the scale. */
    private static final long SMOOTH_WINDOW_NANOS = 300_000_000L; // 300 ms

    private static int scale = 1;

    /** Last raw partialTick value seen by smoothPartialTick(). Used to detect tick boundaries. */
    private static float lastPartialTick;
    /** Nanotime of the most recent positive sample seen by smoothPartialTick(). Used to detect stale samples. */
    private static long  lastSampleNanos;
    /**
     * Nanotime when the current partial-tick animation window started.
     * 0 means no animation is active; smoothPartialTick() returns 0 in that case.
     */
    private static long  animStartNanos;

    private TickScaler() {}

    // ── Public interface ──────────────────────────────────────────────────────

    static int getScale() { return scale; }

    /** Clamp and persist a new level. */
    static void setScale(int level) {
        scale = Math.max(1, Math.min(MAX_LEVEL, level));
        resetState();
        ConfigManager.save();
    }

    static int cycleScale() {
        setScale(scale % MAX_LEVEL + 1);
        return scale;
    }

    // ── Mixin hooks ────────────────────────────────────────────────────────────

    /**
     * Transforms a raw partial-tick value.
     *
     * At scale = N, the returned value ramps from 0 to 1 over N × 300 ms after a tick
     * boundary and then falls back to 0 until the next window starts.
     *
     * When scale = 1 the raw value is returned unchanged.
     */
    public static float smoothPartialTick(float raw) {
        if (scale <= 1) {
            resetState();
            return raw;
        }

        long currentNanos = System.nanoTime();

        if (raw > 0f) {
            class_310 mc = class_310.method_1551();
            // While the attack key is held in-world, a tick boundary alone does not restart the window.
            boolean attackHeld  = mc.field_1755 == null && mc.field_1690.field_1886.method_1434();
            boolean tickFired   = raw + 0.12f < lastPartialTick;
            boolean staleSample = (currentNanos - lastSampleNanos) > SMOOTH_WINDOW_NANOS;

            if (animStartNanos == 0L || staleSample || (tickFired && !attackHeld)) {
                // Start (or restart) the animation window.
                animStartNanos = currentNanos;
            }

            lastPartialTick = raw;
            lastSampleNanos = currentNanos;
        }

        // No active window: report no progress.
        if (animStartNanos == 0L) return 0f;

        float windowRatio = (float) (currentNanos - animStartNanos) / (SMOOTH_WINDOW_NANOS * scale);

        if (windowRatio >= 1f) {
            // Window expired.
            animStartNanos = 0L;
            return 0f;
        }

        return Math.max(0f, windowRatio);
    }

    /**
     * Remaining use ticks to report for {@code player}, stretched so the used part of the
     * item's use duration advances at 1/scale.
     */
    public static int scaledUseItemRemainingTicks(class_1657 player) {
        int remaining = player.method_6014();
        if (scale > 1 && remaining > 0) {
            int duration = player.method_6030().method_7935(player);
            return Math.max(1, duration - Math.max(0, duration - remaining) / scale);
        }
        return remaining;
    }

    /** Partial-tick value for the local player's item-use animation, slowed to 1/scale. */
    public static float smoothUseItemPartialTick(float partialTick) {
        if (scale <= 1) return partialTick;
        class_1657 player = class_310.method_1551().field_1724;
        if (player != null && player.method_6115()) {
            return (Math.max(0, player.method_6030().method_7935(player) - player.method_6014()) % scale
                    + partialTick) / scale;
        }
        return partialTick;
    }

    // ── Internal ──────────────────────────────────────────────────────────────

    private static void resetState() {
        lastPartialTick = 0f;
        lastSampleNanos = 0L;
        animStartNanos  = 0L;
    }
}
