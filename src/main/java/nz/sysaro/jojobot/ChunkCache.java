/*
 * Sends the coordinates of chunks loaded on the map server's overworld to the community map
 * service in batches while the global map is on, plus death pings and rate-limited base pings.
 * onChunkLoaded queues [x, z] pairs in pending, and both it and onClientTick hand the queue to
 * sendPending once 64 chunks are waiting or 10 seconds have passed since the last batch. Every
 * HTTP call goes through request, which completes with the service's "message" text. Completion
 * callbacks run off the game thread and write the shared status string the MAP tab reads, so the
 * last answer to arrive wins.
 */
package nz.sysaro.jojobot;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_1937;
import net.minecraft.class_310;

/**
 * The MAP tab's global map: while it is on, the chunks loaded on the DonutSMP overworld are sent
 * to the community map service in batches. It also sends death pings and base pings, and names
 * the map's website.
 */
@Environment(EnvType.CLIENT)
final class ChunkCache {
    /** The community service; CommunityConfigs uses the same one. */
    static final String SERVICE_URL = "https://community.example";
    private static final URI CHUNKS_URI = URI.create(SERVICE_URL + "/map/chunks");
    private static final URI PINGS_URI = URI.create(SERVICE_URL + "/map/pings");
    private static final URI STATUS_URI = URI.create(SERVICE_URL + "/map/status");
    private static final URI WEBSITE_URI = URI.create(SERVICE_URL + "/map");
    private static final String MAP_SERVER = "donutsmp";
    private static final String UNREACHABLE = "Could not reach the global map service.";
    private static final Duration TIMEOUT = Duration.ofSeconds(5);
    private static final int BATCH_SIZE = 64;
    private static final long BATCH_INTERVAL_MS = 10_000L;
    private static final long BASE_PING_COOLDOWN_MS = 5 * 60_000L;
    /**
     * A single client serves every call; TIMEOUT bounds both connecting here and each whole
     * request in request.
     */
    private static final HttpClient CLIENT = HttpClient.newBuilder().connectTimeout(TIMEOUT).build();

    /**
     * Volatile because the HTTP completion callbacks read or overwrite these fields from outside
     * the game thread.
     */
    private static volatile boolean enabled;
    private static volatile boolean deathPings;
    private static volatile String status = "OFF";
    private static final List<int[]> pending = new ArrayList<>();
    /**
     * Starts at 0, so the first chunk queued after startup is sent at once, because now minus 0 is
     * far past the 10 second interval.
     */
    private static long lastBatchMs;
    /**
     * Starts one cooldown in the past, so the first base ping passes the check: now - (-300000) is
     * at least 300000 for any non-negative clock.
     */
    private static volatile long lastBasePingMs = -BASE_PING_COOLDOWN_MS;
    /**
     * The previous tick's alive flag; a ping goes out only on the alive-to-dead edge, not on every
     * tick spent dead.
     */
    private static boolean wasAlive = true;

    private ChunkCache() {
    }

    /** Watches for the player's death, for the death pings. */
    static void register() {
        ClientTickEvents.END_CLIENT_TICK.register(ChunkCache::onClientTick);
    }

    static boolean isEnabled() {
        return enabled;
    }

    static void setEnabled(boolean enabled) {
        ChunkCache.enabled = enabled;
        // Both turning on and turning off drop the queue, so chunks queued before a toggle are
        // never sent.
        pending.clear();
        if (enabled) {
            status = "CONNECTING...";
            // The status request only fills the status line; chunk sending does not wait for it.
            request(HttpRequest.newBuilder(STATUS_URI).GET()).whenComplete((message, error) ->
                    status = error == null ? message : errorText(error));
        } else {
            status = "OFF";
        }
        ConfigManager.save();
    }

    static boolean deathPingsEnabled() {
        return deathPings;
    }

    static void setDeathPings(boolean deathPings) {
        ChunkCache.deathPings = deathPings;
        ConfigManager.save();
    }

    static CompletableFuture<String> pingBase() {
        class_310 client = class_310.method_1551();
        if (!enabled) {
            return CompletableFuture.completedFuture("TURN ON GLOBAL MAP FIRST");
        }
        if (!isOnMap(client)) {
            return CompletableFuture.completedFuture("DONUTSMP OVERWORLD ONLY");
        }
        long now = System.currentTimeMillis();
        // Remaining minutes round up, for example 61000 ms left gives (61000 + 59999) / 60000 = 2,
        // and 60000 ms left gives 1.
        if (now - lastBasePingMs < BASE_PING_COOLDOWN_MS) {
            long minutes = (BASE_PING_COOLDOWN_MS - (now - lastBasePingMs) + 59_999L) / 60_000L;
            return CompletableFuture.completedFuture("BASE PING COOLDOWN - " + minutes + " MIN LEFT");
        }
        // The cooldown starts only when the post succeeds, because thenApply is skipped on
        // failure; it is stamped with the time the ping was started.
        return sendPing(client, "base").thenApply(message -> {
            lastBasePingMs = now;
            return message;
        });
    }

    static URI websiteUrl() {
        return WEBSITE_URI;
    }

    static String status() {
        return status;
    }

    /** Queues a loaded chunk and sends the queue once it is full or old enough. */
    static void onChunkLoaded(int x, int z) {
        class_310 client = class_310.method_1551();
        if (!enabled || !isOnMap(client)) {
            return;
        }
        pending.add(new int[] {x, z});
        long now = System.currentTimeMillis();
        // Example: the 64th queued chunk sends the batch, and so does any chunk loaded 10 seconds
        // or more after the last send.
        if (pending.size() >= BATCH_SIZE || now - lastBatchMs >= BATCH_INTERVAL_MS) {
            sendPending(now);
        }
    }

    private static void sendPending(long now) {
        // Stamped when the batch is built, so the interval counts from sending and not from the
        // service's answer.
        lastBatchMs = now;
        JsonArray chunks = new JsonArray();
        for (int[] chunk : pending) {
            JsonArray pair = new JsonArray();
            pair.add(chunk[0]);
            pair.add(chunk[1]);
            chunks.add(pair);
        }
        // The queue is emptied before the answer arrives, so a failed batch is not kept for a
        // retry; status alone shows the failure.
        pending.clear();
        JsonObject body = new JsonObject();
        body.add("chunks", chunks);
        post(CHUNKS_URI, body).whenComplete((message, error) ->
                status = error == null ? message : errorText(error));
    }

    private static void onClientTick(class_310 client) {
        // Chunks still queued once the batch interval has passed go out even if no chunk loads after them.
        long now = System.currentTimeMillis();
        if (enabled && !pending.isEmpty() && now - lastBatchMs >= BATCH_INTERVAL_MS) {
            sendPending(now);
        }
        // With no player the flag resets to alive, so the first tick that finds the player dead
        // sends a ping.
        if (client.field_1724 == null) {
            wasAlive = true;
            return;
        }
        boolean alive = client.field_1724.method_5805();
        if (wasAlive && !alive && enabled && deathPings && isOnMap(client)) {
            // A successful death ping leaves status alone; only a failure replaces it.
            sendPing(client, "death").whenComplete((message, error) -> {
                if (error != null) {
                    status = errorText(error);
                }
            });
        }
        wasAlive = alive;
    }

    private static boolean isOnMap(class_310 client) {
        // True only with a world and player present, in the overworld, and with a current server
        // entry whose field contains MAP_SERVER ignoring case; a missing entry gives false.
        return client.field_1687 != null && client.field_1724 != null
                && client.field_1687.method_27983() == class_1937.field_25179
                && client.method_1558() != null
                && client.method_1558().field_3761.toLowerCase(Locale.ROOT).contains(MAP_SERVER);
    }

    /** Posts {"type":…,"x":…,"y":…,"z":…}; the service answers {"message":…}. */
    private static CompletableFuture<String> sendPing(class_310 client, String type) {
        JsonObject body = new JsonObject();
        body.addProperty("type", type);
        body.addProperty("x", client.field_1724.method_31477());
        body.addProperty("y", client.field_1724.method_31478());
        body.addProperty("z", client.field_1724.method_31479());
        return post(PINGS_URI, body);
    }

    private static CompletableFuture<String> post(URI uri, JsonObject body) {
        return request(HttpRequest.newBuilder(uri)
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(body.toString())));
    }

    /** Sends off the game thread; every answer of the service is {"message":…}, which it completes with. */
    private static CompletableFuture<String> request(HttpRequest.Builder builder) {
        HttpRequest request = builder.timeout(TIMEOUT).build();
        return CLIENT.sendAsync(request, HttpResponse.BodyHandlers.ofString()).handle((response, error) -> {
            // A transport error and a non-2xx status both become the same IOException, so callers
            // cannot tell them apart.
            if (error != null || response.statusCode() < 200 || response.statusCode() >= 300) {
                throw new CompletionException(new IOException(UNREACHABLE));
            }
            // A 2xx body that is not an object with a "message" string throws here, which also
            // fails the future.
            return JsonParser.parseString(response.body()).getAsJsonObject().get("message").getAsString();
        });
    }

    private static String errorText(Throwable error) {
        // Walks to the innermost cause, for example a CompletionException wrapping the UNREACHABLE
        // IOException yields that text, upper-cased to match the other status strings such as
        // "OFF".
        Throwable root = error;
        while (root.getCause() != null) root = root.getCause();
        String message = root.getMessage();
        return (message == null || message.isBlank() ? UNREACHABLE : message).toUpperCase(Locale.ROOT);
    }
}
