// Stand-in for the presence service behind https://status.example/presence (the mod's anonymous online count);
// not part of the mod. It counts the sessions seen recently and answers {"online":N}, served by StandInHttps.
package standin.services;

import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PresenceService {
	/** A session counts while it was seen this recently; a client polls every 45 s. */
	private static final long RECENT_MS = 90_000L;
	private static final Pattern SESSION = Pattern.compile("\"sessionId\"\\s*:\\s*\"([^\"]+)\"");
	private static final Map<String, Long> lastSeen = new ConcurrentHashMap<>();

	private PresenceService() {
	}

	/** Serves POST /presence on the stand-in HTTPS front end. */
	public static void start() throws IOException, InterruptedException {
		StandInHttps.serve("/presence", PresenceService::handle);
	}

	private static void handle(HttpExchange exchange) throws IOException {
		try (exchange) {
			Matcher session = SESSION.matcher(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			if (!"POST".equals(exchange.getRequestMethod()) || !session.find()) {
				exchange.sendResponseHeaders(400, -1);
				return;
			}
			long now = System.currentTimeMillis();
			lastSeen.put(session.group(1), now);
			lastSeen.values().removeIf(seen -> now - seen > RECENT_MS);
			byte[] body = ("{\"online\":" + lastSeen.size() + "}").getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
		}
	}
}
