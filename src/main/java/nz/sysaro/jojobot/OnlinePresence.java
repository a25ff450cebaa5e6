/*
 * Keeps an opt-in count of players online, fetched from a remote presence endpoint and drawn as a
 * small HUD box. Once register hooks it in, tick runs at the end of every client tick and posts
 * this session's id at most every 45 s, with only one request in flight. The async callback either
 * stores the parsed "online" number with a timestamp or, through finishFetch, moves the next
 * attempt to 15 s later. renderHud and addHudElement use the same label and position math, and
 * show the count only while it is at most three minutes old.
 */
package nz.sysaro.jojobot;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_9779;

/** Optional participation in the community player count, shown as a HUD element. */
@Environment(EnvType.CLIENT)
final class OnlinePresence {
    /**
     * Serves as both the key for the saved GUI position and the id of the HudBox.
     */
    private static final String onlineKey = "online";

    // Requests carry the install-token header (see InstallToken).
    private static final URI presenceUri = URI.create("https://client-access.example/presence");
    /**
     * Applies to the connect phase on the client and to each whole request.
     */
    private static final Duration requestTimeout = Duration.ofSeconds(5);
    /**
     * Randomised once per class load, so each launch reports as a separate session; the request
     * body is built from it only once.
     */
    private static final String sessionId = java.util.UUID.randomUUID().toString();
    private static final String sessionJson =
            "{\"sessionId\":\"" + sessionId + "\"}";
    private static final HttpClient http = HttpClient.newBuilder()
            .connectTimeout(requestTimeout)
            .build();

    /**
     * A send pushes the next one 45 s out; a failure pulls it back to 15 s; a count whose last
     * success is more than 180 s old is shown as "--".
     */
    private static final long sendIntervalMs = 45_000;
    private static final long retryDelayMs = 15_000;
    private static final long staleMs = 180_000;
    /**
     * Finds the first "online": followed by digits without parsing the JSON, so negative or
     * fractional values never match.
     */
    private static final java.util.regex.Pattern onlinePattern =
            java.util.regex.Pattern.compile("\\\"online\\\"\\s*:\\s*(\\d+)");

    /**
     * These fields are volatile because the HTTP callback writes them on a thread other than the
     * tick thread.
     */
    private static volatile boolean enabled;
    private static volatile boolean fetching;
    /**
     * -1 means no count is known, and isOnlineFresh then reports false.
     */
    private static volatile int onlineCount = -1;
    private static volatile long lastUpdateMs;
    private static volatile long nextFetchMs;

    private OnlinePresence() {}

    static void register() {
        ClientTickEvents.END_CLIENT_TICK.register((ClientTickEvents.EndTick) OnlinePresence::tick);
        HudElementRegistry.attachElementBefore(VanillaHudElements.CHAT,
                class_2960.method_60655("jojobot", "online_players"), OnlinePresence::renderHud);
    }

    static boolean isEnabled() {
        return enabled;
    }

    /**
     * Enabling sets nextFetchMs to zero so the next tick fetches at once; disabling clears the
     * count so an old value is not shown after re-enabling.
     */
    static void setEnabled(boolean enabled) {
        OnlinePresence.enabled = enabled;
        if (enabled) {
            nextFetchMs = 0L;
        } else {
            onlineCount = -1;
            lastUpdateMs = 0L;
        }
        ConfigManager.save();
    }

    private static void tick(class_310 client) {
        if (!enabled || fetching) {
            return;
        }

        long now = System.currentTimeMillis();
        if (now < nextFetchMs) {
            return;
        }

        // Scheduling before the send measures the 45 s from the request's start; only the failure
        // path overrides it.
        fetching = true;
        nextFetchMs = now + sendIntervalMs;
        HttpRequest request = InstallationAuth.addAuthHeaders(HttpRequest.newBuilder(presenceUri))
                .timeout(requestTimeout)
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(sessionJson))
                .build();
        http.sendAsync(request, HttpResponse.BodyHandlers.ofString()).whenComplete((response, error) -> {
            // When error is set the response is null, but the || short-circuits before statusCode
            // is read.
            if (error != null || response.statusCode() < 200 || response.statusCode() >= 300) {
                finishFetch(true);
                return;
            }

            java.util.regex.Matcher matcher = onlinePattern.matcher(response.body());
            if (!matcher.find()) {
                finishFetch(true);
                return;
            }

            try {
                // The digits-only match can still overflow int, e.g. "99999999999", which lands in
                // the catch and is retried.
                onlineCount = Math.max(0, Integer.parseInt(matcher.group(1)));
                lastUpdateMs = System.currentTimeMillis();
                finishFetch(false);
            } catch (NumberFormatException ignored) {
                finishFetch(true);
            }
        });
    }

    /**
     * Every callback path ends here, so fetching is always cleared and tick can start the next
     * request.
     */
    private static void finishFetch(boolean retry) {
        if (retry) {
            nextFetchMs = System.currentTimeMillis() + retryDelayMs;
        }
        fetching = false;
    }

    private static void renderHud(class_332 drawContext, class_9779 tickCounter) {
        class_310 client = class_310.method_1551();
        if (!enabled || client.field_1687 == null) {
            return;
        }

        boolean hasCount = isOnlineFresh();
        String text = formatLabel(hasCount);
        // The ternary wraps the whole sum: 18 when ClickGui is enabled, otherwise 2 plus 16 per
        // shown FPS, ping or staff line, e.g. FPS and ping give 34; a saved position overrides it.
        int top = ClickGui.isEnabled() ? 18 : 2 + (HudInfoOverlay.isFpsEnabled() ? 16 : 0)
                + (HudInfoOverlay.isPingEnabled() ? 16 : 0)
                + (HudInfoOverlay.isStaffEnabled() ? 16 : 0);
        int left = ClickGui.getSavedX(onlineKey, 2);
        top = ClickGui.getSavedY(onlineKey, top);
        // The 8 px adds 4 px padding on each side, matching the text's x of left + 4.
        int width = client.field_1772.method_1727(text) + 8;
        drawContext.method_25294(left, top, left + width, top + 14, 0xE6050505);
        // A 1 px stripe across the top of the 14 px box is bright red while the count is fresh and
        // dark red otherwise.
        drawContext.method_25294(left, top, left + width, top + 1, hasCount ? 0xFFFF2020 : 0xFF7A2020);
        drawContext.method_51433(client.field_1772, text, left + 4, top + 3, 0xFFF7F7F7, false);
    }

    /**
     * Repeats renderHud's geometry so the box listed for ClickGui matches what is drawn; both must
     * change together.
     */
    static void addHudElement(List<ClickGui.HudBox> elements) {
        class_310 client = class_310.method_1551();
        if (!enabled || client.field_1687 == null) {
            return;
        }

        String text = formatLabel(isOnlineFresh());
        int top = ClickGui.isEnabled() ? 18 : 2 + (HudInfoOverlay.isFpsEnabled() ? 16 : 0)
                + (HudInfoOverlay.isPingEnabled() ? 16 : 0)
                + (HudInfoOverlay.isStaffEnabled() ? 16 : 0);
        int left = ClickGui.getSavedX(onlineKey, 2);
        top = ClickGui.getSavedY(onlineKey, top);
        elements.add(new ClickGui.HudBox(onlineKey, left, top,
                client.field_1772.method_1727(text) + 8));
    }

    private static boolean isOnlineFresh() {
        return onlineCount >= 0 && System.currentTimeMillis() - lastUpdateMs <= staleMs;
    }

    private static String formatLabel(boolean hasCount) {
        return "ZEVRION CLIENT: " + (hasCount ? onlineCount : "--")
                + " ONLINE";
    }
}
