// Stand-in for the mod maker's community service at https://community.example (the shared config library and the
// global map), served through StandInHttps; not part of the mod. It keeps the posted configs with their use counts, and
// the map's chunks and pings, in memory, and answers from them.
package standin.services;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CommunityService {
	/** Host side: the pings received, as "type x y z". */
	public static final List<String> PINGS = new CopyOnWriteArrayList<>();
	private static final Map<String, Config> CONFIGS = new LinkedHashMap<>();
	private static final Set<List<Integer>> CHUNKS = new LinkedHashSet<>();
	private static final Gson GSON = new Gson();

	private CommunityService() {
	}

	private record Answer(int status, JsonElement body) {
	}

	private static final class Config {
		String id;
		String name;
		int userCount;
		transient JsonObject config;
	}

	/** Serves /configs and /map on the stand-in HTTPS front end. */
	public static void start() throws IOException, InterruptedException {
		StandInHttps.serve("/configs", exchange -> answer(exchange, configs(exchange)));
		StandInHttps.serve("/map", exchange -> answer(exchange, map(exchange)));
	}

	private static synchronized Answer configs(HttpExchange exchange) throws IOException {
		String[] path = exchange.getRequestURI().getPath().split("/");
		String method = exchange.getRequestMethod();
		if (path.length == 2 && method.equals("GET")) {
			return ok(GSON.toJsonTree(CONFIGS.values()));
		}
		if (path.length == 2 && method.equals("POST")) {
			JsonObject body = JsonParser.parseString(read(exchange)).getAsJsonObject();
			if (!body.has("name") || !body.has("config") || !body.get("config").isJsonObject()) {
				return new Answer(400, message("A config needs a name and a config object."));
			}
			Config config = new Config();
			config.id = Integer.toString(CONFIGS.size() + 1);
			config.name = body.get("name").getAsString();
			config.config = body.getAsJsonObject("config");
			CONFIGS.put(config.id, config);
			JsonObject id = new JsonObject();
			id.addProperty("id", config.id);
			return ok(id);
		}
		Config config = path.length >= 3 ? CONFIGS.get(path[2]) : null;
		if (config == null) {
			return new Answer(404, message("No such config."));
		}
		if (path.length == 3 && method.equals("GET")) {
			return ok(config.config);
		}
		if (path.length == 4 && path[3].equals("use") && method.equals("POST")) {
			config.userCount++;
			return ok(new JsonObject());
		}
		return new Answer(404, message("Not found."));
	}

	private static synchronized Answer map(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.equals("/map/status") && exchange.getRequestMethod().equals("GET")) {
			return ok(message(status()));
		}
		if (path.equals("/map/chunks") && exchange.getRequestMethod().equals("POST")) {
			JsonArray chunks = JsonParser.parseString(read(exchange)).getAsJsonObject().getAsJsonArray("chunks");
			for (JsonElement chunk : chunks) {
				CHUNKS.add(List.of(chunk.getAsJsonArray().get(0).getAsInt(), chunk.getAsJsonArray().get(1).getAsInt()));
			}
			return ok(message(status()));
		}
		if (path.equals("/map/pings") && exchange.getRequestMethod().equals("POST")) {
			JsonObject ping = JsonParser.parseString(read(exchange)).getAsJsonObject();
			String type = ping.get("type").getAsString();
			String at = ping.get("x").getAsInt() + " " + ping.get("y").getAsInt() + " " + ping.get("z").getAsInt();
			PINGS.add(type + " " + at);
			return ok(message(type.toUpperCase() + " PING SAVED AT " + at));
		}
		return new Answer(404, message("Not found."));
	}

	private static String status() {
		return "ONLINE - " + CHUNKS.size() + " CHUNKS MAPPED";
	}

	private static JsonObject message(String text) {
		JsonObject message = new JsonObject();
		message.addProperty("message", text);
		return message;
	}

	private static Answer ok(JsonElement body) {
		return new Answer(200, body);
	}

	private static String read(HttpExchange exchange) throws IOException {
		return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
	}

	private static void answer(HttpExchange exchange, Answer answer) throws IOException {
		byte[] body = answer.body().toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(answer.status(), body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
