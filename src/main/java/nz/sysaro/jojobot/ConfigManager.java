package nz.sysaro.jojobot;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1299;
import net.minecraft.class_1792;
import net.minecraft.class_2248;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_7923;

/**
 * Saves every setting to one JSON file in the config directory and restores it at start-up.
 * The setters it restores through call save() themselves, so save() does nothing while a config
 * is being applied, and nothing before load() has restored the saved file.
 */
@Environment(EnvType.CLIENT)
final class ConfigManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String FILE_NAME = "zevrion-config.json";

    private static BlockHighlighter blockHighlighter;
    private static EntityHighlightRenderer entityHighlights;
    private static SuspiciousChunkScanner baseFinder;
    private static boolean loading;
    /** A saved Custom Sky is switched on at the first client tick, once its texture can be uploaded. */
    private static boolean skyPending;

    private ConfigManager() {
    }

    static void load(BlockHighlighter blocks, EntityHighlightRenderer entities, SuspiciousChunkScanner scanner) {
        blockHighlighter = blocks;
        entityHighlights = entities;
        baseFinder = scanner;
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (skyPending) {
                skyPending = false;
                CustomSky.setEnabled(true);
            }
        });

        Path file = configFile();
        if (!Files.isRegularFile(file)) {
            save();
            return;
        }
        ConfigData data;
        try {
            data = parse(Files.readString(file));
        } catch (IOException | RuntimeException e) {
            // An unreadable file leaves the defaults; the next save replaces it.
            return;
        }
        apply(data, true);
    }

    /** Applies a whole config (a named copy); null on success, otherwise a message for the user. */
    static String applyJson(String json) {
        ConfigData data;
        try {
            data = parse(json);
        } catch (RuntimeException e) {
            return "Config error: " + e.getMessage();
        }
        apply(data, false);
        save();
        return null;
    }

    /** The current settings as the file holds them. */
    static String toJson() {
        return GSON.toJson(collect());
    }

    /** Changes are written at once, as save() does. */
    static void markDirty() {
        save();
    }

    static void save() {
        if (loading || blockHighlighter == null) {
            return;
        }
        try {
            writeJson(configFile(), GSON, collect());
        } catch (IOException ignored) {
        }
    }

    /**
     * Writes JSON to a temporary file first, then moves it over the file, so a crash never leaves half a file (as
     * ClickGui saves its state). The mod's other JSON files are written the same way.
     */
    static void writeJson(Path file, Gson gson, Object value) throws IOException {
        Files.createDirectories(file.getParent());
        Path tempFile = file.resolveSibling(file.getFileName() + ".tmp");
        try (Writer writer = Files.newBufferedWriter(tempFile)) {
            gson.toJson(value, writer);
        }
        try {
            Files.move(tempFile, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            Files.move(tempFile, file, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    private static Path configFile() {
        return FabricLoader.getInstance().getConfigDir().resolve(FILE_NAME);
    }

    /** Keys missing from the JSON keep their current values. */
    private static ConfigData parse(String json) {
        JsonObject merged = GSON.toJsonTree(collect()).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
            merged.add(entry.getKey(), entry.getValue());
        }
        return GSON.fromJson(merged, ConfigData.class);
    }

    private static ConfigData collect() {
        ConfigData data = new ConfigData();

        for (class_2248 block : blockHighlighter.getAllBlocks()) {
            data.espBlocks.add(new BlockEsp(class_7923.field_41175.method_10221(block).toString(),
                    blockHighlighter.isBoxEnabled(block), blockHighlighter.isLineEnabled(block),
                    blockHighlighter.getBoxColor(block), blockHighlighter.getLineColor(block)));
        }
        data.espLineWidth = blockHighlighter.getLineWidth();

        data.playerBox = entityHighlights.isEnabled();
        data.playerColor = entityHighlights.getColor();
        for (class_1299<?> type : entityHighlights.getTrackedEntityTypes()) {
            data.espEntities.add(new EntityEsp(class_7923.field_41177.method_10221(type).toString(),
                    entityHighlights.isEntityBoxEnabled(type), entityHighlights.getEntityBoxColor(type),
                    entityHighlights.isEntityTracerEnabled(type), entityHighlights.getEntityTracerColor(type),
                    entityHighlights.hasAimBot(type)));
        }
        data.entityBoxesActive = entityHighlights.isAutoAttackEnabled();
        for (class_1792 item : entityHighlights.getTrackedItems()) {
            data.espItems.add(new ItemEsp(class_7923.field_41178.method_10221(item).toString(),
                    entityHighlights.isItemBoxEnabled(item), entityHighlights.isItemTracerEnabled(item)));
        }

        data.baseFinderEnabled = baseFinder.isEnabled();
        data.baseFinderMode = baseFinder.getMode().name();
        data.baseFinderPresets = baseFinder.getProfiles();
        data.baseFinderPreset = baseFinder.presetIndex();

        data.flySpeed = FlyController.getSpeedLevel();
        data.boatSpeed = BoatDriver.getSpeedLevel();
        data.boatNoClip = BoatDriver.isNoClip();
        data.freecamSpeed = Freecam.getSpeedLevel();
        data.freecamTargeting = Freecam.isFreecamTargeting();
        data.zoomLevel = ZoomController.getZoomLevel();
        data.slowAnimation = TickScaler.getScale();

        data.hudFps = HudInfoOverlay.isFpsEnabled();
        data.hudPing = HudInfoOverlay.isPingEnabled();
        data.hudCoords = HudInfoOverlay.isCoordsEnabled();
        data.hudStaff = HudInfoOverlay.isStaffEnabled();
        data.hudRecordedBases = HudInfoOverlay.isRecordedBasesShown();
        data.onlineCount = PresenceClient.isEnabled();
        data.saturationHud = SaturationHud.isEnabled();
        data.cuteDancer = CuteDancerHud.isEnabled();
        data.spectatorAlert = SpectatorAlert.isEnabled();

        data.sidebarEnabled = CustomSidebar.isEnabled();
        data.sidebarTitle = CustomSidebar.getTitle();
        data.sidebarLines = CustomSidebar.getLines();

        data.playerHider = TeleportRequestFilter.isEnabled();
        data.noWeather = NoWeather.isEnabled();
        data.fullBright = FullBright.isEnabled();
        data.fakeSpawners = FakeSpawners.isEnabled();
        data.customSky = skyPending || CustomSky.isEnabled();
        data.fakeRenderDistance = FakeRenderDistance.isEnabled();
        data.inventoryHider = InventoryHider.isEnabled();
        data.storageEsp = StorageReader.isEnabled();
        data.globalMap = ChunkCache.isEnabled();
        data.deathPings = ChunkCache.deathPingsEnabled();
        data.autoRelog = AutoRelog.isEnabled();
        data.offhandRefill = OffhandRefill.isEnabled();

        data.autoBuyItem = AuctionAutoBuyer.getItemId();
        data.autoBuyPrice = AuctionAutoBuyer.getBuyPrice();
        data.autoSellPrice = AuctionAutoBuyer.getSellPrice();
        data.autoBuyEnchants = AuctionAutoBuyer.getEnchantSpec();
        data.autoBuyStackOnly = AuctionAutoBuyer.isStackOnly();

        data.rtpBlocks = RtpBaseFinder.getBlockTargetCounts();
        data.rtpDisabledBlocks = RtpBaseFinder.getDisabledBlockIds();
        data.rtpItems = RtpBaseFinder.getItemTargetCounts();
        data.rtpDisabledItems = RtpBaseFinder.getDisabledItemIds();
        data.rtpRadius = RtpBaseFinder.getDelaySeconds();
        data.rtpSuspiciousChunks = RtpBaseFinder.isSuspiciousChunks();
        data.rtpDigDown = RtpBaseFinder.isDigDown();
        data.rtpShowScreen = RtpBaseFinder.isDisconnectOnFind();
        data.rtpSetHomeOnFind = RtpBaseFinder.isSetHomeOnFind();
        data.rtpRelog = RtpBaseFinder.isRelogEnabled();
        data.rtpRegion = RtpBaseFinder.getRegion();

        data.font = FontMenu.getCurrentFontId();
        return data;
    }

    private static void apply(ConfigData data, boolean startUp) {
        loading = true;
        try {
            // Entries missing from the config are switched off, so the result matches it.
            for (class_2248 block : blockHighlighter.getAllBlocks()) {
                blockHighlighter.setBoxEnabled(block, false);
                blockHighlighter.setLineEnabled(block, false);
            }
            for (BlockEsp esp : data.espBlocks) {
                class_7923.field_41175.method_17966(class_2960.method_12829(esp.id())).ifPresent(block -> {
                    blockHighlighter.setBoxEnabled(block, esp.box());
                    blockHighlighter.setLineEnabled(block, esp.line());
                    blockHighlighter.setBoxColor(block, esp.boxColor());
                    blockHighlighter.setLineColor(block, esp.lineColor());
                });
            }
            blockHighlighter.setLineWidth(data.espLineWidth);

            for (class_1299<?> type : entityHighlights.getTrackedEntityTypes()) {
                entityHighlights.setEntityBoxEnabled(type, false);
                entityHighlights.setEntityTracerEnabled(type, false);
                entityHighlights.setAimBot(type, false);
            }
            for (EntityEsp esp : data.espEntities) {
                class_7923.field_41177.method_17966(class_2960.method_12829(esp.id())).ifPresent(type -> {
                    entityHighlights.setEntityBoxEnabled(type, esp.box());
                    entityHighlights.setEntityBoxColor(type, esp.boxColor());
                    entityHighlights.setEntityTracerEnabled(type, esp.tracer());
                    entityHighlights.setEntityTracerColor(type, esp.tracerColor());
                    entityHighlights.setAimBot(type, esp.selected());
                });
            }
            // The player's box is kept apart from the other types; set it after them.
            entityHighlights.setEnabled(data.playerBox);
            entityHighlights.setColor(data.playerColor);
            // After the types, since it only turns on while one of them is selected.
            entityHighlights.setAutoAttackEnabled(data.entityBoxesActive);
            for (class_1792 item : entityHighlights.getTrackedItems()) {
                entityHighlights.setItemBoxEnabled(item, false);
                entityHighlights.setItemTracerEnabled(item, false);
            }
            for (ItemEsp esp : data.espItems) {
                class_7923.field_41178.method_17966(class_2960.method_12829(esp.id())).ifPresent(item -> {
                    entityHighlights.setItemBoxEnabled(item, esp.box());
                    entityHighlights.setItemTracerEnabled(item, esp.tracer());
                });
            }

            baseFinder.importProfiles(data.baseFinderPresets, data.baseFinderPreset);
            baseFinder.setMode(SuspiciousChunkScanner.ScanMode.fromName(data.baseFinderMode));
            baseFinder.setEnabled(class_310.method_1551(), data.baseFinderEnabled);

            FlyController.setSpeedLevel(data.flySpeed);
            BoatDriver.setSpeedLevel(data.boatSpeed);
            BoatDriver.setNoClip(data.boatNoClip);
            Freecam.setSpeedLevel(data.freecamSpeed);
            Freecam.setFreecamTargeting(data.freecamTargeting);
            ZoomController.setZoomLevel(data.zoomLevel);
            TickScaler.setScale(data.slowAnimation);

            HudInfoOverlay.setFpsEnabled(data.hudFps);
            HudInfoOverlay.setPingEnabled(data.hudPing);
            HudInfoOverlay.setCoordsEnabled(data.hudCoords);
            HudInfoOverlay.setStaffEnabled(data.hudStaff);
            HudInfoOverlay.setRecordedBasesShown(data.hudRecordedBases);
            PresenceClient.setEnabled(data.onlineCount);
            SaturationHud.setEnabled(data.saturationHud);
            CuteDancerHud.setEnabled(data.cuteDancer);
            SpectatorAlert.setEnabled(data.spectatorAlert);

            CustomSidebar.configure(data.sidebarEnabled, data.sidebarTitle, data.sidebarLines);

            TeleportRequestFilter.setEnabled(data.playerHider);
            NoWeather.setEnabled(data.noWeather);
            FullBright.setEnabled(data.fullBright);
            FakeSpawners.setEnabled(data.fakeSpawners);
            if (startUp) {
                skyPending = data.customSky;
            } else {
                CustomSky.setEnabled(data.customSky);
            }
            FakeRenderDistance.setEnabled(data.fakeRenderDistance);
            InventoryHider.setEnabled(data.inventoryHider);
            StorageReader.setEnabled(data.storageEsp);
            ChunkCache.setEnabled(data.globalMap);
            ChunkCache.setDeathPings(data.deathPings);
            AutoRelog.setEnabled(data.autoRelog);
            OffhandRefill.setEnabled(data.offhandRefill);

            AuctionAutoBuyer.applySettings(data.autoBuyItem, data.autoBuyPrice, data.autoSellPrice,
                    data.autoBuyEnchants, data.autoBuyStackOnly);

            RtpBaseFinder.configure(data.rtpBlocks, data.rtpDisabledBlocks, data.rtpItems, data.rtpDisabledItems,
                    data.rtpRadius, data.rtpSuspiciousChunks, data.rtpDigDown, data.rtpShowScreen,
                    data.rtpSetHomeOnFind, data.rtpRelog, data.rtpRegion, null);

            FontMenu.setCurrentFont(data.font);
        } finally {
            loading = false;
        }
    }

    /** The file's contents. */
    private static final class ConfigData {
        List<BlockEsp> espBlocks = new ArrayList<>();
        int espLineWidth;
        boolean playerBox;
        int playerColor;
        List<EntityEsp> espEntities = new ArrayList<>();
        boolean entityBoxesActive;
        List<ItemEsp> espItems = new ArrayList<>();

        boolean baseFinderEnabled;
        String baseFinderMode;
        List<BlockScanConfigs.Config> baseFinderPresets;
        int baseFinderPreset;

        int flySpeed;
        int boatSpeed;
        boolean boatNoClip;
        int freecamSpeed;
        boolean freecamTargeting;
        int zoomLevel;
        int slowAnimation;

        boolean hudFps;
        boolean hudPing;
        boolean hudCoords;
        boolean hudStaff;
        boolean hudRecordedBases;
        boolean onlineCount;
        boolean saturationHud;
        boolean cuteDancer;
        boolean spectatorAlert;

        boolean sidebarEnabled;
        String sidebarTitle;
        List<String> sidebarLines;

        boolean playerHider;
        boolean noWeather;
        boolean fullBright;
        boolean fakeSpawners;
        boolean customSky;
        boolean fakeRenderDistance;
        boolean inventoryHider;
        boolean storageEsp;
        boolean globalMap;
        boolean deathPings;
        boolean autoRelog;
        boolean offhandRefill;

        String autoBuyItem;
        String autoBuyPrice;
        String autoSellPrice;
        String autoBuyEnchants;
        boolean autoBuyStackOnly;

        Map<String, Integer> rtpBlocks;
        Set<String> rtpDisabledBlocks;
        Map<String, Integer> rtpItems;
        Set<String> rtpDisabledItems;
        int rtpRadius;
        boolean rtpSuspiciousChunks;
        boolean rtpDigDown;
        boolean rtpShowScreen;
        boolean rtpSetHomeOnFind;
        boolean rtpRelog;
        String rtpRegion;

        String font;
    }

    private record BlockEsp(String id, boolean box, boolean line, int boxColor, int lineColor) {
    }

    private record EntityEsp(String id, boolean box, int boxColor, boolean tracer, int tracerColor, boolean selected) {
    }

    private record ItemEsp(String id, boolean box, boolean tracer) {
    }
}
