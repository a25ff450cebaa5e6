/*
 * Talks to the shared config library on the community service: fetchAll lists entries, download
 * fetches one config, post uploads one, and recordUse counts a use. Each call builds a request and
 * goes through send, which runs it off the game thread and completes with the response body or
 * fails with the UNREACHABLE IOException. The public methods then parse that body in their own
 * stage, so a body they cannot read also fails the returned future.
 */
package nz.sysaro.jojobot;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * The shared config library on the community service. Every call runs off the game thread and
 * fails with a message the CONFIGS screen can show.
 */
@Environment(EnvType.CLIENT)
final class CommunityConfigs {
    private static final String CONFIGS_URL = ChunkCache.SERVICE_URL + "/configs";
    private static final String UNREACHABLE = "The community config service could not be reached.";
    private static final Duration TIMEOUT = Duration.ofSeconds(5);
    private static final HttpClient CLIENT = HttpClient.newBuilder().connectTimeout(TIMEOUT).build();
    private static final Gson gson = new Gson();

    private CommunityConfigs() {
    }

    @Environment(EnvType.CLIENT)
    record Entry(String id, String name, int userCount) {
    }

    /** GET /configs answers [{"id":…,"name":…,"userCount":…}, …]. */
    static CompletableFuture<List<Entry>> fetchAll() {
        // List.of rejects null elements, so a null entry in the JSON array fails the future.
        return send(HttpRequest.newBuilder(URI.create(CONFIGS_URL)).GET())
                .thenApply(body -> List.of(gson.fromJson(body, Entry[].class)));
    }

    /** GET /configs/{id} answers the config itself, which must be a JSON object. */
    static CompletableFuture<String> download(String id) {
        return send(HttpRequest.newBuilder(configUri(id)).GET()).thenApply(body -> {
            JsonElement config = JsonParser.parseString(body);
            if (!config.isJsonObject()) {
                throw new CompletionException(new IOException("The downloaded config could not be read."));
            }
            // Re-serialising the parsed object yields compact JSON text instead of the raw
            // response body.
            return config.toString();
        });
    }

    /** POST /configs with {"name":…,"config":{…}} answers {"id":…}. */
    static CompletableFuture<String> post(String name, String json) {
        JsonObject body = new JsonObject();
        body.addProperty("name", name);
        // The config is parsed before any request is built, so malformed json throws from post
        // itself instead of failing the returned future.
        body.add("config", JsonParser.parseString(json));
        return send(HttpRequest.newBuilder(URI.create(CONFIGS_URL))
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(body.toString())))
                .thenApply(answer -> JsonParser.parseString(answer).getAsJsonObject().get("id").getAsString());
    }

    /** POST /configs/{id}/use counts one more user. A null id (a local config) records nothing. */
    static CompletableFuture<Void> recordUse(String id) {
        if (id == null) {
            return CompletableFuture.completedFuture(null);
        }
        return send(HttpRequest.newBuilder(URI.create(configUri(id) + "/use"))
                .POST(HttpRequest.BodyPublishers.noBody()))
                .thenApply(ignored -> null);
    }

    private static URI configUri(String id) {
        // The id is form-encoded, so a slash in it cannot add a path segment, and a space becomes
        // "+".
        return URI.create(CONFIGS_URL + "/" + URLEncoder.encode(id, StandardCharsets.UTF_8));
    }

    private static CompletableFuture<String> send(HttpRequest.Builder builder) {
        HttpRequest request = builder.timeout(TIMEOUT).build();
        return CLIENT.sendAsync(request, HttpResponse.BodyHandlers.ofString()).handle((response, error) -> {
            // The same mapping as the map service uses: any transport error or non-2xx status
            // fails with one message the CONFIGS screen can show.
            if (error != null || response.statusCode() < 200 || response.statusCode() >= 300) {
                throw new CompletionException(new IOException(UNREACHABLE));
            }
            return response.body();
        });
    }
}
