package nz.sysaro.jojobot;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import org.lwjgl.glfw.GLFW;

/**
 * ZoomController — optical zoom while the zoom key is held.
 *
 * HOW IT WORKS
 * ------------
 * The FOV is divided by the current zoom level. While zooming, each scroll click steps
 * the level geometrically (by at least 2, or by a factor of 1.25), clamped to 1–1000.
 * Level changes made by scrolling are saved once the key is released.
 *
 * MOUSE SENSITIVITY
 * -----------------
 * While zooming, sensitivity is divided by the zoom level.
 */
@Environment(EnvType.CLIENT)
public final class ZoomController {

    private static final int    DEFAULT_ZOOM      = 3;
    private static final int    CYCLE_MAX         = 10;
    private static final int    MAX_ZOOM          = 1000;
    private static final int    MIN_STEP          = 2;
    private static final double ZOOM_FACTOR       = 1.25;

    // ── State ─────────────────────────────────────────────────────────────────

    private static class_304 zoomKey;

    private static int     zoomLevel       = DEFAULT_ZOOM;
    private static boolean pendingSave  = false;
    /** Leftover fractional scroll, carried over to the next scroll event. */
    private static double scrollRemainder = 0.0;

    private ZoomController() {}

    // ── Init ──────────────────────────────────────────────────────────────────

    static void registerKey() {
        zoomKey = KeyBindingHelper.registerKeyBinding(
                new class_304("key.jojobot.zoom", class_3675.class_307.field_1668, GLFW.GLFW_KEY_C,
                        class_304.class_11900.field_62556));
    }

    // ── Mixin hooks ────────────────────────────────────────────────────────────

    public static float adjustFov(float fov, boolean changingFov) {
        saveIfNeeded();
        // Narrow the view while the key is held.
        if (changingFov && isZoomActive()) {
            return fov / zoomLevel;
        }
        return fov;
    }

    /**
     * Convert whole wheel clicks into geometric zoom steps. Returns false when the
     * scroll was not ours, so it keeps its normal behaviour.
     */
    public static boolean handleScroll(double vertical) {
        if (!isZoomActive()) {
            scrollRemainder = 0.0;
            return false;
        }

        if (vertical == 0.0) return false;

        // Accumulate fractional scroll and act only on whole clicks, consuming them.
        scrollRemainder += vertical;
        int clicks = (int) scrollRemainder;
        if (clicks == 0) return true;
        scrollRemainder -= clicks;

        int newLevel = zoomLevel;
        for (int click = 0; click < Math.abs(clicks); click++) {
            newLevel = clicks > 0 ? zoomIn(newLevel) : zoomOut(newLevel);
        }
        if (newLevel != zoomLevel) {
            zoomLevel = newLevel;
            pendingSave = true;
        }
        return true;
    }

    /** Divides mouse sensitivity by the zoom level while zoom is active. */
    public static double scaleSensitivity(double sensitivity) {
        return isZoomActive() ? sensitivity / Math.max(1, zoomLevel) : sensitivity;
    }

    private static int zoomIn(int level) {
        return clampZoom(Math.max(level + MIN_STEP, (int) Math.ceil(level * ZOOM_FACTOR)));
    }

    private static int zoomOut(int level) {
        // Stay at 1 or above so zooming out never lands on the zero fallback.
        return clampZoom(Math.max(1, Math.min(level - MIN_STEP, (int) Math.floor(level / ZOOM_FACTOR))));
    }

    private static void saveIfNeeded() {
        if (!pendingSave || zoomKey != null && zoomKey.method_1434()) return;

        pendingSave = false;
        ConfigManager.save();
    }

    private static boolean isZoomActive() {
        class_310 mc = class_310.method_1551();
        return zoomKey != null && zoomKey.method_1434() && mc.field_1755 == null && mc.field_1687 != null;
    }

    // ── State management ───────────────────────────────────────────────────────

    static int getZoomLevel() { return zoomLevel; }

    static void setZoomLevel(int level) {
        zoomLevel = clampZoom(level);
        pendingSave = false;
        ConfigManager.save();
    }

    /** A zero level falls back to the default; anything else is clamped to 1–1000. */
    private static int clampZoom(int level) {
        if (level == 0) return DEFAULT_ZOOM;
        return Math.max(1, Math.min(MAX_ZOOM, level));
    }

    /** Step forward through levels 1–10, then wrap to 1. */
    static int cycleZoomLevel() {
        setZoomLevel(zoomLevel >= CYCLE_MAX ? 1 : zoomLevel + 1);
        return zoomLevel;
    }
}
