// Stand-in for the Minecraft 1.21.11 client's launcher: a console client for the example run; not part of the mod.
// Start it with the loader's agent (see README): it starts the mods as Fabric Loader does, joins a flat world and
// reads one action per line from standard input.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import net.fabricmc.loader.impl.launch.MixinAgent;

public final class Main {
	private Main() {
	}

	/**
	 * The arguments are never read here, unlike the game's own client Main, which parses its
	 * launch options (user name, game directory and the like) from them.
	 */
	public static void main(String[] args) throws Exception {
		Host host = new Host();
		host.start(MixinAgent::startClientEntrypoints);
		host.tick();
		print(host.drain());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null; ) {
			if (!line.isBlank()) {
				run(host, line.strip());
				print(host.drain());
			}
		}
	}

	/**
	 * A chat line as typed, or one of the host's actions, each with a leading '!':
	 * !tick [n], !wait seconds, !key NAME, !hud, !world, !screen, !click LABEL, !click X Y, !type [n] TEXT,
	 * !server TEXT, !setblock X Y Z ID.
	 */
	public static void run(Host host, String line) throws InterruptedException {
		if (!line.startsWith("!")) {
			host.chat(line);
			host.tick();
			return;
		}
		String[] words = line.substring(1).split("\\s+", 2);
		String rest = words.length > 1 ? words[1] : "";
		switch (words[0]) {
			case "tick" -> host.ticks(rest.isEmpty() ? 1 : Integer.parseInt(rest));
			case "wait" -> host.waitSeconds(Double.parseDouble(rest));
			case "key" -> host.pressKey(rest);
			case "hud" -> host.hudFrame().texts.forEach(text -> host.output.add("[hud] " + text.text() + " at " + text.x() + ", " + text.y()));
			case "world" -> {
				var drawn = host.renderWorld();
				host.output.add("[world] " + drawn.vertices.size() + " vertices drawn");
				drawn.shapes().forEach(shape -> host.output.add("[world] " + shape));
				host.frameCommands.entities.forEach(entity -> host.output.add(String.format("[world] %s at %.2f,%.2f,%.2f",
						entity.state().entityType, entity.x(), entity.y(), entity.z())));
			}
			case "screen" -> host.screen().forEach(text -> host.output.add("[screen] " + text));
			case "click" -> {
				String[] xy = rest.split("\\s+");
				boolean clicked = xy.length == 2 && xy[0].matches("-?[0-9.]+") && xy[1].matches("-?[0-9.]+")
						? host.click(Double.parseDouble(xy[0]), Double.parseDouble(xy[1]), 0) : host.click(rest);
				if (!clicked) {
					host.output.add("(nothing to click: " + rest + ")");
				}
				host.tick();
			}
			case "type" -> {
				String[] field = rest.split("\\s+", 2);
				boolean typed = field.length == 2 && field[0].matches("[0-9]+")
						? host.type(Integer.parseInt(field[0]), field[1]) : host.type(-1, rest);
				if (!typed) {
					host.output.add("(no text field)");
				}
			}
			case "server" -> host.serverMessage(rest);
			case "setblock" -> {
				String[] parts = rest.split("\\s+");
				host.setBlock(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), parts[3]);
				host.tick();
			}
			default -> host.output.add("(unknown action: " + line + ")");
		}
	}

	private static void print(List<String> lines) {
		lines.forEach(System.out::println);
		System.out.flush();
	}
}
