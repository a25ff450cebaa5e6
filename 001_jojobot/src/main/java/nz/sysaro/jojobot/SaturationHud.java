package nz.sysaro.jojobot;

import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_9779;

@Environment(EnvType.CLIENT)
public final class SaturationHud {
	private static boolean enabled;

	private SaturationHud() {
	}

	static void register() {
		// Attached before the chat element.
		HudElementRegistry.attachElementBefore(VanillaHudElements.CHAT, class_2960.method_60655("jojobot", "saturation"), SaturationHud::renderSaturation);
	}

	public static boolean isEnabled() {
		return enabled;
	}

	static void setEnabled(boolean value) {
		enabled = value;
		ConfigManager.save();
	}

	private static void renderSaturation(class_332 graphics, class_9779 deltaTracker) {
		class_310 minecraft = class_310.method_1551();
		if (!enabled || minecraft.field_1724 == null) {
			return;
		}

		String text = String.format(Locale.ROOT, "%.1f SAT", minecraft.field_1724.method_7344().method_7589());
		// Moved down to y = 18 when the FPS overlay is shown, so the two panels do not overlap.
		int y = HudOverlay.isFpsEnabled() ? 18 : 2;
		// Eight pixels of padding, 4 on each side, because the text starts at x = 6 inside a panel
		// that starts at x = 2.
		int width = minecraft.field_1772.method_1727(text) + 8;
		// 14-pixel panel with a 1-pixel accent stripe drawn over its top edge.
		graphics.method_25294(2, y, 2 + width, y + 14, 0xC0151821);
		graphics.method_25294(2, y, 2 + width, y + 1, 0xFFFFC36A);
		graphics.method_51433(minecraft.field_1772, text, 6, y + 3, 0xFFFFF3D8, false);
	}
}
