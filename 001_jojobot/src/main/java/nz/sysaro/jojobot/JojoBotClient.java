package nz.sysaro.jojobot;

import java.util.function.BooleanSupplier;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_7923;

@Environment(EnvType.CLIENT)
public final class JojoBotClient implements ClientModInitializer {

    private final BlockHighlighter highlighter = new BlockHighlighter();
    private final ChunkScanner baseFinder = new ChunkScanner();
    private final AutoBot autoBot = new AutoBot(baseFinder);
    private final EntityHighlights overlay = new EntityHighlights();
    private final AimAssist tickAction = new AimAssist(overlay);
    private final Freecam safetyGate = new Freecam();
    private final FlyController flyBot = new FlyController();
    private final AuctionAutoBuyer lootTicker = new AuctionAutoBuyer();

    private static final String botPrefix = "#bot";

    @Override
    public void onInitializeClient() {
        AuthorizationGate.runWhenAuthorized(this::registerAll);
    }

    private void registerAll() {
        BlockHighlighter.disableDepthTest();
        EventDispatcher.setDelegate(baseFinder);
        RtpBaseFinder.init(baseFinder);
        ConfigManager.init(highlighter, overlay, baseFinder);

        HudOverlay.registerHud();
        OnlinePresence.register();
        CuteDancerHud.register();

        KeyBindings.register();

        o.init(this::onChatMessage, highlighter, overlay, baseFinder, autoBot, flyBot, lootTicker);
        HudLayout.init(this::onChatMessage, highlighter, overlay, baseFinder, autoBot, flyBot,
                lootTicker);

        ZoomController.registerKey();

        // The gate polls the bot's live active state each tick.
        safetyGate.init((BooleanSupplier) autoBot::isActive);

        FreelookController.register();
        CommunityServer.register();
        flyBot.register();
        BoatDriver.register();
        AutoRelog.register();
        GuiState.register();

        // Tick actions.
        net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents.END_CLIENT_TICK.register((net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents.EndTick) autoBot::tick);
        net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents.END_CLIENT_TICK.register(
                client -> tickAction.tick(client, autoBot.isActive()));
        net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents.END_CLIENT_TICK.register((net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents.EndTick) lootTicker::tick);
        net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents.END_CLIENT_TICK.register((net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents.EndTick) highlighter::tick);
        net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents.END_CLIENT_TICK.register((net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents.EndTick) baseFinder::tick);

        net.fabricmc.fabric.api.client.message.v1.ClientSendMessageEvents.ALLOW_CHAT
                .register((net.fabricmc.fabric.api.client.message.v1.ClientSendMessageEvents.AllowChat) this::onChatMessage);

        RenderDispatch.init(autoBot, highlighter, baseFinder, overlay);
    }

    // Return false to swallow an outgoing chat message that this mod handled. Any
    // other message is passed through to the server untouched.
    private boolean onChatMessage(String message) {
        String trimmed = message.trim();
        String lower = trimmed.toLowerCase();
        if (!lower.equals(botPrefix) && !lower.startsWith(botPrefix + " ")) {
            return true; // not ours — let it send
        }

        String args = trimmed.substring(botPrefix.length()).trim();
        if (args.isEmpty()) {
            reply("Hello from Zevrion Client!");
            return false;
        }

        String[] parts = args.split("\\s+");
        switch (parts[0].toLowerCase()) {
            case "goto" -> handleGoto(parts);
            case "mine" -> handleMine(parts);
            case "base" -> handleBase(parts);
            case "loot" -> handleLoot(parts);
            case "fly" -> handleFly(parts);
            case "stop", "cancel" -> {
                autoBot.stop(class_310.method_1551());
                reply("Cancelled.");
            }
            default -> reply("Usage: #bot goto <x> <y> <z> | #bot mine <block> | #bot loot [on|off] | #bot fly [on|off] | #bot base finder | #bot cancel");
        }
        return false; // swallow #bot messages so the server never sees them
    }

    private void handleFly(String[] parts) {
        if (parts.length > 2) {
            reply("Usage: #bot fly [on|off]");
            return;
        }
        boolean enable;
        if (parts.length == 1) {
            enable = !flyBot.isEnabled();
        } else if (parts[1].equalsIgnoreCase("on")) {
            enable = true;
        } else if (parts[1].equalsIgnoreCase("off")) {
            enable = false;
        } else {
            reply("Usage: #bot fly [on|off]");
            return;
        }
        reply("Fly " + (flyBot.setEnabled(class_310.method_1551(), enable) ? "enabled." : "disabled."));
    }

    private void handleLoot(String[] parts) {
        if (parts.length > 2) {
            reply("Usage: #bot loot [on|off]");
            return;
        }
        boolean enable;
        if (parts.length == 1) {
            enable = !autoBot.isLooting();
        } else if (parts[1].equalsIgnoreCase("on")) {
            enable = true;
        } else if (parts[1].equalsIgnoreCase("off")) {
            enable = false;
        } else {
            reply("Usage: #bot loot [on|off]");
            return;
        }

        class_310 client = class_310.method_1551();
        if (enable) {
            if (!autoBot.isLooting()) {
                autoBot.startLoot(client);
            }
            reply("Loot Bot enabled. Descending to Y -50 before searching chests and shulkers.");
        } else {
            if (autoBot.isLooting()) {
                autoBot.stop(client);
            }
            reply("Loot Bot disabled.");
        }
    }

    private void handleBase(String[] parts) {
        if (parts.length < 2 || parts.length > 3 || !parts[1].equalsIgnoreCase("finder")) {
            reply("Usage: #bot base finder [on|off]");
            return;
        }

        boolean enable;
        if (parts.length == 2) {
            enable = baseFinder.toggle(class_310.method_1551());
        } else if (parts[2].equalsIgnoreCase("on")) {
            enable = baseFinder.setEnabled(class_310.method_1551(), true);
        } else if (parts[2].equalsIgnoreCase("off")) {
            enable = baseFinder.setEnabled(class_310.method_1551(), false);
        } else {
            reply("Usage: #bot base finder [on|off]");
            return;
        }
        reply(enable
                ? "Base finder enabled. Scanning received chunks for possible player builds."
                : "Base finder disabled and results cleared.");
    }

    private void handleMine(String[] parts) {
        if (parts.length != 2) {
            reply("Usage: #bot mine <block>");
            return;
        }
        class_2960 id = class_2960.method_12829(parts[1].toLowerCase());
        class_2248 block = id == null ? null : class_7923.field_41175.method_17966(id).orElse(null);
        if (block == null || block == class_2246.field_10124) {
            reply("Unknown block: " + parts[1]);
            return;
        }
        autoBot.mine(class_310.method_1551(), block);
        reply("Continuously mining " + class_7923.field_41175.method_10221(block) + ".");
    }

    private void handleGoto(String[] parts) {
        if (parts.length != 4) {
            reply("Usage: #bot goto <x> <y> <z>");
            return;
        }
        try {
            double x = Double.parseDouble(parts[1]);
            double y = Double.parseDouble(parts[2]);
            double z = Double.parseDouble(parts[3]);
            autoBot.goTo(x, y, z);
            reply("Going to " + x + ", " + y + ", " + z + ".");
        } catch (NumberFormatException e) {
            reply("Coordinates must be numbers.");
        }
    }

    private static void reply(String message) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 != null) {
            ChatMessenger.send(class_2561.method_43470(message), false);
        }
    }

}
