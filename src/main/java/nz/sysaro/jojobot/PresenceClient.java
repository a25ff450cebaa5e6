package nz.sysaro.jojobot;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_9779;

@Environment(EnvType.CLIENT)
final class PresenceClient {
	private static final URI PRESENCE_URI = URI.create("https://status.example/presence");
	private static final Duration TIMEOUT = Duration.ofSeconds(5);
	private static final long REFRESH_INTERVAL_MS = 45_000L;
	private static final long RETRY_DELAY_MS = 15_000L;
	private static final long STALE_AFTER_MS = 180_000L;
	private static final Pattern ONLINE_PATTERN = Pattern.compile("\\\"online\\\"\\s*:\\s*(\\d+)");
	private static final String SESSION_ID = UUID.randomUUID().toString();
	private static final String PAYLOAD = "{\"sessionId\":\"" + SESSION_ID + "\"}";
	private static final HttpClient CLIENT = HttpClient.newBuilder().connectTimeout(TIMEOUT).build();
	private static volatile boolean enabled;
	/**
	 * Only one request is in flight at a time. These fields are volatile because the completion
	 * callback runs off the client thread.
	 */
	private static volatile boolean fetching;
	private static volatile int onlineCount = -1;
	private static volatile long lastUpdateMs;
	private static volatile long nextPollMs;

	private PresenceClient() {}

	static void register() {
		ClientTickEvents.END_CLIENT_TICK.register(PresenceClient::pollPresence);
		HudElementRegistry.attachElementBefore(VanillaHudElements.CHAT, class_2960.method_60655("jojobot", "online_players"), PresenceClient::renderHud);
	}

	static boolean isEnabled() {
		return enabled;
	}

	static void setEnabled(boolean enabled) {
		PresenceClient.enabled = enabled;
		if (enabled) {
			// A zero deadline makes the next tick poll immediately.
			nextPollMs = 0L;
		} else {
			// Clearing the count makes the label show "--" after re-enabling, until a fetch
			// succeeds.
			onlineCount = -1;
			lastUpdateMs = 0L;
		}
		ConfigManager.save();
	}

	private static void pollPresence(class_310 client) {
		if (!enabled || fetching) {
			return;
		}
		long now = System.currentTimeMillis();
		if (now < nextPollMs) {
			return;
		}
		fetching = true;
		// The next deadline is set before sending, so a success polls again 45 s later.
		// finishPoll(true) replaces it with a 15 s retry.
		nextPollMs = now + REFRESH_INTERVAL_MS;
		
		HttpRequest request = InstallationAuth.addAuthHeaders(HttpRequest.newBuilder(PRESENCE_URI))
				.timeout(TIMEOUT)
				.header("Content-Type", "application/json")
				.POST(HttpRequest.BodyPublishers.ofString(PAYLOAD))
				.build();

		CLIENT.sendAsync(request, HttpResponse.BodyHandlers.ofString()).whenComplete((response, exception) -> {
			// When exception is null, response is non-null.
			if (exception != null || response.statusCode() < 200 || response.statusCode() >= 300) {
				finishPoll(true);
				return;
			}
			Matcher matcher = ONLINE_PATTERN.matcher(response.body());
			if (!matcher.find()) {
				finishPoll(true);
				return;
			}
			try {
				// \d+ never captures a sign, so parsing fails only on overflow, such as
				// "99999999999", which counts as a failed poll.
				onlineCount = Math.max(0, Integer.parseInt(matcher.group(1)));
				lastUpdateMs = System.currentTimeMillis();
				finishPoll(false);
			} catch (NumberFormatException ignored) {
				finishPoll(true);
			}
		});
	}

	private static void finishPoll(boolean failed) {
		if (failed) {
			nextPollMs = System.currentTimeMillis() + RETRY_DELAY_MS;
		}
		fetching = false;
	}

	private static void renderHud(class_332 graphics, class_9779 deltaTracker) {
		class_310 client = class_310.method_1551();
		if (!enabled || client.field_1687 == null) {
			return;
		}
		boolean fresh = hasFreshCount();
		String label = formatLabel(fresh);
		// The row sits below each enabled FPS, ping, coords, bases or staff row at 16 px apiece: 2
		// with none, 82 with all five, and 18 in compact mode. addHudEntries repeats this so its
		// entry matches the drawn box.
		int y = ClickGui.isEnabled()
			? 18
			: 2 + (HudInfoOverlay.isFpsEnabled() ? 16 : 0)
				+ (HudInfoOverlay.isPingEnabled() ? 16 : 0)
				+ (HudInfoOverlay.isCoordsEnabled() ? 16 : 0)
				+ (HudInfoOverlay.isRecordedBasesShown() ? 16 : 0)
				+ (HudInfoOverlay.isStaffEnabled() ? 16 : 0);
		int ax = ClickGui.getSavedX("online", 2);
		int ay = ClickGui.getSavedY("online", y);
		// The extra 8 pixels give 4 pixels of padding on each side, matching the text drawn at ax
		// + 4.
		int width = client.field_1772.method_1727(label) + 8;
		graphics.method_25294(ax, ay, ax + width, ay + 14, 0xE6050505);
		graphics.method_25294(ax, ay, ax + width, ay + 1, fresh ? 0xFFFF2020 : 0xFF7A2020);
		graphics.method_51433(client.field_1772, label, ax + 4, ay + 3, 0xFFF7F7F7, false);
	}

	static void addHudEntries(List<ClickGui.HudBox> out) {
		class_310 client = class_310.method_1551();
		if (!enabled || client.field_1687 == null) {
			return;
		}
		String label = formatLabel(hasFreshCount());
		int y = ClickGui.isEnabled()
			? 18
			: 2 + (HudInfoOverlay.isFpsEnabled() ? 16 : 0)
				+ (HudInfoOverlay.isPingEnabled() ? 16 : 0)
				+ (HudInfoOverlay.isCoordsEnabled() ? 16 : 0)
				+ (HudInfoOverlay.isRecordedBasesShown() ? 16 : 0)
				+ (HudInfoOverlay.isStaffEnabled() ? 16 : 0);
		out.add(new ClickGui.HudBox("online", ClickGui.getSavedX("online", 2),
			ClickGui.getSavedY("online", y), client.field_1772.method_1727(label) + 8));
	}

	private static boolean hasFreshCount() {
		// A count is fresh only after at least one success and within 180 s of it. Otherwise the
		// label shows "--" and the top bar is dimmed.
		return onlineCount >= 0 && System.currentTimeMillis() - lastUpdateMs <= STALE_AFTER_MS;
	}

	private static String formatLabel(boolean fresh) {
		return "DEMO SUITE: " + (fresh ? onlineCount : "--") + " ONLINE";
	}
}
