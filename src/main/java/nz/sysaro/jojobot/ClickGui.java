package nz.sysaro.jojobot;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_1299;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3675;
import net.minecraft.class_408;
import net.minecraft.class_437;
import net.minecraft.class_490;

/**
 * In-game ClickGUI:
 *  - Categories are draggable titled panels (drag with the left mouse button)
 *  - Modules are rows with a checkbox; right-click expands sub-settings
 *  - The bindable key (default F4) opens the GUI or locks the mouse again
 *  - Press F8 to get the full menu
 *  - Panel and HUD box positions persist between sessions; while the GUI is
 *    closed the panels are drawn on the HUD if the GUI is enabled
 */
@Environment(EnvType.CLIENT)
final class ClickGui {
    private static final int PANEL_WIDTH = 112;
    private static final float GUI_SCALE = 0.65F; // 35% smaller than native size
    private static final int STATE_VERSION = 3; // bump to re-layout panel positions
    private static final int HEADER_HEIGHT = 15;
    private static final int ROW_HEIGHT = 13;
    private static final int SUB_ROW_HEIGHT = 11;
    private static final int BOX_HEIGHT = 14; // height of a HUD box
    private static final int MARGIN = 6;
    private static final int PANEL_GAP = 6;
    private static final int BUTTON_WIDTH = 92;
    private static final int BUTTON_HEIGHT = 15;
    private static final int PANEL_BG = 0xD9090909;
    private static final int HEADER_BG = 0xEC170606;
    private static final int HEADER_HOVER = 0xF1250A0A;
    private static final int OUTLINE = 0xC75C1818;
    private static final int ROW_BG = 0xD5161616;
    private static final int ROW_HOVER = 0xE6282020;
    private static final int ROW_ON = 0xE53A1010;
    private static final int SUB_ROW_BG = 0xD3101010;
    private static final int ACCENT = 0xFFFF2525;
    private static final int TOGGLE_ON = 0xFF8E1818;
    private static final int TEXT = 0xFFF0F0F0;
    private static final int DIM_TEXT = 0xFFA6A6A6;

    private static final Gson stateGson = new GsonBuilder().setPrettyPrinting().create();
    private static final Path stateFile = FabricLoader.getInstance().getConfigDir().resolve("deaths-call-clickgui.json");
    private static final class_304 clickGuiKey = KeyBindingHelper.registerKeyBinding(new class_304("key.jojobot.clickgui_cursor",
            class_3675.class_307.field_1668, 293, class_304.class_11900.field_62556));

    // Set on registration; the static accessors read and write through it.
    private static ClickGui instance;

    private final Consumer<String> messageSink;
    private final BlockHighlighter blockEsp;
    private final EntityHighlightRenderer entityEsp;
    private final SuspiciousChunkScanner baseFinder;
    private final AutoBot bot;
    private final FlyController fly;
    private final AuctionAutoBuyer autoBuy;
    private final List<Category> categories = new ArrayList<>();
    private final ClickGuiState state = loadState();
    private boolean laidOut;
    private Category draggedPanel;
    private HudBox draggedBox;
    private boolean boxMoved;
    private int dragOffsetX;
    private int dragOffsetY;

    private ClickGui(Consumer<String> messageSink, BlockHighlighter blockEsp, EntityHighlightRenderer entityEsp, SuspiciousChunkScanner baseFinder, AutoBot bot,
            FlyController fly, AuctionAutoBuyer autoBuy) {
        this.messageSink = messageSink;
        this.blockEsp = blockEsp;
        this.entityEsp = entityEsp;
        this.baseFinder = baseFinder;
        this.bot = bot;
        this.fly = fly;
        this.autoBuy = autoBuy;
        buildCategories();
        // Older saved states get their panel positions laid out again.
        if (state.version == null || state.version.intValue() < STATE_VERSION) {
            for (Category category : categories) {
                category.state.x = -1;
                category.state.y = -1;
            }
            state.version = STATE_VERSION;
        }
    }

    static void register(Consumer<String> messageSink, BlockHighlighter blockEsp, EntityHighlightRenderer entityEsp, SuspiciousChunkScanner baseFinder,
            AutoBot bot, FlyController fly, AuctionAutoBuyer autoBuy) {
        ClickGui gui = new ClickGui(messageSink, blockEsp, entityEsp, baseFinder, bot, fly, autoBuy);
        instance = gui;
        HudElementRegistry.attachElementBefore(VanillaHudElements.CHAT, class_2960.method_60655("jojobot", "click_gui"),
                (context, tickCounter) -> gui.renderHud(context));
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            while (clickGuiKey.method_1436()) {
                if (client.field_1755 instanceof ClickGuiScreen screen) {
                    screen.closeScreen();
                    continue;
                }
                if (gui.isShown() && client.field_1755 == null && client.field_1687 != null && client.field_1724 != null) {
                    client.method_1507(gui.new ClickGuiScreen());
                }
            }
        });
        OffhandRefill.register();
        ClientFeatures.register();
    }

    static boolean isEnabled() {
        return instance == null || instance.isShown();
    }

    static void setEnabled(boolean enabled) {
        if (instance == null) {
            return;
        }
        instance.state.enabled = enabled;
        instance.saveState();
    }

    static void open(class_310 client) {
        if (instance != null && client != null && client.field_1724 != null && client.field_1687 != null) {
            instance.state.enabled = true;
            instance.saveState();
            client.method_1507(instance.new ClickGuiScreen());
            return;
        }
    }

    static int getSavedX(String key, int fallback) {
        if (instance == null) {
            return fallback;
        }
        Position position = instance.state.positions.get(key);
        return position != null && position.x >= 0 ? position.x : fallback;
    }

    static int getSavedY(String key, int fallback) {
        if (instance == null) {
            return fallback;
        }
        Position position = instance.state.positions.get(key);
        return position != null && position.y >= 0 ? position.y : fallback;
    }

    private void savePosition(String key, int x, int y) {
        Position position = state.positions.computeIfAbsent(key, k -> new Position());
        position.x = x;
        position.y = y;
    }

    private boolean isShown() {
        return state.enabled == null || state.enabled;
    }

    private void buildCategories() {
        categories.add(category("Combat",
                module("Aim Bot", this::isAimBotOn, this::toggleAimBot,
                        option(() -> entityEsp.isAimBotEnabled() ? "Auto Attack: " + (entityEsp.isAutoAttackEnabled() ? "On" : "Off") : "Auto Attack: Requires Aim Bot",
                                this::toggleAutoAttack),
                        option(() -> "Edit targets...", () -> openMenuTab(Screens.ScreenType.ESP))),
                module("Player ESP", entityEsp::isEnabled, () -> entityEsp.setEnabled(!entityEsp.isEnabled()),
                        option(() -> "Color: " + formatColor(entityEsp.getColor()), this::cyclePlayerColor)),
                module("Entity ESP", this::isEntityEspOn, this::toggleEntityEsp,
                        option(() -> "Edit targets/colors...", () -> openMenuTab(Screens.ScreenType.ESP))),
                module("Entity Tracer", this::isEntityTracerOn, this::toggleEntityTracer,
                        option(() -> "Edit targets/colors...", () -> openMenuTab(Screens.ScreenType.ESP)))));
        categories.add(category("Movement",
                module("Fly", fly::isActive, () -> fly.setFlying(class_310.method_1551(), !fly.isActive()),
                        option(() -> "Speed: " + FlyController.getSpeedLevel() + "x", FlyController::cycleSpeedLevel)),
                module("Boat Fly", BoatDriver::isEnabled, () -> BoatDriver.setEnabled(!BoatDriver.isEnabled()),
                        option(() -> "Speed: " + BoatDriver.getSpeedLevel() + "x", BoatDriver::cycleSpeedLevel),
                        option(() -> "No Clip (Solo): " + (BoatDriver.isNoClip() ? "On" : "Off"), () -> BoatDriver.setNoClip(!BoatDriver.isNoClip()))),
                module("Free Look", FreeLookController::isFreeLookActive, () -> FreeLookController.setFreeLook(class_310.method_1551(), !FreeLookController.isFreeLookActive()),
                        option(() -> "Freecam speed: " + Freecam.getSpeedLevel() + "x", Freecam::cycleSpeedLevel)),
                module("Zoom", () -> ZoomController.getZoomLevel() > 1, () -> ZoomController.setZoomLevel(ZoomController.getZoomLevel() > 1 ? 1 : 3),
                        option(() -> "Level: " + ZoomController.getZoomLevel() + "x", ZoomController::cycleZoomLevel)),
                module("Slow Anim", () -> TickScaler.getScale() > 1, () -> TickScaler.setScale(TickScaler.getScale() > 1 ? 1 : 5),
                        option(() -> "Speed: " + TickScaler.getScale() + "x", TickScaler::cycleScale))));
        categories.add(category("Donut",
                module("Base Finder", baseFinder::isEnabled, () -> baseFinder.setEnabled(class_310.method_1551(), !baseFinder.isEnabled()),
                        option(() -> "Mode: " + baseFinder.getMode().label, () -> baseFinder.setMode(baseFinder.getMode().next())),
                        option(() -> "Config: " + baseFinder.preset().name, baseFinder::nextPreset),
                        option(() -> "Edit " + baseFinder.preset().rules.size() + " rules...", () -> openMenuTab(Screens.ScreenType.ESP))),
                module("Loot Bot", bot::isLooting, this::toggleLootBot)));
        categories.add(category("Render",
                module("Block Outline", this::isBlockOutlineOn, this::toggleBlockOutline,
                        option(() -> "Width: " + blockEsp.getLineWidth() + "x", this::cycleOutlineWidth),
                        option(() -> "Edit blocks/colors...", () -> openMenuTab(Screens.ScreenType.RENDER))),
                module("Block Tracer", this::isBlockTracerOn, this::toggleBlockTracer,
                        option(() -> "Edit blocks/colors...", () -> openMenuTab(Screens.ScreenType.RENDER))),
                module("Item ESP", this::isItemEspOn, this::toggleItemEsp,
                        option(() -> "Edit item targets...", () -> openMenuTab(Screens.ScreenType.RENDER))),
                module("Item Tracer", this::isItemTracerOn, this::toggleItemTracer,
                        option(() -> "Edit item targets...", () -> openMenuTab(Screens.ScreenType.RENDER)))));
        categories.add(category("Bot",
                module("Bot Active", bot::isActive, () -> {
                    if (bot.isActive()) {
                        bot.stop(class_310.method_1551());
                    } else {
                        openMenuTab(Screens.ScreenType.BOT);
                    }
                },
                        option(() -> "Mining setup...", () -> openMenuTab(Screens.ScreenType.BOT)),
                        option(() -> "Go-to setup...", () -> openMenuTab(Screens.ScreenType.BOT)),
                        option(() -> "Stop bot", () -> bot.stop(class_310.method_1551()))),
                module("Loot Bot", bot::isLooting, this::toggleLootBot)));
        categories.add(category("Auto Buy",
                module("Auto Buy", autoBuy::isRunning, this::toggleAutoBuy,
                        option(() -> "Item: " + stripNamespace(AuctionAutoBuyer.getItemId()), null),
                        option(() -> "Max: " + AuctionAutoBuyer.getBuyPrice(), null),
                        option(() -> "Sell: " + AuctionAutoBuyer.getSellPrice(), null),
                        option(() -> AuctionAutoBuyer.getEnchantSpec().isBlank() ? "Enchants: Any" : "Enchants: " + AuctionAutoBuyer.getEnchantSpec(), null),
                        option(() -> "Full stack: " + (AuctionAutoBuyer.isStackOnly() ? "On" : "Off"), () -> autoBuy.setStackOnly(!AuctionAutoBuyer.isStackOnly())),
                        option(() -> "Edit setup...", () -> openMenuTab(Screens.ScreenType.AUTO_BUY)),
                        option(() -> "Status: " + autoBuy.getStatus(), null))));
        List<Module> clientModules = new ArrayList<>(List.of(
                module("Full Bright", FullBright::isEnabled, () -> FullBright.setEnabled(!FullBright.isEnabled())),
                module("No Weather", NoWeather::isEnabled, () -> NoWeather.setEnabled(!NoWeather.isEnabled())),
                module("Auto Totem", OffhandRefill::isEnabled, () -> OffhandRefill.setEnabled(!OffhandRefill.isEnabled())),
                module("Auto Relog", AutoRelog::isEnabled, () -> AutoRelog.setEnabled(!AutoRelog.isEnabled())),
                module("RTP Base Finder", RtpBaseFinder::isEnabled, () -> RtpBaseFinder.setActive(class_310.method_1551(), !RtpBaseFinder.isEnabled()),
                        option(() -> "Stop: " + RtpBaseFinder.describeTargets(), this::openRtpSettings)),
                module("Storage Reader", StorageReader::isEnabled, () -> StorageReader.setEnabled(!StorageReader.isEnabled())),
                module("AFK Black Screen", AfkScreen::isActive, () -> {
                    class_310 client = class_310.method_1551();
                    if (AfkScreen.isActive()) {
                        AfkScreen.stop(client);
                    } else {
                        AfkScreen.start(client);
                    }
                }),
                module("Show FPS", HudInfoOverlay::isFpsEnabled, () -> HudInfoOverlay.setFpsEnabled(!HudInfoOverlay.isFpsEnabled())),
                module("Show Ping", HudInfoOverlay::isPingEnabled, () -> HudInfoOverlay.setPingEnabled(!HudInfoOverlay.isPingEnabled())),
                module("Show Coords", HudInfoOverlay::isCoordsEnabled, () -> HudInfoOverlay.setCoordsEnabled(!HudInfoOverlay.isCoordsEnabled())),
                module("Staff Count", HudInfoOverlay::isStaffEnabled, () -> HudInfoOverlay.setStaffEnabled(!HudInfoOverlay.isStaffEnabled())),
                module("Recorded Bases", HudInfoOverlay::isRecordedBasesShown, () -> HudInfoOverlay.setRecordedBasesShown(!HudInfoOverlay.isRecordedBasesShown())),
                module("Spectator Alert", SpectatorAlert::isEnabled, () -> SpectatorAlert.setEnabled(!SpectatorAlert.isEnabled())),
                module("Cute", CuteDancerHud::isEnabled, () -> CuteDancerHud.setEnabled(!CuteDancerHud.isEnabled())),
                module("Player Hidder", TeleportRequestFilter::isEnabled, () -> TeleportRequestFilter.setEnabled(!TeleportRequestFilter.isEnabled())),
                module("Fake Spawners", FakeSpawners::isEnabled, () -> FakeSpawners.setEnabled(!FakeSpawners.isEnabled())),
                module("Custom Sidebar", CustomSidebar::isEnabled, () -> CustomSidebar.setEnabled(!CustomSidebar.isEnabled()),
                        option(() -> "Edit sidebar text...", () -> openMenuTab(Screens.ScreenType.CLIENT)))));
        if (!ProductType.isModBuild()) {
            clientModules.add(clientModules.size() - 1,
                    module("Custom Sky", CustomSky::isEnabled, () -> CustomSky.setEnabled(!CustomSky.isEnabled()),
                            option(() -> CustomSky.hasImage() ? "Change sky photo..." : "Choose sky photo...", CustomSky::chooseImage)));
            clientModules.add(8, module("Online Count", PresenceClient::isEnabled, () -> PresenceClient.setEnabled(!PresenceClient.isEnabled())));
        }
        if (ProductType.isExtended()) {
            clientModules.add(module("Fake Render Distance", FakeRenderDistance::isEnabled, () -> FakeRenderDistance.setEnabled(!FakeRenderDistance.isEnabled()),
                    option(() -> "Server: " + FakeRenderDistance.getServerDistance() + " | Render: " + FakeRenderDistance.getRenderDistance(), null)));
            clientModules.add(module("Inventory Hidder", InventoryHider::isEnabled, () -> InventoryHider.setEnabled(!InventoryHider.isEnabled()),
                    option(() -> "Icons: Totems | Names: Original", null)));
        }
        categories.add(category("Client", clientModules.toArray(size -> new Module[size])));
    }

    private Category category(String name, Module... modules) {
        PanelState panelState = state.panelStates.computeIfAbsent(name, key -> new PanelState());
        return new Category(name, List.of(modules), panelState);
    }

    private Module module(String title, BooleanSupplier isOn, Runnable toggle, Option... options) {
        return new Module(title, isOn, toggle, List.of(options));
    }

    private Option option(Supplier<String> label, Runnable action) {
        return new Option(label, action);
    }

    // Panels drawn on the HUD while no screen is open.
    private void renderHud(class_332 context) {
        class_310 client = class_310.method_1551();
        if (isShown() && client.field_1687 != null && !client.field_1690.field_1842 && client.field_1755 == null) {
            renderGui(context, -1, -1, false);
            return;
        }
    }

    private void renderGui(class_332 context, int mouseX, int mouseY, boolean interactive) {
        int scaledWidth = Math.max(1, (int) Math.ceil(context.method_51421() / GUI_SCALE));
        int scaledHeight = Math.max(1, (int) Math.ceil(context.method_51443() / GUI_SCALE));
        int scaledMouseX = mouseX < 0 ? -1 : (int) (mouseX / GUI_SCALE);
        int scaledMouseY = mouseY < 0 ? -1 : (int) (mouseY / GUI_SCALE);
        context.method_51448().pushMatrix();
        context.method_51448().scale(GUI_SCALE, GUI_SCALE);
        layoutPanels(scaledWidth, scaledHeight);
        for (Category category : categories) {
            category.clampToScreen(scaledWidth, scaledHeight);
            category.render(context, scaledMouseX, scaledMouseY, interactive);
        }
        if (interactive) {
            renderBackButton(context, scaledWidth, scaledMouseX, scaledMouseY);
            String hint = clickGuiKey.method_16007().getString()
                    + " lock mouse  |  Right-click settings  |  Drag titles or HUD boxes  |  F8 returns";
            context.method_25294(5, scaledHeight - 15, 11 + class_310.method_1551().field_1772.method_1727(hint), scaledHeight - 3,
                    0xB9050505);
            context.method_51433(class_310.method_1551().field_1772, hint, 8, scaledHeight - 13, DIM_TEXT, false);
        }
        context.method_51448().popMatrix();
        // HUD boxes live in unscaled screen coordinates.
        if (interactive) {
            renderHudBoxOutlines(context, mouseX, mouseY);
        }
    }

    private List<HudBox> collectHudBoxes() {
        List<HudBox> boxes = new ArrayList<>();
        if (!ProductType.isModBuild()) {
            PresenceClient.addHudEntries(boxes);
        }
        HudInfoOverlay.collectHudLines(boxes);
        return boxes;
    }

    private void renderHudBoxOutlines(class_332 context, int mouseX, int mouseY) {
        for (HudBox box : collectHudBoxes()) {
            int color = (draggedBox != null && draggedBox.key.equals(box.key)) || isInsideRect(mouseX, mouseY, box.x, box.y, box.width, box.height)
                    ? -1
                    : 0x99FF2525;
            context.method_25294(box.x - 1, box.y - 1, box.x + box.width + 1, box.y, color);
            context.method_25294(box.x - 1, box.y + box.height, box.x + box.width + 1, box.y + box.height + 1, color);
            context.method_25294(box.x - 1, box.y, box.x, box.y + box.height, color);
            context.method_25294(box.x + box.width, box.y, box.x + box.width + 1, box.y + box.height, color);
        }
    }

    // Places panels without a saved position left to right, wrapping to a new row.
    private void layoutPanels(int scaledWidth, int scaledHeight) {
        if (laidOut) {
            return;
        }
        int x = MARGIN;
        int y = MARGIN;
        int rowHeight = 0;
        for (Category category : categories) {
            if (category.state.x < 0 || category.state.y < 0) {
                if (x + PANEL_WIDTH > scaledWidth - MARGIN && x > MARGIN) {
                    x = MARGIN;
                    y += rowHeight + PANEL_GAP;
                    rowHeight = 0;
                }
                category.state.x = x;
                category.state.y = y;
            }
            x = category.state.x + PANEL_WIDTH + PANEL_GAP;
            rowHeight = Math.max(rowHeight, category.getHeight());
        }
        laidOut = true;
        saveState();
    }

    private boolean isBlockOutlineOn() {
        return blockEsp.getAllBlocks().stream().anyMatch(blockEsp::isBoxEnabled);
    }

    private boolean isBlockTracerOn() {
        return blockEsp.getAllBlocks().stream().anyMatch(blockEsp::isLineEnabled);
    }

    private void toggleBlockOutline() {
        Set<class_2248> blocks = blockEsp.getAllBlocks();
        boolean enable = !isBlockOutlineOn();
        if (blocks.isEmpty()) {
            blockEsp.setBoxEnabled(class_2246.field_10260, enable);
            return;
        }
        blocks.forEach(block -> blockEsp.setBoxEnabled(block, enable));
    }

    private void toggleBlockTracer() {
        Set<class_2248> blocks = blockEsp.getAllBlocks();
        boolean enable = !isBlockTracerOn();
        if (blocks.isEmpty()) {
            blockEsp.setLineEnabled(class_2246.field_10260, enable);
            return;
        }
        blocks.forEach(block -> blockEsp.setLineEnabled(block, enable));
    }

    private boolean isEntityEspOn() {
        return entityEsp.getTrackedEntityTypes().stream().filter(type -> type != class_1299.field_6097 && type != class_1299.field_6052)
                .anyMatch(entityEsp::isEntityBoxEnabled);
    }

    private boolean isEntityTracerOn() {
        return entityEsp.getTrackedEntityTypes().stream().anyMatch(entityEsp::isEntityTracerEnabled);
    }

    private boolean isAimBotOn() {
        return entityEsp.isAimBotEnabled();
    }

    private void toggleAutoAttack() {
        if (!entityEsp.isAimBotEnabled()) {
            entityEsp.setAutoAttackEnabled(false);
            return;
        }
        entityEsp.setAutoAttackEnabled(!entityEsp.isAutoAttackEnabled());
    }

    private void toggleEntityEsp() {
        var types = entityEsp.getTrackedEntityTypes();
        boolean enable = !isEntityEspOn();
        boolean changed = false;
        for (class_1299<?> type : types) {
            if (type != class_1299.field_6097 && type != class_1299.field_6052) {
                entityEsp.setEntityBoxEnabled(type, enable);
                changed = true;
            }
        }
        // No eligible targets yet: use the default one.
        if (!changed) {
            entityEsp.setEntityBoxEnabled(class_1299.field_6051, enable);
        }
    }

    private boolean isItemEspOn() {
        return entityEsp.getTrackedItems().stream().anyMatch(entityEsp::isItemBoxEnabled);
    }

    private boolean isItemTracerOn() {
        return entityEsp.getTrackedItems().stream().anyMatch(entityEsp::isItemTracerEnabled);
    }

    private void toggleItemEsp() {
        boolean enable = !isItemEspOn();
        if (entityEsp.getTrackedItems().isEmpty()) {
            entityEsp.setItemBoxEnabled(class_1802.field_8833, enable);
            return;
        }
        entityEsp.getTrackedItems().forEach(item -> entityEsp.setItemBoxEnabled(item, enable));
    }

    private void toggleItemTracer() {
        boolean enable = !isItemTracerOn();
        if (entityEsp.getTrackedItems().isEmpty()) {
            entityEsp.setItemTracerEnabled(class_1802.field_8833, enable);
            return;
        }
        entityEsp.getTrackedItems().forEach(item -> entityEsp.setItemTracerEnabled(item, enable));
    }

    private void toggleEntityTracer() {
        var types = entityEsp.getTrackedEntityTypes();
        boolean enable = !isEntityTracerOn();
        if (types.isEmpty()) {
            entityEsp.setEntityTracerEnabled(class_1299.field_6051, enable);
            return;
        }
        types.forEach(type -> entityEsp.setEntityTracerEnabled(type, enable));
    }

    private void toggleAimBot() {
        var types = entityEsp.getTrackedEntityTypes();
        boolean enable = !isAimBotOn();
        if (types.isEmpty()) {
            entityEsp.setAimBot(class_1299.field_6051, enable);
            return;
        }
        types.forEach(type -> entityEsp.setAimBot(type, enable));
    }

    private void toggleLootBot() {
        class_310 client = class_310.method_1551();
        if (bot.isLooting()) {
            bot.stop(client);
        } else {
            bot.startLoot(client);
        }
    }

    private void toggleAutoBuy() {
        class_310 client = class_310.method_1551();
        if (autoBuy.isRunning()) {
            autoBuy.stopBuying(client.field_1724);
        } else {
            autoBuy.startBuying(client);
        }
    }

    private void openMenuTab(Screens.ScreenType tab) {
        class_310 client = class_310.method_1551();
        draggedPanel = null;
        saveState();
        Screens.open(client, messageSink, blockEsp, entityEsp, baseFinder, bot, fly, autoBuy, tab);
    }

    private void openRtpSettings() {
        class_310 client = class_310.method_1551();
        draggedPanel = null;
        saveState();
        Screens.openRtpSettings(client, messageSink, blockEsp, entityEsp, baseFinder, bot, fly, autoBuy);
    }

    // Leaving for the F8 menu also hides the panels from the HUD.
    private void openF8Menu() {
        state.enabled = false;
        draggedPanel = null;
        saveState();
        Screens.open(class_310.method_1551(), messageSink, blockEsp, entityEsp, baseFinder, bot, fly, autoBuy);
    }

    private void renderBackButton(class_332 context, int scaledWidth, int mouseX, int mouseY) {
        int x = backButtonX(scaledWidth);
        int y = backButtonY((int) Math.ceil(context.method_51443() / GUI_SCALE));
        boolean hovered = isInsideRect(mouseX, mouseY, x, y, BUTTON_WIDTH, BUTTON_HEIGHT);
        context.method_25294(x - 1, y - 1, x + BUTTON_WIDTH + 1, y + BUTTON_HEIGHT + 1, OUTLINE);
        context.method_25294(x, y, x + BUTTON_WIDTH, y + BUTTON_HEIGHT, hovered ? HEADER_HOVER : HEADER_BG);
        context.method_25294(x, y, x + BUTTON_WIDTH, y + 1, ACCENT);
        context.method_25300(class_310.method_1551().field_1772, "Back to F8 Menu", x + (BUTTON_WIDTH / 2), y + 4, TEXT);
    }

    private int backButtonX(int scaledWidth) {
        return Math.max(MARGIN, scaledWidth - MARGIN - BUTTON_WIDTH);
    }

    private int backButtonY(int scaledHeight) {
        return Math.max(MARGIN, scaledHeight - MARGIN - BUTTON_HEIGHT);
    }

    // Drops the namespace from an id such as "minecraft:stone".
    private static String stripNamespace(String id) {
        if (id == null) {
            return "";
        }
        int colon = id.indexOf(':');
        return colon >= 0 ? id.substring(colon + 1) : id;
    }

    private void cycleOutlineWidth() {
        blockEsp.setLineWidth(blockEsp.getLineWidth() % 5 + 1);
    }

    private void cyclePlayerColor() {
        int[] colors = {16728149, 16721189, 16756768, 2478176, 2466047, 10506495, 16777215};
        int current = entityEsp.getColor();
        for (int i = 0; i < colors.length; i++) {
            if (colors[i] == current) {
                entityEsp.setColor(colors[(i + 1) % colors.length]);
                return;
            }
        }
        entityEsp.setColor(colors[0]);
    }

    private String formatColor(int color) {
        return String.format("#%06X", color & 0xFFFFFF);
    }

    // Writes to a temporary file first, then moves it over the state file.
    private void saveState() {
        try {
            Files.createDirectories(stateFile.getParent());
            Path tempFile = stateFile.resolveSibling(stateFile.getFileName() + ".tmp");
            try (Writer writer = Files.newBufferedWriter(tempFile)) {
                stateGson.toJson(state, writer);
            }
            try {
                Files.move(tempFile, stateFile, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (IOException e) {
                Files.move(tempFile, stateFile, StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException ignored) {
        }
    }

    private static ClickGuiState loadState() {
        if (!Files.isRegularFile(stateFile)) {
            return new ClickGuiState();
        }
        try {
            try (Reader reader = Files.newBufferedReader(stateFile)) {
                ClickGuiState loaded = stateGson.fromJson(reader, ClickGuiState.class);
                if (loaded != null && loaded.panelStates != null) {
                    if (loaded.positions == null) {
                        loaded.positions = new LinkedHashMap<>();
                    }
                    return loaded;
                }
            }
        } catch (IOException | RuntimeException ignored) {
        }
        return new ClickGuiState();
    }

    private static void drawCheckbox(class_332 context, int x, int y, boolean on) {
        context.method_25294(x, y, x + 12, y + 6, on ? TOGGLE_ON : 0xFF414141);
        int knobX = on ? x + 7 : x + 1;
        context.method_25294(knobX, y + 1, knobX + 4, y + 5, on ? 0xFFFFDADA : 0xFFA0A0A0);
    }

    private static boolean isInsideRect(double pointX, double pointY, int x, int y, int width, int height) {
        return pointX >= x && pointX < x + width && pointY >= y && pointY < y + height;
    }

    private static boolean rectsOverlap(int x1, int y1, int width1, int height1, int x2, int y2, int width2, int height2) {
        return x1 < x2 + width2 && x1 + width1 > x2 && y1 < y2 + height2 && y1 + height1 > y2;
    }

    /**
     * Saved position of a movable HUD overlay.
     * The key matches the saved-position key used by the HUD element.
     */
    @Environment(EnvType.CLIENT)
    private static final class Position {
        private int x = -1;
        private int y = -1;
    }

    @Environment(EnvType.CLIENT)
    private static final class ClickGuiState {
        private Map<String, PanelState> panelStates = new LinkedHashMap<>();
        // Movable HUD overlay positions, keyed by the element's position key.
        private Map<String, Position> positions = new LinkedHashMap<>();
        private Boolean enabled = Boolean.TRUE;
        private Integer version;
    }

    @Environment(EnvType.CLIENT)
    private final class Category {
        private final String name;
        private final List<Module> modules;
        private final PanelState state;

        private Category(String name, List<Module> modules, PanelState state) {
            this.name = name;
            this.modules = modules;
            this.state = state;
        }

        private int getHeight() {
            if (state.collapsed) {
                return HEADER_HEIGHT;
            }

            int height = HEADER_HEIGHT;
            for (Module module : modules) {
                height += ROW_HEIGHT;
                if (module.expanded) {
                    height += module.options.size() * SUB_ROW_HEIGHT;
                }
            }
            return height;
        }

        // A panel must stay fully reachable: pulling it off screen would make
        // its toggles unreachable, so keep it inside the screen bounds and
        // away from the back button.
        private void clampToScreen(int scaledWidth, int scaledHeight) {
            int height = Math.min(getHeight(), scaledHeight);
            state.x = Math.max(0, Math.min(state.x, Math.max(0, scaledWidth - PANEL_WIDTH)));
            state.y = Math.max(0, Math.min(state.y, Math.max(0, scaledHeight - height)));

            int buttonX = backButtonX(scaledWidth);
            int buttonY = backButtonY(scaledHeight);
            if (rectsOverlap(state.x, state.y, PANEL_WIDTH, height, buttonX - 1, buttonY - 1, BUTTON_WIDTH + 2, BUTTON_HEIGHT + 2)) {
                int above = buttonY - MARGIN - height;
                if (above >= 0) {
                    state.y = above;
                } else {
                    state.x = Math.max(0, buttonX - MARGIN - PANEL_WIDTH);
                }
            }
        }

        private void render(class_332 context, int mouseX, int mouseY, boolean interactive) {
            int x = state.x;
            int y = state.y;
            int height = getHeight();

            context.method_25294(x - 1, y - 1, x + PANEL_WIDTH + 1, y + height + 1, OUTLINE);
            context.method_25294(x, y, x + PANEL_WIDTH, y + height, PANEL_BG);
            context.method_25294(x, y, x + PANEL_WIDTH, y + HEADER_HEIGHT, interactive && isInsideRect(mouseX, mouseY, x, y, PANEL_WIDTH, HEADER_HEIGHT) ? HEADER_HOVER : HEADER_BG);
            context.method_25294(x, y, x + PANEL_WIDTH, y + 1, ACCENT);
            context.method_25300(class_310.method_1551().field_1772, name, x + (PANEL_WIDTH / 2), y + 4, TEXT);
            context.method_51433(class_310.method_1551().field_1772, state.collapsed ? "+" : "-", x + PANEL_WIDTH - 9, y + 4, DIM_TEXT, false);

            if (state.collapsed) {
                return;
            }

            int rowY = y + HEADER_HEIGHT;
            for (Module module : modules) {
                boolean hovered = interactive && isInsideRect(mouseX, mouseY, x, rowY, PANEL_WIDTH, ROW_HEIGHT);
                boolean on = module.isOn.getAsBoolean();
                context.method_25294(x, rowY, x + PANEL_WIDTH, rowY + ROW_HEIGHT, on ? ROW_ON : (hovered ? ROW_HOVER : ROW_BG));
                if (on) {
                    context.method_25294(x, rowY, x + 2, rowY + ROW_HEIGHT, ACCENT);
                }

                context.method_51433(class_310.method_1551().field_1772, module.title, x + 5, rowY + 3, on ? TEXT : DIM_TEXT, false);
                drawCheckbox(context, x + PANEL_WIDTH - 18, rowY + 4, on);
                if (!module.options.isEmpty()) {
                    context.method_51433(class_310.method_1551().field_1772, module.expanded ? "v" : ">", x + PANEL_WIDTH - 29, rowY + 3, DIM_TEXT, false);
                }
                rowY += ROW_HEIGHT;

                if (module.expanded) {
                    for (Option option : module.options) {
                        boolean optionHovered = interactive && isInsideRect(mouseX, mouseY, x, rowY, PANEL_WIDTH, SUB_ROW_HEIGHT);
                        context.method_25294(x, rowY, x + PANEL_WIDTH, rowY + SUB_ROW_HEIGHT, optionHovered && option.action != null ? ROW_HOVER : SUB_ROW_BG);
                        context.method_51433(class_310.method_1551().field_1772, option.label.get(), x + 9, rowY + 2, option.action == null ? 0xFF777777 : DIM_TEXT, false);
                        rowY += SUB_ROW_HEIGHT;
                    }
                }
            }
        }

        private boolean handleClick(double mouseX, double mouseY, int button) {
            int x = state.x;
            int y = state.y;

            if (isInsideRect(mouseX, mouseY, x, y, PANEL_WIDTH, HEADER_HEIGHT)) {
                if (button == 1 || (button == 0 && mouseX >= x + PANEL_WIDTH - 18)) {
                    state.collapsed = !state.collapsed;
                    saveState();
                    return true;
                }
                if (button == 0) {
                    // Start dragging the panel
                    dragOffsetX = (int) mouseX - x;
                    dragOffsetY = (int) mouseY - y;
                    draggedPanel = this;
                    return true;
                }
            }

            if (state.collapsed) {
                return false;
            }

            int rowY = y + HEADER_HEIGHT;
            for (Module module : modules) {
                if (isInsideRect(mouseX, mouseY, x, rowY, PANEL_WIDTH, ROW_HEIGHT)) {
                    if (button == 0) {
                        module.toggle.run();
                        return true;
                    }
                    if (button == 1 && !module.options.isEmpty()) {
                        module.expanded = !module.expanded;
                        return true;
                    }
                }
                rowY += ROW_HEIGHT;

                if (module.expanded) {
                    for (Option option : module.options) {
                        if (isInsideRect(mouseX, mouseY, x, rowY, PANEL_WIDTH, SUB_ROW_HEIGHT)) {
                            if (button == 0 && option.action != null) {
                                option.action.run();
                            }
                            return true;
                        }
                        rowY += SUB_ROW_HEIGHT;
                    }
                }
            }

            return false;
        }
    }

    @Environment(EnvType.CLIENT)
    private static final class PanelState {
        private int x = -1;
        private int y = -1;
        private boolean collapsed = true;
    }

    @Environment(EnvType.CLIENT)
    private record Option(Supplier<String> label, Runnable action) {
    }

    /**
     * Bounds of a movable HUD overlay as shown in the GUI; pressing and
     * releasing it without moving runs onClick.
     */
    @Environment(EnvType.CLIENT)
    static final class HudBox {
        private final String key;
        private final int x;
        private final int y;
        private final int width;
        private final int height;
        private final Runnable onClick;

        HudBox(String key, int x, int y, int width) {
            this(key, x, y, width, null);
        }

        HudBox(String key, int x, int y, int width, Runnable onClick) {
            this.key = key;
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = BOX_HEIGHT;
            this.onClick = onClick;
        }
    }

    @Environment(EnvType.CLIENT)
    private final class ClickGuiScreen extends class_437 {
        private ClickGuiScreen() {
            super(class_2561.method_43470("Zevrion Client ClickGUI"));
        }

        @Override
        protected void method_25426() {
            class_304.method_1437();
        }

        @Override
        public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
            renderGui(context, mouseX, mouseY, true);
        }

        @Override
        public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        }

        @Override
        public boolean method_25402(class_11909 click, boolean doubled) {
            double mouseX = click.comp_4798() / GUI_SCALE;
            double mouseY = click.comp_4799() / GUI_SCALE;
            int scaledWidth = Math.max(1, (int) Math.ceil(field_22789 / GUI_SCALE));
            int scaledHeight = Math.max(1, (int) Math.ceil(field_22790 / GUI_SCALE));

            // Back to F8 Menu
            if (click.method_74245() == 0 && isInsideRect(mouseX, mouseY, backButtonX(scaledWidth), backButtonY(scaledHeight), BUTTON_WIDTH, BUTTON_HEIGHT)) {
                openF8Menu();
                return true;
            }

            // Pick up HUD overlays before the panels: they float above the
            // panel area at 1:1 screen coordinates.
            if (click.method_74245() == 0) {
                List<HudBox> boxes = collectHudBoxes();
                for (int i = boxes.size() - 1; i >= 0; i--) {
                    HudBox box = boxes.get(i);
                    if (isInsideRect(click.comp_4798(), click.comp_4799(), box.x, box.y, box.width, box.height)) {
                        draggedBox = box;
                        boxMoved = false;
                        dragOffsetX = (int) click.comp_4798() - box.x;
                        dragOffsetY = (int) click.comp_4799() - box.y;
                        return true;
                    }
                }
            }

            // Iterate back to front so the topmost panel gets the click, and
            // bring it to the front of the render order.
            for (int i = categories.size() - 1; i >= 0; i--) {
                Category category = categories.get(i);
                if (category.handleClick(mouseX, mouseY, click.method_74245())) {
                    categories.remove(i);
                    categories.add(category);
                    return true;
                }
            }

            return true;
        }

        @Override
        public boolean method_25403(class_11909 click, double dragX, double dragY) {
            if (draggedBox != null && click.method_74245() == 0) {
                // HUD overlays move 1:1 on screen.
                int maxX = Math.max(0, field_22789 - draggedBox.width);
                int maxY = Math.max(0, field_22790 - draggedBox.height);
                int newX = Math.max(0, Math.min((int) click.comp_4798() - dragOffsetX, maxX));
                int newY = Math.max(0, Math.min((int) click.comp_4799() - dragOffsetY, maxY));
                if (newX != draggedBox.x || newY != draggedBox.y) {
                    boxMoved = true;
                }
                savePosition(draggedBox.key, newX, newY);
                return true;
            }

            if (draggedPanel != null && click.method_74245() == 0) {
                // Panels render at GUI_SCALE, so screen coordinates are divided
                // by the panel scale to move panels 1:1 with the cursor.
                draggedPanel.state.x = (int) (click.comp_4798() / GUI_SCALE) - dragOffsetX;
                draggedPanel.state.y = (int) (click.comp_4799() / GUI_SCALE) - dragOffsetY;
                draggedPanel.clampToScreen((int) Math.ceil(field_22789 / GUI_SCALE), (int) Math.ceil(field_22790 / GUI_SCALE));
                return true;
            }

            return super.method_25403(click, dragX, dragY);
        }

        @Override
        public boolean method_25406(class_11909 click) {
            if (draggedBox != null) {
                // A press-and-release without movement acts as a click.
                if (!boxMoved && draggedBox.onClick != null) {
                    draggedBox.onClick.run();
                }
                draggedBox = null;
                boxMoved = false;
                saveState();
                return true;
            }
            if (draggedPanel != null) {
                draggedPanel = null;
                saveState();
                return true;
            }

            return super.method_25406(click);
        }

        @Override
        public boolean method_25404(class_11908 input) {
            // The GUI key closes the GUI and locks the mouse again
            if (clickGuiKey.method_1417(input)) {
                closeScreen();
                return true;
            }
            if (Screens.getOpenMenuKey().method_1417(input)) {
                openF8Menu();
                return true;
            }
            if (field_22787.field_1690.field_1822.method_1417(input) && field_22787.field_1724 != null) {
                draggedPanel = null;
                field_22787.method_1507(new class_490(field_22787.field_1724));
                return true;
            }
            if (field_22787.field_1690.field_1890.method_1417(input)) {
                draggedPanel = null;
                field_22787.method_1507(new class_408("", false));
                return true;
            }
            if (field_22787.field_1690.field_1845.method_1417(input)) {
                draggedPanel = null;
                field_22787.method_1507(new class_408("/", false));
                return true;
            }
            // Escape closes the GUI
            if (input.comp_4795() == 256) {
                closeScreen();
                return true;
            }

            return super.method_25404(input);
        }

        private void closeScreen() {
            draggedPanel = null;
            draggedBox = null;
            saveState();
            field_22787.method_1507(null);
            field_22787.field_1729.method_1612();
        }

        @Override
        public boolean method_25421() {
            return false;
        }

        @Override
        public void method_25432() {
            draggedPanel = null;
            draggedBox = null;
            saveState();
        }

        public boolean method_73150() {
            return true;
        }
    }

    @Environment(EnvType.CLIENT)
    private static final class Module {
        private final String title;
        private final BooleanSupplier isOn;
        private final Runnable toggle;
        private final List<Option> options;
        private boolean expanded;

        private Module(String title, BooleanSupplier isOn, Runnable toggle, List<Option> options) {
            this.title = title;
            this.isOn = isOn;
            this.toggle = toggle;
            this.options = options;
        }
    }
}
