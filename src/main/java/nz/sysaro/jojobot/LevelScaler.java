package nz.sysaro.jojobot;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1657;
import net.minecraft.class_310;

/**
 * Level 1 passes every value through unchanged. Levels 2 to 10 stretch or fold the values by the
 * level.
 */
@Environment(EnvType.CLIENT)
public final class LevelScaler {
    private static final int MAX_LEVEL = 10;
    private static final long WINDOW_NANOS = 300_000_000L;
    private static int level = 1;
    private static float lastValue;
    private static long lastChangeNanos;
    private static long startNanos;

    private LevelScaler() {
    }

    static int getLevel() {
        return level;
    }

    static void setLevel(int newLevel) {
        // Clamped to 1..10. Every change also clears the timing state.
        level = Math.max(1, Math.min(MAX_LEVEL, newLevel));
        resetState();
        ConfigManager.save();
    }

    static int cycleLevel() {
        // Cycles 1, 2, …, 10 and then back to 1.
        int next = (level % MAX_LEVEL) + 1;
        setLevel(next);
        return level;
    }

    /**
     * Above level 1, returns the time elapsed over a window of WINDOW_NANOS * level. At level 3
     * the window is 0.9 s, so 0.45 s in returns 0.5. Returns 0 when no window is running, and once
     * the window completes, which also clears it.
     */
    public static float getSmoothedCooldown(float value) {
        if (level <= 1) {
            resetState();
            return value;
        }

        long now = System.nanoTime();
        // Zero input leaves the tracking alone, so only positive values can start or extend a
        // window.
        if (value > 0.0f) {
            class_310 client = class_310.method_1551();
            boolean attackHeld = client.field_1755 == null && client.field_1690.field_1886.method_1434();
            // True when the value fell by more than 0.12 since the previous call.
            boolean loaded = value + 0.12f < lastValue;
            boolean stale = now - lastChangeNanos > WINDOW_NANOS;
            // Restart the window when idle, stale, or the value dropped without the key held.
            if (startNanos == 0L || stale || (loaded && !attackHeld)) {
                startNanos = now;
            }

            lastValue = value;
            lastChangeNanos = now;
        }

        if (startNanos == 0L) {
            return 0.0f;
        }

        float windowNanos = WINDOW_NANOS * level;
        float isolatedCooldown = (now - startNanos) / windowNanos;
        if (isolatedCooldown >= 1.0f) {
            startNanos = 0L;
            return 0.0f;
        }

        return Math.max(0.0f, isolatedCooldown);
    }

    public static int getLaggedHealth(class_1657 player) {
        int health = player.method_6014();
        if (level <= 1 || health <= 0) {
            return health;
        }

        // Shows only 1/level of the damage taken, never below 1. With max 20, health 8 and level
        // 3: 12 / 3 = 4, so 16 is shown.
        int maxHealth = player.method_6030().method_7935(player);
        int damageTaken = Math.max(0, maxHealth - health);
        return Math.max(1, maxHealth - damageTaken / level);
    }

    public static float getScaledUseProgress(float value) {
        if (level <= 1) {
            return value;
        }

        class_310 client = class_310.method_1551();
        class_1657 player = client.field_1724;
        if (player == null || !player.method_6115()) {
            return value;
        }

        int maxHealth = player.method_6030().method_7935(player);
        int damageTaken = Math.max(0, maxHealth - player.method_6014());
        // Maps progress onto one cycle of length level, offset by damage taken mod level. With
        // level 4, damage 6 and value 0.5: (2 + 0.5) / 4 = 0.625.
        float cycleProgress = (damageTaken % level + value) / level;
        return cycleProgress;
    }

    private static void resetState() {
        lastValue = 0.0f;
        lastChangeNanos = 0L;
        startNanos = 0L;
    }
}
