package nz.sysaro.jojobot;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_9779;

/**
 * Animated icon in the bottom-right corner, drawn just before the chat layer.
 */
@Environment(EnvType.CLIENT)
public final class CuteDancerHud {
    private static final int ICON_SIZE = 29;
    private static final int FRAME_COUNT = 60;
    private static final int SHEET_SIZE = 162;
    /**
     * Equals 1 / SHEET_SIZE. The upper UV bound, 0.99382716, is 161 / 162.
     */
    private static final float UV_SCALE = 0.0061728396F;
    private static final long FRAME_NANOS = 100_000_000L;
    private static final class_2960[] FRAMES = loadFrames();
    private static boolean enabled;

    private CuteDancerHud() {
    }

    private static class_2960[] loadFrames() {
        class_2960[] frames = new class_2960[FRAME_COUNT];
        for (int index = 0; index < FRAME_COUNT; index++) {
            // Loads frame_00.png to frame_59.png.
            frames[index] = class_2960.method_60655("jojobot", String.format("textures/gui/cute_dancer_frames_60/frame_%02d.png", index));
        }
        return frames;
    }

    static void register() {
        HudElementRegistry.attachElementBefore(
            VanillaHudElements.CHAT,
            class_2960.method_60655("jojobot", "cute_dancer"),
            CuteDancerHud::renderDancer
        );
    }

    public static boolean isEnabled() {
        return enabled;
    }

    static void setEnabled(boolean value) {
        enabled = value;
        ConfigManager.save();
    }

    private static void renderDancer(class_332 context, class_9779 deltaTracker) {
        class_310 client = class_310.method_1551();
        // Also hidden while client.field_1690.field_1842 is set.
        if (!enabled || client.field_1687 == null || client.field_1690.field_1842) {
            return;
        }

        // Advances every 100 ms, so the 60 frames loop every 6 seconds.
        int frameIndex = (int)((System.nanoTime() / FRAME_NANOS) % FRAME_COUNT);
        // Keeps an 8 px margin from the right and bottom edges.
        int x = context.method_51421() - ICON_SIZE - 8;
        int y = context.method_51443() - ICON_SIZE - 8;

        // UVs are inset by one texel on each side of the frame
        context.method_70845(FRAMES[frameIndex], x, y, x + ICON_SIZE, y + ICON_SIZE, UV_SCALE, 0.99382716F, UV_SCALE, 0.99382716F);
    }
}
