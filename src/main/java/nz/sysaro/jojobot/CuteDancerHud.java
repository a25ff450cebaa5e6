/*
 * Cycles through sixty frame textures in a 29-pixel square inset eight pixels from the
 * bottom-right corner, drawn just before the chat element once register has attached it. The frame
 * is chosen from System.nanoTime on every draw, so the loop runs at ten frames per second and
 * repeats every six seconds without any stored animation state.
 */
package nz.sysaro.jojobot;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_9779;

/** Plays the "Cute Dancer" animation frames in the bottom-right corner of the HUD. */
@Environment(EnvType.CLIENT)
public final class CuteDancerHud {
  private static final int ICON_SIZE = 29;
  private static final int FRAME_COUNT = 60;
  private static final int TEXTURE_SIZE = 162;
  // One texel of the frame texture, trimmed from each edge.
  private static final float UV_INSET = 0.0061728396F;
  private static final long FRAME_INTERVAL_NANOS = 100_000_000L;
  private static final class_2960[] FRAMES = loadFrames();
  private static boolean enabled;

  private CuteDancerHud() {}

  /**
   * Builds ids frame_00 through frame_59 once, when the class is initialized.
   */
  private static class_2960[] loadFrames() {
    class_2960[] frames = new class_2960[FRAME_COUNT];
    for (int frame = 0; frame < FRAME_COUNT; frame++) {
      frames[frame] = class_2960.method_60655(
          "jojobot",
          String.format("textures/gui/cute_dancer_frames_60/frame_%02d.png", frame));
    }
    return frames;
  }

  static void register() {
    HudElementRegistry.attachElementBefore(VanillaHudElements.CHAT,
        class_2960.method_60655("jojobot", "cute_dancer"), CuteDancerHud::render);
  }

  public static boolean isEnabled() {
    return enabled;
  }

  static void setEnabled(boolean value) {
    enabled = value;
    ConfigManager.save();
  }

  private static void render(class_332 graphics, class_9779 deltaTracker) {
    class_310 client = class_310.method_1551();
    // Skipped while disabled, without a world, or while field_1842 of field_1690 is true.
    if (!enabled || client.field_1687 == null || client.field_1690.field_1842) {
      return;
    }

    // Integer division turns nanoseconds into 100 ms steps; for example, 12_345_000_000 ns is step
    // 123, which is frame 3.
    int frame = (int) ((System.nanoTime() / FRAME_INTERVAL_NANOS) % FRAME_COUNT);
    int x = graphics.method_51421() - ICON_SIZE - 8;
    int y = graphics.method_51443() - ICON_SIZE - 8;
    // 0.99382716 is 161/162, the far edge that matches UV_INSET on a 162-texel frame.
    graphics.method_70845(FRAMES[frame], x, y, x + ICON_SIZE, y + ICON_SIZE,
        UV_INSET, 0.99382716F, UV_INSET, 0.99382716F);
  }
}
