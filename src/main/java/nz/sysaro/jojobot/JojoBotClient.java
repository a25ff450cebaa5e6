package nz.sysaro.jojobot;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientSendMessageEvents;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_7923;

/**
 * Client entrypoint. Nothing is hooked up directly here; every listener is added only when
 * AuthorizationGate runs the registerHooks callback.
 */
@Environment(EnvType.CLIENT)
public final class JojoBotClient implements ClientModInitializer {
	private static final String BOT_PREFIX = "#bot";
	private final BlockHighlighter blockHighlighter = new BlockHighlighter();
	private final SuspiciousChunkScanner baseFinder = new SuspiciousChunkScanner();
	/**
	 * Field initializers run in declaration order, so baseFinder must stay above pathBot and
	 * overlay above aimAssist. Otherwise the constructor would receive null.
	 */
	private final AutoBot pathBot = new AutoBot(this.baseFinder);
	private final EntityHighlightRenderer overlay = new EntityHighlightRenderer();
	private final AimAssist aimAssist = new AimAssist(this.overlay);
	private final Freecam freecam = new Freecam();
	private final FlyController flyController = new FlyController();
	private final AuctionAutoBuyer autoBuyer = new AuctionAutoBuyer();

	@Override
	public void onInitializeClient() {
		AuthorizationGate.register(this::registerHooks);
	}

	private void registerHooks() {
		BlockHighlighter.disableDepthTest();
		WorldEvents.setListeners(this.baseFinder, this.blockHighlighter);
		RtpBaseFinder.initialize(this.baseFinder);
		ConfigManager.load(this.blockHighlighter, this.overlay, this.baseFinder);
		if (!ProductType.isModBuild()) {
			SaturationHud.register();
			CustomSky.register();
		}
		HudInfoOverlay.registerHud();
		if (!ProductType.isModBuild())
			PresenceClient.register();
		CuteDancerHud.register();
		KeybindGuide.register();
		Screens.register(this::onSendChat, this.blockHighlighter, this.overlay, this.baseFinder, this.pathBot,
				this.flyController, this.autoBuyer);
		ClickGui.register((String command) -> this.onSendChat(command), this.blockHighlighter, this.overlay,
				this.baseFinder, this.pathBot, this.flyController, this.autoBuyer);
		ZoomController.registerKey();
		// The supplier reads pathBot.isActive() each time it is asked, so freecam follows the
		// bot's current state rather than a copy.
		this.freecam.init(this.pathBot::isActive);
		FreeLookController.registerKeyBinding();
		ChunkCache.register();
		this.flyController.register();
		BoatDriver.register();
		FakeSpawners.register();
		GuiState.register();
		AutoRelog.register();
		SpectatorAlert.register();
		// Listeners on END_CLIENT_TICK run in registration order, so pathBot has already ticked
		// when aimAssist reads isActive() in the next listener.
		ClientTickEvents.END_CLIENT_TICK.register(this.pathBot::tick);
		ClientTickEvents.END_CLIENT_TICK.register((class_310 client) -> {
			this.aimAssist.updateAim(client, this.pathBot.isActive());
		});
		ClientTickEvents.END_CLIENT_TICK.register(this.autoBuyer::tick);
		ClientTickEvents.END_CLIENT_TICK.register(this.blockHighlighter::onClientTick);
		ClientTickEvents.END_CLIENT_TICK.register(this.baseFinder::tick);
		ClientReceiveMessageEvents.GAME
				.register((class_2561 message, boolean overlay) -> this.autoBuyer.handleChatMessage(message));
		// ALLOW_CHAT cancels the outgoing message when the listener returns false. onSendChat
		// therefore returns true for anything that is not a bot command.
		ClientSendMessageEvents.ALLOW_CHAT.register(this::onSendChat);
		WorldRenderEvents.AFTER_ENTITIES
				.register((WorldRenderContext worldRenderContext) -> PathRenderer.renderPath(worldRenderContext,
						this.pathBot));
		WorldRenderEvents.AFTER_ENTITIES.register(this.blockHighlighter::render);
		WorldRenderEvents.AFTER_ENTITIES.register(this.baseFinder::onWorldRender);
		WorldRenderEvents.AFTER_ENTITIES.register(this.overlay::render);
		WorldRenderEvents.AFTER_ENTITIES.register(TrajectoryRenderer::render);
		WorldRenderEvents.AFTER_ENTITIES.register(FakeSpawnerRenderer::render);
	}

	/**
	 * Matching is case-insensitive and needs "#bot" alone or followed by a space. "#BOT goto 1 2
	 * 3" is handled, while "#botx" or "#bot\tgoto" is sent as normal chat.
	 */
	private boolean onSendChat(String message) {
		String stripped = message.trim();
		String lowered = stripped.toLowerCase();
		if (!lowered.equals(BOT_PREFIX) && !lowered.startsWith(BOT_PREFIX + " "))
			return true;
		// The substring is taken from the trimmed, not lowered, text, so block names and numbers
		// keep their original case here.
		String args = stripped.substring(BOT_PREFIX.length()).trim();
		if (args.isEmpty()) {
			sendMessage("Hello from Demo Suite!");
			return false;
		}
		// args is trimmed and non-empty, so parts[0] is never empty.
		String[] parts = args.split("\\s+");
		switch (parts[0].toLowerCase()) {
		case "goto" -> this.handleGoto(parts);
		case "mine" -> this.handleMine(parts);
		case "base" -> this.handleBase(parts);
		case "loot" -> this.handleLoot(parts);
		case "fly" -> this.handleFly(parts);
		case "stop", "cancel" -> {
			this.pathBot.stop(class_310.method_1551());
			sendMessage("Cancelled.");
		}
		default -> sendMessage(
				"Usage: #bot goto <x> <y> <z> | #bot mine <block> | #bot loot [on|off] | #bot fly [on|off] | #bot base finder | #bot cancel");
		}
		// Any message with the prefix is consumed, including usage errors and unknown subcommands.
		return false;
	}

	/**
	 * With no argument the command toggles. The message reports the state setFlying returns, which
	 * may differ from the requested one.
	 */
	private void handleFly(String[] parts) {
		if (parts.length > 2) {
			sendMessage("Usage: #bot fly [on|off]");
			return;
		}
		boolean enabled;
		if (parts.length == 1) {
			enabled = !this.flyController.isFlying();
		} else if (parts[1].equalsIgnoreCase("on")) {
			enabled = true;
		} else if (parts[1].equalsIgnoreCase("off")) {
			enabled = false;
		} else {
			sendMessage("Usage: #bot fly [on|off]");
			return;
		}
		sendMessage("Fly " + (this.flyController.setFlying(class_310.method_1551(), enabled) ? "enabled." : "disabled."));
	}

	/**
	 * Calls are guarded by isLooting() so that "on" does not restart a running loot job. "off"
	 * likewise leaves a goto or mine job running, because stop() is called only while looting.
	 */
	private void handleLoot(String[] parts) {
		if (parts.length > 2) {
			sendMessage("Usage: #bot loot [on|off]");
			return;
		}
		boolean enabled;
		if (parts.length == 1) {
			enabled = !this.pathBot.isLooting();
		} else if (parts[1].equalsIgnoreCase("on")) {
			enabled = true;
		} else if (parts[1].equalsIgnoreCase("off")) {
			enabled = false;
		} else {
			sendMessage("Usage: #bot loot [on|off]");
			return;
		}
		class_310 instance = class_310.method_1551();
		if (enabled) {
			if (!this.pathBot.isLooting()) {
				this.pathBot.startLoot(instance);
			}
			sendMessage("Loot Bot enabled. Descending to Y -50 before searching chests and shulkers.");
		} else {
			if (this.pathBot.isLooting()) {
				this.pathBot.stop(instance);
			}
			sendMessage("Loot Bot disabled.");
		}
	}

	/**
	 * "finder" is required as the second word. toggle and setEnabled both return the resulting
	 * state, which picks the message.
	 */
	private void handleBase(String[] parts) {
		if (parts.length < 2 || parts.length > 3 || !parts[1].equalsIgnoreCase("finder")) {
			sendMessage("Usage: #bot base finder [on|off]");
			return;
		}
		boolean enabled;
		if (parts.length == 2) {
			enabled = this.baseFinder.toggle(class_310.method_1551());
		} else if (parts[2].equalsIgnoreCase("on")) {
			enabled = this.baseFinder.setEnabled(class_310.method_1551(), true);
		} else if (parts[2].equalsIgnoreCase("off")) {
			enabled = this.baseFinder.setEnabled(class_310.method_1551(), false);
		} else {
			sendMessage("Usage: #bot base finder [on|off]");
			return;
		}
		sendMessage(enabled
				? "Base finder enabled. Scanning received chunks for possible player builds."
				: "Base finder disabled and results cleared.");
	}

	private void handleMine(String[] parts) {
		if (parts.length != 2) {
			sendMessage("Usage: #bot mine <block>");
			return;
		}
		class_2960 id = class_2960.method_12829(parts[1].toLowerCase());
		// method_12829 can return null for an invalid id, which is checked before the registry
		// lookup.
		class_2248 block = id == null ? null : class_7923.field_41175.method_17966(id).orElse(null);
		// Lookup misses are rejected, and so is field_10124 even when it resolves.
		if (block == null || block == class_2246.field_10124) {
			sendMessage("Unknown block: " + parts[1]);
			return;
		}
		this.pathBot.mine(class_310.method_1551(), block);
		sendMessage("Continuously mining " + class_7923.field_41175.method_10221(block) + ".");
	}

	private void handleGoto(String[] parts) {
		if (parts.length != 4) {
			sendMessage("Usage: #bot goto <x> <y> <z>");
			return;
		}
		try {
			// parseDouble also accepts forms such as "1e2", "NaN" or "Infinity", and these reach
			// goTo unchanged.
			double x = Double.parseDouble(parts[1]);
			double y = Double.parseDouble(parts[2]);
			double z = Double.parseDouble(parts[3]);
			this.pathBot.goTo(x, y, z);
			sendMessage("Going to " + x + ", " + y + ", " + z + ".");
		} catch (NumberFormatException exception) {
			sendMessage("Coordinates must be numbers.");
		}
	}

	/**
	 * Messages are dropped without notice while field_1724 is null.
	 */
	private static void sendMessage(String string) {
		if (class_310.method_1551().field_1724 != null) {
			ChatMessenger.send(class_2561.method_43470(string), false);
		}
	}
}
