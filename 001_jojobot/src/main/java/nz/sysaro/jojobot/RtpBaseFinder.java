package nz.sysaro.jojobot;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;

@Environment(EnvType.CLIENT)
final class RtpBaseFinder {
	private static final int TIMEOUT_TICKS = 200;
	// Squared distance the player has to move for a teleport to count as done.
	private static final double NEAR_DISTANCE = 256.0D;

	private static final class_304 toggleKey = KeyBindingHelper.registerKeyBinding(
			new class_304("key.jojobot.toggle_rtp_base_finder", class_3675.class_307.field_1668, -1, class_304.class_11900.field_62556)
	);

	private static ChunkScanner finder;
	private static boolean enabled;
	private static boolean running;
	private static int cooldown;
	private static long baselineChunks;
	private static class_243 startPos;

	private RtpBaseFinder() {
	}

	static void init(ChunkScanner chunkScanner) {
		finder = chunkScanner;
		ClientTickEvents.END_CLIENT_TICK.register(RtpBaseFinder::onClientTick);
	}

	static boolean isEnabled() {
		return enabled;
	}

	/**
	 * Returns the resulting state. Setting the current value changes nothing and does not save.
	 */
	static boolean setEnabled(class_310 minecraft, boolean value) {
		if (enabled == value) {
			return enabled;
		}
		enabled = value;
		running = false;
		cooldown = 0;
		startPos = null;
		if (enabled && finder != null) {
			finder.setEnabled(minecraft, true);
			baselineChunks = finder.getDetectionCount();
		}
		ConfigManager.save();
		return enabled;
	}

	private static void onClientTick(class_310 minecraft) {
		// Drains every queued press, so two presses in one tick toggle twice.
		while (toggleKey.method_1436()) {
			sendMessage(minecraft, "RTP Base Finder " + (setEnabled(minecraft, !enabled) ? "enabled." : "disabled."));
		}

		if (!enabled || finder == null || minecraft.field_1724 == null || minecraft.field_1687 == null) {
			return;
		}

		if (running) {
			// Moving at least 16 blocks (256 squared) counts as arrival. The baseline is reset
			// here, so chunks detected before arrival never stop the search.
			if (startPos != null && minecraft.field_1724.method_73189().method_1025(startPos) >= NEAR_DISTANCE) {
				running = false;
				baselineChunks = finder.getDetectionCount();
				cooldown = TIMEOUT_TICKS;
				return;
			}
			// If the player has not moved within TIMEOUT_TICKS, the command is sent again.
			if (--cooldown <= 0) {
				startRtp(minecraft);
			}
			return;
		}

		// Any detection after arrival turns the finder off and saves that state.
		if (finder.getDetectionCount() > baselineChunks) {
			enabled = false;
			ConfigManager.save();
			sendMessage(minecraft, "RTP Base Finder stopped: sus chunk found.");
			return;
		}
		// After arrival, waits TIMEOUT_TICKS before the next attempt.
		if (cooldown <= 0) {
			startRtp(minecraft);
		} else {
			cooldown--;
		}
	}

	private static void startRtp(class_310 minecraft) {
		// Without a connection nothing is sent and no state changes.
		if (minecraft.field_1724 == null || minecraft.field_1724.field_3944 == null) {
			return;
		}
		finder.setEnabled(minecraft, true);
		baselineChunks = finder.getDetectionCount();
		startPos = minecraft.field_1724.method_73189();
		running = true;
		cooldown = TIMEOUT_TICKS;
		minecraft.field_1724.field_3944.method_45730("rtp");
	}

	private static void sendMessage(class_310 minecraft, String message) {
		if (minecraft.field_1724 != null) {
			minecraft.field_1724.method_7353(class_2561.method_43470(message), false);
		}
	}
}
