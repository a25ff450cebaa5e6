package nz.sysaro.jojobot;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_304;
import net.minecraft.class_3675;

/**
 * The "hide every ESP" flag, flipped by its key (unbound by default); kept for the session only.
 */
@Environment(EnvType.CLIENT)
public final class GuiState {
	private static boolean hidden;

	private GuiState() {
	}

	public static void register() {
		class_304 key = KeyBindingHelper.registerKeyBinding(new class_304("key.jojobot.toggle_block_esp_visibility",
				class_3675.class_307.field_1668, -1, class_304.class_11900.field_62556));
		ClientTickEvents.END_CLIENT_TICK.register(client -> {
			while (key.method_1436()) {
				hidden = !hidden;
			}
		});
	}

	public static boolean isOverlayHidden() {
		return hidden;
	}

	public static boolean isHidden() {
		return hidden;
	}

	public static boolean isOpen() {
		return hidden;
	}
}
