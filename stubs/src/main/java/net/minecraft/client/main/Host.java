// Stand-in for the Minecraft 1.21.11 client's game loop and its server, for the example and the tests; not part of
// the mod. It makes the client, a flat world with the player in it, delivers chunks and block changes through the
// network handler (so the packet mixins fire), runs client ticks, and reports what the player would see.
package net.minecraft.client.main;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientSendMessageEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContextImpl;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.minecraft.class_11658;
import net.minecraft.class_11661;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2626;
import net.minecraft.class_2672;
import net.minecraft.class_2680;
import net.minecraft.class_2818;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3244;
import net.minecraft.class_3675;
import net.minecraft.class_412;
import net.minecraft.class_327;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_364;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_634;
import net.minecraft.class_636;
import net.minecraft.class_638;
import net.minecraft.class_639;
import net.minecraft.class_640;
import net.minecraft.class_642;
import net.minecraft.class_743;
import net.minecraft.class_746;
import net.minecraft.class_757;
import net.minecraft.class_761;
import net.minecraft.class_7594;
import net.minecraft.class_7923;
import org.lwjgl.glfw.GLFW;

public class Host {
	public static final int GROUND_Y = 63;
	public static final int VIEW_DISTANCE = 2;

	public final class_310 client = new class_310();
	public final class_7594 messages = new class_7594();
	public final List<String> output = new ArrayList<>();
	/** The stand-in server's answers to commands, by command word (e.g. "rtp"), given the command's words. */
	public final Map<String, Consumer<String[]>> serverCommands = new HashMap<>();
	/** The last world frame's command queue: the entities the overlays submitted. */
	public class_11661 frameCommands = new class_11661();
	/** The integrated server's side of the connection, in a singleplayer world (client.integratedServerRunning). */
	public final class_3244 integratedServer = new class_3244();
	/** The HUD: the action bar, title and subtitle the server set, and the sidebar. */
	public final class_329 inGameHud = new class_329();
	/** The stand-in server's auction house (/ah). */
	public final AuctionHouseServer auctionHouse;
	private final GameProfile profile = new GameProfile(UUID.randomUUID(), "Player");
	private class_437 shownScreen;
	private int chatShown;
	private int overlayShown;
	private int commandsShown;
	private int chatSentShown;
	private int commandsAnswered;
	private boolean leftShown;
	private class_746 shownPlayer;

	public Host() {
		client.field_1772 = new class_327();
		client.field_1773 = new class_757();
		client.field_1769 = new class_761();
		client.currentServerEntry = new class_642("Stand-in server", "localhost");
		client.networkHandler = new class_634();
		client.field_1761 = new class_636();
		joinWorld();
		new RtpServer(this);
		auctionHouse = new AuctionHouseServer(this);
	}

	/** The server puts the player into a new world (at the start, and when the client connects again). */
	private void joinWorld() {
		class_638 world = new class_638(class_1937.field_25179);
		client.field_1687 = world;
		class_746 player = new class_746(world, profile, client.networkHandler);
		player.method_5814(0.5, GROUND_Y + 1, 0.5);
		player.field_3913 = new class_743(client.field_1690);
		client.field_1724 = player;
		world.addEntity(player);
		client.networkHandler.addPlayerListEntry(new class_640(player.method_7334()));
		client.lastDisconnectReason = null;
		client.networkHandler.connection.open = true;
		leftShown = false;
	}

	/** Runs the code to start (the mod's entrypoint, or a test's own registration), then joins the world. */
	public void start(Runnable code) {
		code.run();
		// On joining, the client tells the server its options (the view distance among them).
		client.field_1690.method_1643();
		for (int x = -VIEW_DISTANCE; x <= VIEW_DISTANCE; x++) {
			for (int z = -VIEW_DISTANCE; z <= VIEW_DISTANCE; z++) {
				deliverChunk(x, z);
			}
		}
		report();
	}

	/** The server sends a flat chunk: bedrock, stone, dirt and grass up to GROUND_Y. */
	public void deliverChunk(int chunkX, int chunkZ) {
		deliverChunk(chunkX, chunkZ, chunk -> {
		});
	}

	/** The server sends a flat chunk with what the given code built in it (blocks, block entities). */
	public void deliverChunk(int chunkX, int chunkZ, Consumer<class_2818> build) {
		class_638 world = client.field_1687;
		var chunk = world.loadChunk(chunkX, chunkZ);
		class_2680 bedrock = class_2246.field_9987.method_9564();
		class_2680 stone = block("stone").method_9564();
		class_2680 dirt = block("dirt").method_9564();
		class_2680 grass = block("grass_block").method_9564();
		class_2338.class_2339 pos = new class_2338.class_2339();
		for (int x = 0; x < 16; x++) {
			for (int z = 0; z < 16; z++) {
				for (int y = world.method_31607(); y <= GROUND_Y; y++) {
					class_2680 state = y == world.method_31607() ? bedrock : y < GROUND_Y - 3 ? stone : y < GROUND_Y ? dirt : grass;
					chunk.setBlockState(pos.method_10103(chunkX * 16 + x, y, chunkZ * 16 + z), state);
				}
			}
		}
		build.accept(chunk);
		client.networkHandler.method_11128(new class_2672(chunkX, chunkZ));
	}

	/** The server changes one block. */
	public void setBlock(int x, int y, int z, String id) {
		client.networkHandler.method_11136(new class_2626(new class_2338(x, y, z), block(id).method_9564()));
	}

	public static class_2248 block(String id) {
		return class_7923.field_41175.method_17966(class_2960.method_12829(id))
				.orElseThrow(() -> new IllegalArgumentException("Unknown block: " + id));
	}

	public void tick() {
		if (client.field_1724 == null && client.field_1755 instanceof class_412 connecting
				&& connecting.address.equals(class_639.method_2950(client.currentServerEntry.field_3761))) {
			// The connect screen reaches this server again: the player joins anew.
			joinWorld();
			client.method_1507(null);
			start(() -> {
			});
		}
		answerCommands();
		ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(client);
		client.runTasks();
		if (client.field_1755 == null) {
			client.handleInputEvents();
			client.handleBlockBreaking();
		}
		class_746 player = client.field_1724;
		if (player != null && player.method_5854() != null) {
			// The world ticks the vehicle, which carries its rider; in singleplayer the integrated server checks its move.
			class_1297 vehicle = player.method_5854();
			vehicle.method_5773();
			if (client.method_1496()) {
				integratedServer.onVehicleMove(vehicle);
			}
			player.method_33574(vehicle.method_73189());
		}
		// Only the player and its vehicle tick here; Minecraft's client world ticks every loaded
		// entity each tick.
		if (player != null) {
			player.method_5773();
		}
		ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
		client.runTasks();
		// The frame after the tick aims the crosshair along the player's look.
		if (client.field_1724 != null) {
			// This raycast hits only blocks and passes through fluids; Minecraft's crosshair
			// update also looks for entities within reach.
			client.field_1765 = client.field_1724.method_5745(client.field_1724.method_55754(), 1.0f, false);
		}
		report();
	}

	public void ticks(int count) {
		for (int i = 0; i < count; i++) {
			tick();
		}
	}

	/** Ticks at the game's pace (20 a second) for the given time. */
	public void waitSeconds(double seconds) throws InterruptedException {
		long end = System.nanoTime() + (long) (seconds * 1e9);
		while (System.nanoTime() < end) {
			tick();
			Thread.sleep(50);
		}
	}

	/** A chat line as the player types it: "/…" is a command, anything else goes through ALLOW_CHAT first. */
	public void chat(String line) {
		if (client.field_1724 == null) {
			output.add("(not in a world)");
		} else if (line.startsWith("/")) {
			client.networkHandler.method_45730(line.substring(1));
		} else if (ClientSendMessageEvents.ALLOW_CHAT.invoker().allowSendChatMessage(line)) {
			client.networkHandler.method_45729(line);
		}
		report();
	}

	/** A message from the server, shown in chat. */
	public void serverMessage(String text) {
		class_2561 message = class_2561.method_43470(text);
		messages.method_44736(message, false);
		if (client.field_1724 != null) {
			// Chat shows the message as the chat listener took it in.
			client.field_1724.method_7353(messages.received.getLast().message(), false);
		}
		report();
	}

	/** A message from the server on the action bar: the chat listener hands it to the HUD. */
	public void serverActionBar(String text) {
		messages.method_44736(class_2561.method_43470(text), true);
		inGameHud.method_1758(messages.received.getLast().message(), false);
	}

	/** The server shows a title and a subtitle on the HUD. */
	public void serverTitle(String title, String subtitle) {
		inGameHud.method_34004(class_2561.method_43470(title));
		inGameHud.method_34002(class_2561.method_43470(subtitle));
	}

	/** Presses and releases a key (a GLFW key name such as F8, or a key binding's id), with one tick between. */
	public void pressKey(String name) {
		int code = keyCode(name);
		// As in the game: an open screen takes the key; only with no screen do the key bindings count it.
		if (client.field_1755 != null) {
			client.window.press(code);
			client.field_1755.method_25404(new class_11908(code, 0, 0));
		} else {
			hold(code, true);
		}
		tick();
		hold(code, false);
	}

	/** Holds a key down or lets it go (a GLFW key name or a key binding's id), as the key bindings see it; no tick. */
	public void hold(String name, boolean down) {
		hold(keyCode(name), down);
	}

	private void hold(int code, boolean down) {
		if (down) {
			client.window.press(code);
		} else {
			client.window.release(code);
		}
		class_304.onKey(code, down);
	}

	/** Presses and releases a mouse button in the game (0 the attack key, 1 the use key), with one tick between; an open screen is clicked with click(). */
	public void pressButton(int button) {
		List<class_304> buttons = class_304.ALL.stream()
				.filter(binding -> binding.field_1655.equals(class_3675.class_307.MOUSE.method_1447(button))).toList();
		if (client.field_1755 == null) {
			buttons.forEach(class_304::press);
		}
		tick();
		buttons.forEach(class_304::release);
	}

	public static int keyCode(String name) {
		for (class_304 binding : class_304.ALL) {
			if (binding.method_1431().equals(name)) {
				return binding.field_1655.method_1444();
			}
		}
		String upper = name.toUpperCase();
		if (upper.length() == 1) {
			return upper.charAt(0);
		}
		// The constant is read from GLFW's class file: initializing GLFW would load its native library.
		try (java.io.InputStream in = GLFW.class.getResourceAsStream("GLFW.class")) {
			org.objectweb.asm.tree.ClassNode glfw = new org.objectweb.asm.tree.ClassNode();
			new org.objectweb.asm.ClassReader(in).accept(glfw, org.objectweb.asm.ClassReader.SKIP_CODE);
			for (org.objectweb.asm.tree.FieldNode field : glfw.fields) {
				if (field.name.equals("GLFW_KEY_" + upper) && field.value instanceof Integer code) {
					return code;
				}
			}
		} catch (java.io.IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
		throw new IllegalArgumentException("Unknown key: " + name);
	}

	/** Moves the mouse by (dx, dy) pixels; the next frame (renderWorld) turns the view by it. */
	public void moveMouse(double dx, double dy) {
		client.field_1729.cursorDeltaX += dx;
		client.field_1729.cursorDeltaY += dy;
	}

	/** Turns the mouse wheel by the given clicks (up is positive). */
	public void scroll(double clicks) {
		client.field_1729.method_1598(0L, 0.0, clicks);
	}

	/** The HUD's text, drawn as one frame. */
	public List<String> hud() {
		return hudFrame().texts.stream().map(class_332.DrawnText::text).toList();
	}

	/** Draws one HUD frame (the scoreboard sidebar, then the HUD elements); the context keeps what was drawn. */
	public class_332 hudFrame() {
		class_332 context = new class_332(client.window.scaledWidth, client.window.scaledHeight);
		inGameHud.method_55803(context, client.renderTickCounter);
		HudElementRegistry.renderAll(context, client.renderTickCounter);
		return context;
	}

	/** Renders one world frame; returns the buffers that the overlays drew into (entities submitted: frameCommands). */
	public class_4597.class_4598 renderWorld() {
		class_4597.class_4598 consumers = new class_4597.class_4598();
		class_4587 matrices = new class_4587();
		class_11658 state = new class_11658();
		// Each frame first turns the view by the mouse moved since the last one.
		client.field_1729.method_1606(client.renderTickCounter.method_60638());
		if (client.field_1724 != null) {
			client.field_1773.method_3188(client.renderTickCounter);
			state.field_63082.field_63078 = client.field_1724.method_33571();
		}
		frameCommands = new class_11661();
		var context = new WorldRenderContextImpl(consumers, state, matrices, frameCommands);
		WorldRenderEvents.BEFORE_ENTITIES.invoker().beforeEntities(context);
		client.field_1769.method_62208(matrices, state, frameCommands);
		WorldRenderEvents.AFTER_ENTITIES.invoker().afterEntities(context);
		client.field_1769.method_62210(consumers, matrices, false, state);
		return consumers;
	}

	/** The open screen's widgets, one line each, and the text it draws. */
	public List<String> screen() {
		List<String> lines = new ArrayList<>();
		class_437 screen = client.field_1755;
		if (screen == null) {
			lines.add("(no screen)");
			return lines;
		}
		lines.add(screen.getClass().getName() + ": " + screen.method_25440().getString());
		for (class_364 child : screen.getChildren()) {
			if (child instanceof class_342 field) {
				lines.add("  [field] " + field.method_1882());
			} else if (child instanceof class_339 widget) {
				lines.add("  [" + widget.method_25369().getString() + "]" + (widget.field_22763 ? "" : " (inactive)"));
			}
		}
		screenFrame().texts.forEach(text -> lines.add("  " + text.text()));
		return lines;
	}

	/** Draws one frame of the open screen (the mouse off it); the context keeps what was drawn. */
	public class_332 screenFrame() {
		class_332 context = new class_332(client.window.scaledWidth, client.window.scaledHeight);
		client.field_1755.method_25394(context, -1, -1, 0f);
		return context;
	}

	/** Clicks the first widget of the open screen whose label contains the text. */
	public boolean click(String label) {
		class_437 screen = client.field_1755;
		if (screen == null) {
			return false;
		}
		for (class_364 child : screen.getChildren()) {
			if (child instanceof class_339 widget && widget.method_25369().getString().contains(label)) {
				return click(widget.method_46426() + widget.method_25368() / 2.0, widget.method_46427() + widget.method_25364() / 2.0, 0);
			}
		}
		return false;
	}

	public boolean click(double x, double y, int button) {
		class_437 screen = client.field_1755;
		if (screen == null) {
			return false;
		}
		class_11909 click = new class_11909(x, y, button);
		boolean handled = screen.method_25402(click, false);
		if (client.field_1755 == screen) {
			screen.method_25406(click);
		}
		report();
		return handled;
	}

	/** Presses a mouse button at one point of the open screen, drags to another and releases there. */
	public boolean drag(double fromX, double fromY, double toX, double toY, int button) {
		class_437 screen = client.field_1755;
		if (screen == null) {
			return false;
		}
		boolean handled = screen.method_25402(new class_11909(fromX, fromY, button), false);
		screen.method_25403(new class_11909(toX, toY, button), toX - fromX, toY - fromY);
		screen.method_25406(new class_11909(toX, toY, button));
		report();
		return handled;
	}

	/** Types into the focused text field of the open screen (or the n-th field, counted from 0). */
	public boolean type(int fieldIndex, String text) {
		class_437 screen = client.field_1755;
		if (screen == null) {
			return false;
		}
		int index = 0;
		for (class_364 child : screen.getChildren()) {
			if (child instanceof class_342 field && (fieldIndex < 0 ? child == screen.getFocusedChild() : index++ == fieldIndex)) {
				field.method_1852(text);
				report();
				return true;
			}
		}
		return false;
	}

	/** The server answers the commands the client sent since the last tick. */
	private void answerCommands() {
		List<String> sent = client.networkHandler.sentCommands;
		for (; commandsAnswered < sent.size(); commandsAnswered++) {
			String[] words = sent.get(commandsAnswered).trim().split("\\s+");
			Consumer<String[]> answer = serverCommands.get(words[0].toLowerCase());
			if (answer != null) {
				answer.accept(words);
			}
		}
	}

	/** Adds what the player would newly see to the output. */
	private void report() {
		class_746 player = client.field_1724 != null ? client.field_1724 : shownPlayer;
		if (player != shownPlayer) {
			chatShown = 0;
			overlayShown = 0;
		}
		shownPlayer = player;
		if (player != null) {
			for (; chatShown < player.chatLog.size(); chatShown++) {
				output.add("[chat] " + player.chatLog.get(chatShown).getString());
			}
			for (; overlayShown < player.overlayLog.size(); overlayShown++) {
				output.add("[action bar] " + player.overlayLog.get(overlayShown).getString());
			}
		}
		for (; commandsShown < client.networkHandler.sentCommands.size(); commandsShown++) {
			output.add("[sent] /" + client.networkHandler.sentCommands.get(commandsShown));
		}
		for (; chatSentShown < client.networkHandler.sentChatMessages.size(); chatSentShown++) {
			output.add("[sent] " + client.networkHandler.sentChatMessages.get(chatSentShown));
		}
		if (client.field_1755 != shownScreen) {
			shownScreen = client.field_1755;
			output.add(shownScreen == null ? "[screen] closed"
					: "[screen] " + shownScreen.getClass().getSimpleName() + ": " + shownScreen.method_25440().getString());
		}
		if (client.lastDisconnectReason != null && !leftShown) {
			leftShown = true;
			output.add("[left the world] " + client.lastDisconnectReason.getString());
		}
	}

	/** Output lines since the last call. */
	public List<String> drain() {
		List<String> lines = List.copyOf(output);
		output.clear();
		return lines;
	}
}
