package nz.sysaro.jojobot;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_11909;
import net.minecraft.class_1299;
import net.minecraft.class_156;
import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2561;
import net.minecraft.class_2758;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_3675;
import net.minecraft.class_437;
import net.minecraft.class_6382;
import net.minecraft.class_7923;

@Environment(EnvType.CLIENT)
final class Screens extends class_437 {
    private static final int PANEL_WIDTH = 244;
    private static final int PANEL_HEIGHT = 208;
    private static final int WIDE_PANEL_WIDTH = 310;
    private static final int SIDEBAR_EDITOR_HEIGHT = 260;
    private static final int SIDEBAR_EDITOR_WIDTH = 310;
    private static final int FINDER_HEIGHT = 260;
    private static final int FINDER_WIDTH = 310;
    private static final int SETTINGS_HEIGHT = 290;
    private static final int SETTINGS_SHORT_HEIGHT = 200;
    private static final int TAB_HEIGHT = 13;
    private static final int PANEL_PADDING = 6;
    private static final int CONTENT_WIDTH = 232;
    private static final int WIDE_CONTENT_WIDTH = 298;
    private static final int GAP = 2;
    private static final int SMALL_HEIGHT = 13;
    private static final int BUTTON_HEIGHT = 14;
    private static final int UNIT = 1;
    private static final int PANEL_FILL = -268106491;
    private static final int PANEL_BORDER = -11919328;
    private static final int HEADER_TOP = -14022648;
    private static final int HEADER_BOTTOM = -15596026;
    private static final int BUTTON_BG = -434760170;
    private static final int BUTTON_HOVER = -13756392;
    private static final int SELECTED_OUTLINE = -267382768;
    private static final int WHITE = -1;
    private static final int TEXT_LIGHT = -855310;
    private static final int TEXT_DIM = -4868683;
    private static final int GOLD = -57312;
    private static final int ORANGE = -53200;
    private static final int SOFT_GOLD = -2615272;
    private static final int PINK = -42406;
    private static final int AUTO_TINT = -2088928;
    private static final int ON_TINT = -51144;
    private static final int MUTED = -8947849;
    private static final int SMALL_PAD = 8;
    private static final int HEADER_PAD = 18;
    private static final int HALF_GAP = 2;
    private static final int PAD = 6;
    private static final int ICON_SIZE = 16;
    private static final int PREVIEW_WIDTH = 148;
    private static final int LINE_STEP = 12;
    private static final int LIST_GAP = 14;
    private static final int ICON_BOX = 16;
    private static final int SIDE_BUTTON_WIDTH = 50;
    private static final int INNER_PAD = 8;
    private static final int ROW_HEIGHT = 12;
    private static final int PICKER_WIDTH = 170;
    private static final int PICKER_HEIGHT = 106;
    private static final int[] PALETTE = {16724016, 16744448, 16766720, 8453888, 53344, 58853, 1740031, 9060607,
            16744608, 16756848, 16773248, 13172624, 8454064, 8454143, 9488639, 13668607, 9113616, 9127187, 8421376,
            1207080, 555128, 1060464, 4198512, 9113696, 16777215, 14211288, 11579568, 8947848, 6316128, 4210752,
            2105376, 0};
    private static final class_304 openMenuKey = KeyBindingHelper.registerKeyBinding(new class_304("key.jojobot.open_command_menu", class_3675.class_307.field_1668, 297, class_304.class_11900.field_62556));
    private static String outlineBlockId = "spawner";
    private static String entityId = "zombie";
    private static String itemId = "elytra";
    private static String mineBlockId = "diamond_ore";
    private static String blockId = "chest";
    private static ScreenType currentTab = ScreenType.ESP;
    private final Consumer<String> commandSender;
    private final BlockHighlighter highlighter;
    private final EntityHighlightRenderer espSettings;
    private final SuspiciousChunkScanner scanner;
    private final AutoBot miner;
    private final FlyController flyControl;
    private final AuctionAutoBuyer autoBuy;
    private class_339 modeButton;
    private class_339 presetButton;
    private class_339 ruleButton;
    private class_342 outlineBlockField;
    private class_342 presetNameField;
    private class_342 ruleBlockField;
    private class_342 ruleCountField;
    private class_342 growthField;
    private class_342 shaftLengthField;
    private class_339 outlineButton;
    private class_339 tracerButton;
    private class_339 outlineWidthButton;
    private class_339 zoomButton;
    private class_339 slowAnimButton;
    private class_339 playerEspButton;
    private class_342 entityIdField;
    private class_342 itemIdField;
    private class_339 entityOutlineButton;
    private class_339 entityTracerButton;
    private class_342 mineBlockField;
    private class_342 coordXField;
    private class_342 coordYField;
    private class_342 coordZField;
    private class_342 autoBuyItemField;
    private class_342 maxPriceField;
    private class_342 sellPriceField;
    private class_342 enchantField;
    private class_342 delayField;
    private class_342 targetIdField;
    private class_342 targetAmountField;
    private final Map<String, class_342> targetCountFields = new LinkedHashMap<>();
    private class_342 sidebarTitleField;
    private final List<class_342> sidebarRowFields = new ArrayList<>();
    private boolean suppressOutlineBlockSuggest;
    private boolean suppressBlockSuggest;
    private boolean editingRules;
    private boolean editingSidebar;
    private boolean moreSettings;
    private boolean rtpSettings;
    private boolean savedFindsView;
    private boolean targetsView;
    private boolean groundItemTargets;
    private int targetScroll;
    private int savedScroll;
    private int selectedRule;
    private boolean rulePickerOpen;
    private int ruleScroll;
    private int presetY = -1;
    private int blocksY = -1;
    private int searchY = -1;
    private int summaryY = -1;
    private int summaryTextY = -1;
    private int blocksRequiredY = -1;
    private int growthY = -1;
    private int unusedY = -1;
    private int matchRulesY = -1;
    private int hiddenShaftY = -1;
    private int belowZeroY = -1;
    private int shaftY = -1;
    private boolean suppressEntitySuggest;
    private boolean suppressItemSuggest;
    private boolean blockListOpen;
    private int blockScroll;
    private boolean entityListOpen;
    private int entityScroll;
    private boolean itemListOpen;
    private int itemScroll;
    private ColorTarget colorTarget;
    private class_342 suggestInput;
    private String suggestText = "";
    private int suggestScroll;
    private class_342 acceptedInput;
    private String acceptedText = "";
    private long lastFrameNanos;
    private float frameSeconds = 1 / 60f;
    private static String statusText = "READY";

    static class_304 getOpenMenuKey() {
        return openMenuKey;
    }

    static String getOpenMenuKeyName() {
        return openMenuKey.method_16007().getString();
    }

    static void register(final Consumer<String> commandSender,
                         final BlockHighlighter highlighter,
                         final EntityHighlightRenderer espSettings,
                         final SuspiciousChunkScanner scanner,
                         final AutoBot miner,
                         final FlyController flyControl,
                         final AuctionAutoBuyer autoBuy) {
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            while (openMenuKey.method_1436()) {
                if (client.field_1724 != null && client.field_1755 == null) {
                    if (ClickGui.isEnabled()) {
                        ClickGui.open(client);
                        continue;
                    }
                    open(client, commandSender, highlighter, espSettings, scanner, miner, flyControl, autoBuy);
                }
            }
        });
    }

    static void open(class_310 client,
                     Consumer<String> commandSender,
                     BlockHighlighter highlighter,
                     EntityHighlightRenderer espSettings,
                     SuspiciousChunkScanner scanner,
                     AutoBot miner,
                     FlyController flyControl,
                     AuctionAutoBuyer autoBuy) {
        client.method_1507(new Screens(commandSender, highlighter, espSettings, scanner, miner, flyControl, autoBuy));
    }

    static void open(class_310 client,
                     Consumer<String> commandSender,
                     BlockHighlighter highlighter,
                     EntityHighlightRenderer espSettings,
                     SuspiciousChunkScanner scanner,
                     AutoBot miner,
                     FlyController flyControl,
                     AuctionAutoBuyer autoBuy,
                     ScreenType initialTab) {
        currentTab = initialTab;
        open(client, commandSender, highlighter, espSettings, scanner, miner, flyControl, autoBuy);
    }

    static void openRtpSettings(class_310 client,
                           Consumer<String> commandSender,
                           BlockHighlighter highlighter,
                           EntityHighlightRenderer espSettings,
                           SuspiciousChunkScanner scanner,
                           AutoBot miner,
                           FlyController flyControl,
                           AuctionAutoBuyer autoBuy) {
        currentTab = ScreenType.CLIENT;
        Screens screen = new Screens(commandSender, highlighter, espSettings, scanner, miner, flyControl, autoBuy);
        screen.moreSettings = true;
        screen.rtpSettings = true;
        client.method_1507(screen);
    }

    private Screens(Consumer<String> commandSender,
                    BlockHighlighter highlighter,
                    EntityHighlightRenderer espSettings,
                    SuspiciousChunkScanner scanner,
                    AutoBot miner,
                    FlyController flyControl,
                    AuctionAutoBuyer autoBuy) {
        super(class_2561.method_43470("Zevrion Client Controls"));
        this.commandSender = commandSender;
        this.highlighter = highlighter;
        this.espSettings = espSettings;
        this.scanner = scanner;
        this.miner = miner;
        this.flyControl = flyControl;
        this.autoBuy = autoBuy;
    }

    @Override
    protected void method_25426() {
        modeButton = null;
        presetButton = null;
        ruleButton = null;
        outlineBlockField = null;
        presetNameField = null;
        ruleBlockField = null;
        ruleCountField = null;
        growthField = null;
        shaftLengthField = null;
        presetY = -1;
        blocksY = -1;
        searchY = -1;
        summaryY = -1;
        summaryTextY = -1;
        blocksRequiredY = -1;
        growthY = -1;
        unusedY = -1;
        matchRulesY = -1;
        hiddenShaftY = -1;
        belowZeroY = -1;
        shaftY = -1;
        outlineButton = null;
        tracerButton = null;
        outlineWidthButton = null;
        playerEspButton = null;
        entityIdField = null;
        itemIdField = null;
        entityOutlineButton = null;
        entityTracerButton = null;
        mineBlockField = null;
        coordXField = null;
        coordYField = null;
        coordZField = null;
        autoBuyItemField = null;
        maxPriceField = null;
        sellPriceField = null;
        enchantField = null;
        delayField = null;
        targetIdField = null;
        targetAmountField = null;
        targetCountFields.clear();
        sidebarTitleField = null;
        sidebarRowFields.clear();

        int panelX = panelX();

        if (editingSidebar) {
            buildSidebarEditor(panelX + PAD, panelY() + 21);
            return;
        }

        if (editingRules) {
            buildPresetEditor(panelX + PAD, panelY() + 21);
            return;
        }
        if (savedFindsView) {
            buildSavedFindsTab(panelX + PAD, panelY() + 21);
            return;
        }
        if (targetsView) {
            buildRtpTargetTab(panelX + PAD, panelY() + 21);
            return;
        }
        if (rtpSettings) {
            buildRtpTab(panelX + PAD, panelY() + 21);
            return;
        }

        ScreenType[] tabs = visibleTabs();
        if (ProductType.isModBuild() && (currentTab == ScreenType.MAP || currentTab == ScreenType.CONFIG)) {
            currentTab = ScreenType.CLIENT;
        }
        int tabY = panelY() + 20;
        int tabWidth = (CONTENT_WIDTH - GAP * (tabs.length - 1)) / tabs.length;
        for (int i = 0; i < tabs.length; i++) {
            ScreenType tab = tabs[i];
            int x = panelX + PAD + i * (tabWidth + GAP);
            int width = (i == tabs.length - 1) ? panelX + PANEL_WIDTH - PAD - x : tabWidth;
            method_37063(new TabButton(tab, x, tabY, width));
        }

        int contentX = panelX + PAD;
        int contentY = panelY() + 37;
        switch (currentTab) {
            case ESP -> buildEspTab(contentX, contentY);
            case RENDER -> buildRenderTab(contentX, contentY);
            case BOT -> buildBotTab(contentX, contentY);
            case CLIENT -> {
                if (moreSettings) buildClientMoreTab(contentX, contentY);
                else buildClientTab(contentX, contentY);
            }
            case AUTO_BUY -> buildAutoBuyTab(contentX, contentY);
            case MAP -> buildMapTab(contentX, contentY);
            case CONFIG -> buildClientTab(contentX, contentY);
        }
    }

    private static ScreenType[] visibleTabs() {
        if (ProductType.isModBuild()) {
            return new ScreenType[] {
                ScreenType.ESP, ScreenType.RENDER, ScreenType.BOT, ScreenType.CLIENT, ScreenType.AUTO_BUY
            };
        }
        return ScreenType.values();
    }

    private void buildMapTab(int x, int y) {
        addToggle("GLOBAL MAP", x, y, ChunkCache::isEnabled, () -> {
            boolean enabled = !ChunkCache.isEnabled();
            ChunkCache.setEnabled(enabled);
            statusText = enabled ? "ON - DONUTSMP OVERWORLD ONLY" : "OFF";
            method_41843();
        });
        addToggle("DEATH PINGS - 30 MIN", x, nextRow(y), ChunkCache::deathPingsEnabled, () -> {
            boolean enabled = !ChunkCache.deathPingsEnabled();
            ChunkCache.setDeathPings(enabled);
            statusText = enabled ? "DEATH PINGS ON" : "DEATH PINGS OFF";
            method_41843();
        });
        addActionButton("PING BASE - 24 HOURS", x, row(y, 2), CONTENT_WIDTH, () -> {
            statusText = "SENDING BASE PING...";
            method_41843();
            ChunkCache.pingBase().whenComplete((message, error) -> class_310.method_1551().execute(() -> {
                statusText = error == null ? message : errorMessage(error);
                if (class_310.method_1551().field_1755 == this) method_41843();
            }));
        });
        addActionButton("OPEN GLOBAL MAP WEBSITE", x, row(y, 3), CONTENT_WIDTH,
                () -> class_156.method_668().method_673(ChunkCache.websiteUrl()));
        addLabel("STATUS: " + ChunkCache.status(), x, row(y, 4), CONTENT_WIDTH);
        addLabel(statusText, x, row(y, 5), CONTENT_WIDTH);
        addLabel("BASE PING COOLDOWN: 5 MIN", x, row(y, 6), CONTENT_WIDTH);
    }

    private static String errorMessage(Throwable error) {
        Throwable root = error;
        while (root.getCause() != null) root = root.getCause();
        String message = root.getMessage();
        return message == null || message.isBlank() ? "MAP REQUEST FAILED" : message.toUpperCase(Locale.ROOT);
    }

    private void buildEspTab(int x, int y) {
        addToggle("BASE FINDER", x, y, scanner::isEnabled,
                () -> sendCommand(scanner.isEnabled() ? "#bot base finder off" : "#bot base finder on"));
        if (scanner.getMode() == SuspiciousChunkScanner.ScanMode.CUSTOM) {
            final int editWidth = 42;
            modeButton = addActionButton(modeLabel(), x, nextRow(y), CONTENT_WIDTH - editWidth - GAP, this::cycleBaseFinderMode);
            addActionButton("EDIT", x + CONTENT_WIDTH - editWidth, nextRow(y), editWidth, () -> {
                editingRules = true;
                selectedRule = 0;
                rulePickerOpen = false;
                colorTarget = null;
                method_41843();
            });
        } else {
            modeButton = addActionButton(modeLabel(), x, nextRow(y), CONTENT_WIDTH, this::cycleBaseFinderMode);
        }

        final int gap = GAP;
        final int width = (CONTENT_WIDTH - gap) / 2;
        final int r1 = row(y, 2);
        addToggle("PLAYER ESP", x, r1, width, espSettings::isEnabled,
                () -> setPlayerEsp(!espSettings.isEnabled()));
        playerEspButton = addColorRow(x + width + gap, r1, CONTENT_WIDTH - width - gap, ColorTarget.PLAYER);

        final int entityPickWidth = CONTENT_WIDTH - SIDE_BUTTON_WIDTH - GAP;
        entityIdField = addTextField(x, row(y, 3), entityPickWidth, "ENTITY ID", stripMinecraftNamespace(entityId));
        entityIdField.method_1863(this::onEntityIdTyped);
        addActionButton("ENTITIES", x + entityPickWidth + GAP, row(y, 3), SIDE_BUTTON_WIDTH, () -> {
            entityListOpen = !entityListOpen;
            entityScroll = 0;
            blockListOpen = false;
            colorTarget = null;
        });
        addToggle("ENTITY OUTLINE", x, row(y, 4), () -> {
            class_1299<?> e = findEntityType(entityIdField.method_1882());
            return e != null && espSettings.isEntityBoxEnabled(e);
        }, () -> { class_1299<?> e = requireEntity(); if (e != null) setEntityOutline(!espSettings.isEntityBoxEnabled(e)); });
        entityOutlineButton = addColorRow(x, row(y, 5), ColorTarget.ENTITY);
        addToggle("ENTITY TRACER", x, row(y, 6), () -> {
            class_1299<?> e = findEntityType(entityIdField.method_1882());
            return e != null && espSettings.isEntityTracerEnabled(e);
        }, () -> { class_1299<?> e = requireEntity(); if (e != null) setEntityTracer(!espSettings.isEntityTracerEnabled(e)); });
        entityTracerButton = addColorRow(x, row(y, 7), ColorTarget.ENTITY_TRACER);
        addToggle("AIM BOT", x, row(y, 8), () -> {
            class_1299<?> e = findEntityType(entityIdField.method_1882());
            return e != null && espSettings.hasAimBot(e);
        }, () -> { class_1299<?> e = requireEntity(); if (e != null) setAimBot(!espSettings.hasAimBot(e)); });
        addToggle("AUTO ATTACK (REQUIRES AIM BOT)", x, row(y, 9), espSettings::isAutoAttackEnabled, () -> {
            if (!espSettings.isAimBotEnabled()) {
                espSettings.setAutoAttackEnabled(false);
                sendFeedback("Enable Aim Bot for at least one entity before enabling Auto Attack.");
            } else {
                espSettings.setAutoAttackEnabled(!espSettings.isAutoAttackEnabled());
            }
        });
    }

    private void buildPresetEditor(int x, int presetY) {
        final BlockScanConfigs.Config preset = scanner.preset();
        selectedRule = Math.max(0, Math.min(selectedRule, Math.max(0, preset.rules.size() - 1)));
        final int gap = GAP;
        final int doneWidth = 48;
        final int width = WIDE_CONTENT_WIDTH;

        this.presetY = presetY;
        int presetRow = presetY + 10;
        presetButton = addActionButton(presetLabel(), x, presetRow, width - doneWidth - gap, this::selectNextPreset);
        addFlatButton("DONE", x + width - doneWidth, presetRow, doneWidth, () -> {
            editingRules = false;
            rulePickerOpen = false;
            method_41843();
        });

        presetNameField = addTextField(x, presetRow + 15, width - 58 - gap, "PRESET NAME", preset.name);
        addFlatButton("RENAME", x + width - 58, presetRow + 15, 58, this::renamePreset);

        final int config3Width = (width - gap * 2) / 3;
        final int configRow = presetRow + 30;
        addFlatButton("NEW", x, configRow, config3Width, () -> copyPreset(false));
        addFlatButton("COPY", x + config3Width + gap, configRow, config3Width, () -> copyPreset(true));
        addFlatButton("DELETE", x + (config3Width + gap) * 2, configRow, width - config3Width * 2 - gap * 2, this::deletePreset);

        this.blocksY = presetY + 58;
        int blockRow = this.blocksY + 10;
        ruleBlockField = addTextField(x, blockRow, width - doneWidth - gap, "BLOCK ID", stripMinecraftNamespace(blockId));
        ruleBlockField.method_1863(this::onBlockIdTyped);
        addFlatButton("ADD", x + width - doneWidth, blockRow, doneWidth, this::addRule);
        int ruleRow = blockRow + 15;
        ruleButton = addActionButton(ruleLabel(), x, ruleRow, width - 62, this::toggleRuleList);
        class_339 removeButton = addFlatButton("REMOVE", x + width - 60, ruleRow, 60, this::removeRule);
        BlockScanConfigs.Rule selectedRuleState = scanner.rule(selectedRule);
        removeButton.field_22763 = selectedRuleState != null;

        final int wideLabelWidth = 138;
        final int wideValueWidth = width - wideLabelWidth - doneWidth - gap * 2;
        final int wideRightX = x + wideLabelWidth + gap;
        final int wideApplyX = x + width - doneWidth;

        blocksRequiredY = ruleRow + 15;
        addLabel("Blocks Required", x, blocksRequiredY, wideLabelWidth);
        ruleCountField = addTextField(wideRightX, blocksRequiredY, wideValueWidth, "COUNT",
                selectedRuleState == null ? "" : Integer.toString(selectedRuleState.minimumCount));
        ruleCountField.field_22763 = selectedRuleState != null;
        addFlatButton("APPLY", wideApplyX, blocksRequiredY, doneWidth, this::applyRuleCount).field_22763 = selectedRuleState != null;

        searchY = presetY + 117;
        growthY = searchY + 10;
        boolean growable = hasGrowthStage(selectedRuleState);
        addLabel("Minimum Growth Stage", x, growthY, wideLabelWidth);
        growthField = addTextField(wideRightX, growthY, wideValueWidth, "ANY",
                selectedRuleState == null
                        ? "Select a block"
                        : growable
                            ? formatGrowth(selectedRuleState.minimumGrowth)
                            : "Not applicable");
        growthField.field_22763 = growable;
        addFlatButton("APPLY", wideApplyX, growthY, doneWidth, this::applyGrowthStage).field_22763 = growable;
        unusedY = -1;

        matchRulesY = growthY + 15;
        final int filterWidth = (width - gap * 2) / 3;
        addToggle(preset.requireAll ? "Rules: All" : "Rules: Any", x, matchRulesY,
                filterWidth, () -> preset.requireAll, () -> {
                    scanner.setRequireAll(!scanner.preset().requireAll);
                    method_41843();
                });
        hiddenShaftY = matchRulesY;
        addToggle("Hidden Shafts", x + filterWidth + gap, hiddenShaftY, filterWidth,
                () -> preset.hiddenShaft, () -> {
                    scanner.setHiddenShaft(!scanner.preset().hiddenShaft);
                    method_41843();
                });
        belowZeroY = matchRulesY;
        addToggle("Below-0 Capture", x + (filterWidth + gap) * 2, belowZeroY,
                width - filterWidth * 2 - gap * 2, () -> preset.teleportGraceScan, () -> {
                    scanner.setTeleportGraceScan(!scanner.preset().teleportGraceScan);
                    method_41843();
                });

        shaftY = matchRulesY + 15;
        addLabel("Minimum Shaft Length", x, shaftY, wideLabelWidth);
        shaftLengthField = addTextField(wideRightX, shaftY, wideValueWidth, "4-192", Integer.toString(preset.shaftLength));
        shaftLengthField.field_22763 = preset.hiddenShaft;
        addFlatButton("APPLY", wideApplyX, shaftY, doneWidth, this::applyShaftLength).field_22763 =
                preset.hiddenShaft;

        summaryY = presetY + 176;
        summaryTextY = summaryY + 10;
    }

    private void buildRenderTab(int x, int y) {
        final int pickWidth = CONTENT_WIDTH - SIDE_BUTTON_WIDTH - GAP;
        outlineBlockField = addTextField(x, y, pickWidth, "BLOCK ID", stripMinecraftNamespace(outlineBlockId));
        outlineBlockField.method_1863(this::onOutlineBlockIdTyped);
        addActionButton("BLOCKS", x + pickWidth + GAP, y, SIDE_BUTTON_WIDTH, () -> {
            blockListOpen = !blockListOpen;
            blockScroll = 0;
            entityListOpen = false;
            itemListOpen = false;
            colorTarget = null;
        });
        addToggle("BLOCK OUTLINE", x, nextRow(y), () -> {
            class_2248 block = findBlock(outlineBlockField.method_1882());
            return block != null && highlighter.isBoxEnabled(block);
        }, () -> { class_2248 block = requireOutlineBlock(); if (block != null) setBlockOutline(!highlighter.isBoxEnabled(block)); });
        outlineButton = addColorRow(x, row(y, 2), ColorTarget.OUTLINE);
        addToggle("BLOCK TRACER", x, row(y, 3), () -> {
            class_2248 block = findBlock(outlineBlockField.method_1882());
            return block != null && highlighter.isLineEnabled(block);
        }, () -> { class_2248 block = requireOutlineBlock(); if (block != null) setBlockTracer(!highlighter.isLineEnabled(block)); });
        tracerButton = addColorRow(x, row(y, 4), ColorTarget.TRACER);
        final int sectionGap = GAP;
        final int lineWidth = CONTENT_WIDTH;
        final int r4 = row(y, 5);
        outlineWidthButton = addActionButton(outlineWidthLabel(), x, r4, lineWidth, this::cycleOutlineWidth);

        final int itemPickWidth = CONTENT_WIDTH - SIDE_BUTTON_WIDTH - GAP;
        itemIdField = addTextField(x, row(y, 6), itemPickWidth, "ITEM ID", stripMinecraftNamespace(itemId));
        itemIdField.method_1863(this::onItemIdTyped);
        addActionButton("ITEMS", x + itemPickWidth + GAP, row(y, 6), SIDE_BUTTON_WIDTH, () -> {
            itemListOpen = !itemListOpen;
            itemScroll = 0;
            blockListOpen = false;
            entityListOpen = false;
            colorTarget = null;
        });
        final int halfWidth = (CONTENT_WIDTH - sectionGap) / 2;
        final int r7 = row(y, 7);
        addToggle("ITEM OUTLINE", x, r7, halfWidth, () -> {
            class_1792 item = findItem(itemIdField.method_1882());
            return item != null && espSettings.isItemBoxEnabled(item);
        }, () -> { class_1792 item = requireItem(); if (item != null) setItemOutline(item, !espSettings.isItemBoxEnabled(item)); });
        addToggle("ITEM TRACER", x + halfWidth + sectionGap, r7, CONTENT_WIDTH - halfWidth - sectionGap, () -> {
            class_1792 item = findItem(itemIdField.method_1882());
            return item != null && espSettings.isItemTracerEnabled(item);
        }, () -> { class_1792 item = requireItem(); if (item != null) setItemTracer(item, !espSettings.isItemTracerEnabled(item)); });
    }

    private void buildClientTab(int x, int y) {
        final int gap = GAP;
        final int halfWidth = (CONTENT_WIDTH - gap) / 2;
        final int r1 = y;
        addToggle("NO WEATHER", x, r1, halfWidth, NoWeather::isEnabled, () -> {
            boolean enabled = !NoWeather.isEnabled();
            NoWeather.setEnabled(enabled);
            sendFeedback("No Weather " + (enabled ? "enabled." : "disabled."));
        });
        addToggle("FULL BRIGHT", x + halfWidth + gap, r1, CONTENT_WIDTH - halfWidth - gap, FullBright::isEnabled, () -> {
            boolean enabled = !FullBright.isEnabled();
            FullBright.setEnabled(enabled);
            sendFeedback("Full Bright " + (enabled ? "enabled." : "disabled."));
        });
        final int utilityGap = GAP;
        final int utilityWidth = (CONTENT_WIDTH - utilityGap * 2) / 3;
        final int r2 = nextRow(y);
        addToggle("FLY", x, r2, utilityWidth, FlyController::isFlying, () -> sendCommand(
                flyControl.isFlying() ? "#bot fly off" : "#bot fly on"));
        addToggle("SHOW FPS", x + utilityWidth + utilityGap, r2, utilityWidth, HudInfoOverlay::isFpsEnabled, () -> {
            boolean enabled = !HudInfoOverlay.isFpsEnabled();
            HudInfoOverlay.setFpsEnabled(enabled);
            sendFeedback("FPS counter " + (enabled ? "enabled." : "disabled."));
        });
        addToggle("CUTE", x + (utilityWidth + utilityGap) * 2, r2, CONTENT_WIDTH - utilityWidth * 2 - utilityGap * 2,
                CuteDancerHud::isEnabled, () -> {
                    boolean enabled = !CuteDancerHud.isEnabled();
                    CuteDancerHud.setEnabled(enabled);
                    sendFeedback("Cute dancer " + (enabled ? "enabled." : "disabled."));
                });
        addToggle("SHOW PING", x, row(y, 2), utilityWidth, HudInfoOverlay::isPingEnabled, () -> {
            boolean enabled = !HudInfoOverlay.isPingEnabled();
            HudInfoOverlay.setPingEnabled(enabled);
            sendFeedback("Ping counter " + (enabled ? "enabled." : "disabled."));
        });
        addToggle("SHOW COORDS", x + utilityWidth + utilityGap, row(y, 2), utilityWidth, HudInfoOverlay::isCoordsEnabled, () -> {
            boolean enabled = !HudInfoOverlay.isCoordsEnabled();
            HudInfoOverlay.setCoordsEnabled(enabled);
            sendFeedback("Coordinates " + (enabled ? "enabled." : "disabled."));
        });
        addToggle("STAFF COUNT", x + (utilityWidth + utilityGap) * 2, row(y, 2), CONTENT_WIDTH - utilityWidth * 2 - utilityGap * 2,
                HudInfoOverlay::isStaffEnabled, () -> {
                    boolean enabled = !HudInfoOverlay.isStaffEnabled();
                    HudInfoOverlay.setStaffEnabled(enabled);
                    sendFeedback("Staff counter " + (enabled ? "enabled." : "disabled."));
                });
        final int r3 = row(y, 3);
        if (!ProductType.isModBuild()) {
            addToggle("ONLINE COUNT", x, r3, utilityWidth, PresenceClient::isEnabled, () -> {
                boolean enabled = !PresenceClient.isEnabled();
                PresenceClient.setEnabled(enabled);
                sendFeedback("Anonymous online count " + (enabled ? "enabled." : "disabled."));
            });
            addToggle("RECORDED BASES", x + utilityWidth + utilityGap, r3, utilityWidth, HudInfoOverlay::isRecordedBasesShown, () -> {
                boolean enabled = !HudInfoOverlay.isRecordedBasesShown();
                HudInfoOverlay.setRecordedBasesShown(enabled);
                sendFeedback("Recorded Bases HUD " + (enabled
                        ? "enabled. Spawners at Y 10 or above are excluded."
                        : "disabled."));
            });
        } else {
            addToggle("RECORDED BASES", x, r3, halfWidth, HudInfoOverlay::isRecordedBasesShown,
                    () -> HudInfoOverlay.setRecordedBasesShown(!HudInfoOverlay.isRecordedBasesShown()));
        }
        addToggle("CLICK GUI", ProductType.isModBuild() ? x + halfWidth + gap : x + (utilityWidth + utilityGap) * 2,
                r3, ProductType.isModBuild() ? CONTENT_WIDTH - halfWidth - gap : CONTENT_WIDTH - utilityWidth * 2 - utilityGap * 2,
                ClickGui::isEnabled, () -> {
                    ClickGui.setEnabled(true);
                    sendFeedback("Click GUI enabled. Use Back to F8 Menu to return.");
                    ClickGui.open(class_310.method_1551());
                });
        addToggle("STORAGE READER", x, row(y, 4), halfWidth, StorageReader::isEnabled,
                () -> sendFeedback("Storage Reader " + (StorageReader.setEnabled(!StorageReader.isEnabled())
                        ? "enabled. Nearby storage blocks will be checked and labeled."
                        : "disabled.")));
        addToggle("AFK BLACK SCREEN", x + halfWidth + gap, row(y, 4), CONTENT_WIDTH - halfWidth - gap,
                AfkScreen::isActive, () -> {
                    class_310 mc = class_310.method_1551();
                    if (AfkScreen.isActive()) {
                        AfkScreen.stop(mc);
                        sendFeedback("AFK screen disabled.");
                        method_41843();
                    } else if (!AfkScreen.start(mc)) {
                        sendFeedback("Join a world before starting AFK mode.");
                    } else {
                        sendFeedback("AFK screen enabled. Client automation will keep running in the background.");
                    }
                });
        addToggle("BOAT FLY", x, row(y, 5), halfWidth, BoatDriver::isEnabled,
                () -> sendFeedback(BoatDriver.setEnabled(!BoatDriver.isEnabled())
                        ? "Boat Fly enabled. Ride a boat; movement keys steer, jump rises, and sneak descends."
                        : "Boat Fly disabled."));
        addToggle("FREE LOOK", x + halfWidth + gap, row(y, 5), CONTENT_WIDTH - halfWidth - gap, FreeLookController::isFreeLookActive, () -> {
            boolean enabled = !FreeLookController.isFreeLookActive();
            boolean changed = FreeLookController.setFreeLook(class_310.method_1551(), enabled);
            sendFeedback(enabled && !changed
                    ? "Turn Freecam off before enabling Free Look."
                    : "Free Look " + (changed ? "enabled." : "disabled."));
        });
        addActionButton("FLY SPEED " + FlyController.getSpeedLevel() + "x", x, row(y, 6), halfWidth, () -> {
            FlyController.cycleSpeedLevel();
            method_41843();
            sendFeedback("Fly speed set to " + FlyController.getSpeedLevel() + "x.");
        });
        addActionButton("BOAT SPEED " + BoatDriver.getSpeedLevel() + "x", x + halfWidth + gap, row(y, 6),
                CONTENT_WIDTH - halfWidth - gap, () -> {
                    BoatDriver.cycleSpeedLevel();
                    method_41843();
                    sendFeedback("Boat Fly speed set to " + BoatDriver.getSpeedLevel() + "x.");
                });
        addToggle("BOAT NO CLIP (SOLO)", x, row(y, 7), CONTENT_WIDTH, BoatDriver::isNoClip,
                () -> sendFeedback("Boat No Clip " + (BoatDriver.setNoClip(!BoatDriver.isNoClip())
                        ? "enabled for singleplayer worlds."
                        : "disabled.")));
        addActionButton("MORE SETTINGS", x, row(y, 8), CONTENT_WIDTH,
                () -> {
                    moreSettings = true;
                    method_41843();
                });
    }

    private void buildClientMoreTab(int x, int y) {
        final int gap = GAP;
        final int halfWidth = (CONTENT_WIDTH - gap) / 2;
        final int c3Gap = GAP;
        final int c3Width = (CONTENT_WIDTH - c3Gap * 2) / 3;
        final int cr1 = y;
        addActionButton("FREECAM " + Freecam.getSpeedLevel() + "x",
                x, cr1, c3Width, () -> {
                    Freecam.cycleSpeedLevel();
                    method_41843();
                    sendFeedback("Freecam speed set to " + Freecam.getSpeedLevel() + "x.");
                });
        zoomButton = addActionButton(zoomLabel(),
                x + c3Width + c3Gap, cr1, c3Width, this::cycleZoom);
        slowAnimButton = addActionButton(slowAnimLabel(),
                x + (c3Width + c3Gap) * 2, cr1,
                CONTENT_WIDTH - c3Width * 2 - c3Gap * 2, this::cycleSlowAnim);

        addToggle("FAKE SPAWNERS", x, nextRow(y), halfWidth, FakeSpawners::isEnabled, () -> {
            boolean enabled = !FakeSpawners.isEnabled();
            FakeSpawners.setEnabled(enabled);
            sendFeedback("Fake Spawners " + (enabled ? "enabled. Glass now looks like spawners." : "disabled. Glass restored."));
        });
        addToggle("AUTO TOTEM", x + halfWidth + gap, nextRow(y), CONTENT_WIDTH - halfWidth - gap, OffhandRefill::isEnabled, () -> {
            boolean enabled = !OffhandRefill.isEnabled();
            OffhandRefill.setEnabled(enabled);
            sendFeedback("Auto Totem " + (enabled ? "enabled." : "disabled."));
        });
        addToggle("AUTO RELOG", x, row(y, 2), halfWidth, AutoRelog::isEnabled, () -> {
            boolean enabled = !AutoRelog.isEnabled();
            AutoRelog.setEnabled(enabled);
            sendFeedback("Auto Relog " + (enabled ? "enabled. It will reconnect at Y -5." : "disabled."));
        });
        addActionButton("RTP BASE FINDER - " + (RtpBaseFinder.isEnabled() ? "ON" : "OFF"),
                x + halfWidth + gap, row(y, 2), CONTENT_WIDTH - halfWidth - gap, () -> {
                    rtpSettings = true;
                    targetScroll = 0;
                    method_41843();
                });
        int alertWidth = ProductType.isExtended() ? halfWidth : CONTENT_WIDTH;
        addToggle("SPECTATOR ALERT", x, row(y, 3), alertWidth, SpectatorAlert::isEnabled, () -> {
            boolean enabled = !SpectatorAlert.isEnabled();
            SpectatorAlert.setEnabled(enabled);
            sendFeedback("Visible Spectator Alert "
                    + (enabled ? "enabled. It will name visible spectators within 128 blocks." : "disabled."));
        });
        if (ProductType.isExtended()) {
            addToggle("FREECAM TARGETING", x + halfWidth + gap, row(y, 3), CONTENT_WIDTH - halfWidth - gap,
                    Freecam::isFreecamTargeting, () -> sendFeedback("Freecam Targeting "
                            + (Freecam.setFreecamTargeting(!Freecam.isFreecamTargeting())
                            ? "enabled. The crosshair now follows the freecam camera."
                            : "disabled. The crosshair now follows your real player.")));
        }
        int offset = 0;
        if (!ProductType.isModBuild()) {
            addToggle("CUSTOM SKY", x, row(y, 4), halfWidth, CustomSky::isEnabled, () -> {
                boolean enabled = !CustomSky.isEnabled();
                boolean changed = CustomSky.setEnabled(enabled);
                sendFeedback(enabled && !changed ? "Choose a sky photo before enabling Custom Sky."
                        : "Custom Sky " + (changed ? "enabled." : "disabled."));
                method_41843();
            });
            addActionButton(CustomSky.hasImage() ? "CHANGE SKY PHOTO" : "CHOOSE SKY PHOTO",
                    x + halfWidth + gap, row(y, 4), CONTENT_WIDTH - halfWidth - gap, () -> {
                        sendFeedback(CustomSky.chooseImage());
                        method_41843();
                    });
            offset = 1;
        }
        addToggle("CUSTOM SIDEBAR", x, row(y, 4 + offset), CONTENT_WIDTH, CustomSidebar::isEnabled, () -> {
            boolean enabled = !CustomSidebar.isEnabled();
            CustomSidebar.setEnabled(enabled);
            sendFeedback("Custom Sidebar " + (enabled
                    ? "enabled. The server sidebar is now replaced on your screen."
                    : "disabled. The server sidebar is visible again."));
        });
        addActionButton("EDIT SIDEBAR TEXT", x, row(y, 5 + offset), CONTENT_WIDTH, () -> {
            editingSidebar = true;
            editingRules = false;
            method_41843();
        });

        final int hiderGap = GAP;
        final int hiderWidth = (CONTENT_WIDTH - hiderGap * 2) / 3;
        addToggle("PLAYER HIDDER", x, row(y, 6 + offset), hiderWidth, TeleportRequestFilter::isEnabled, () -> {
            boolean enabled = !TeleportRequestFilter.isEnabled();
            TeleportRequestFilter.setEnabled(enabled);
            sendFeedback("Player Hidder " + (enabled
                    ? "enabled. World name tags and teleport request names are hidden; world players use the Steve skin."
                    : "disabled. World player names and skins are restored."));
        });
        int fontWidth = ProductType.isModBuild() ? CONTENT_WIDTH - hiderWidth - hiderGap : hiderWidth;
        addActionButton("FONTS", x + hiderWidth + hiderGap, row(y, 6 + offset),
                fontWidth, () -> class_310.method_1551().method_1507(new FontPickerScreen(this)));
        if (!ProductType.isModBuild()) {
            addActionButton("CONFIGS", x + (hiderWidth + hiderGap) * 2, row(y, 6 + offset),
                    CONTENT_WIDTH - hiderWidth * 2 - hiderGap * 2,
                    () -> class_310.method_1551().method_1507(new ConfigsScreen(this)));
        }
        int extra = 0;
        if (ProductType.isExtended()) {
            addToggle("FAKE RENDER 32", x, row(y, 7 + offset), CONTENT_WIDTH,
                    FakeRenderDistance::isEnabled,
                    () -> sendFeedback(FakeRenderDistance.setEnabled(!FakeRenderDistance.isEnabled())
                            ? "Fake Render Distance enabled. Requesting 32 chunks; locally rendering "
                            + FakeRenderDistance.getRenderDistance() + "."
                            : "Fake Render Distance disabled. The server now sees your normal render distance."));
            addToggle("INVENTORY HIDDER", x, row(y, 8 + offset), CONTENT_WIDTH,
                    InventoryHider::isEnabled,
                    () -> sendFeedback(InventoryHider.setEnabled(!InventoryHider.isEnabled())
                            ? "Inventory Hidder enabled. Item icons now look like totems; names and real items are unchanged."
                            : "Inventory Hidder disabled. Item icons restored."));
            extra = 2;
        }
        addActionButton("BACK TO CLIENT", x, row(y, 7 + offset + extra), CONTENT_WIDTH, () -> {
            moreSettings = false;
            method_41843();
        });
    }

    private void buildRtpTab(int x, int y) {
        final int width = WIDE_CONTENT_WIDTH;
        addToggle("RTP BASE FINDER", x, y, width, RtpBaseFinder::isEnabled, () -> {
            boolean enabled = RtpBaseFinder.isEnabled();
            boolean changed = RtpBaseFinder.setActive(class_310.method_1551(), !enabled);
            if (!enabled && !changed) {
                sendFeedback("Enable a block/item target or turn on Stop On Suspicious Chunk first.");
            } else {
                sendFeedback("RTP Base Finder " + (changed ? "enabled." : "disabled."));
            }
            method_41843();
        });
        addToggle("STOP ON SUSPICIOUS CHUNK", x, nextRow(y), width, RtpBaseFinder::isSuspiciousChunks, () -> {
            sendFeedback("Stop On Suspicious Chunk "
                    + (RtpBaseFinder.setSuspiciousChunks(!RtpBaseFinder.isSuspiciousChunks()) ? "enabled." : "disabled."));
            method_41843();
        });
        addToggle("BELOW 0 CHECK (AUTO TOOL)", x, row(y, 2), width, RtpBaseFinder::isDigDown, () -> {
            sendFeedback("Below 0 Check " + (RtpBaseFinder.setDigDown(!RtpBaseFinder.isDigDown())
                    ? "enabled. Auto Tool will dig to Y -5; Y above 100 and unsafe drops are skipped."
                    : "disabled."));
            method_41843();
        });
        final int halfWidth = (width - 2) / 2;
        addToggle("AUTO DISCONNECT ON FIND", x, row(y, 3), halfWidth, RtpBaseFinder::isDisconnectOnFind, () -> {
            sendFeedback("Auto Disconnect On Find "
                    + (RtpBaseFinder.setDisconnectOnFind(!RtpBaseFinder.isDisconnectOnFind()) ? "enabled." : "disabled."));
            method_41843();
        });
        addToggle("SETHOME ON TARGET FIND", x + halfWidth + 2, row(y, 3), width - halfWidth - 2,
                RtpBaseFinder::isSetHomeOnFind, () -> {
                    sendFeedback("Set Home On Target Find "
                            + (RtpBaseFinder.setHomeOnFind(!RtpBaseFinder.isSetHomeOnFind()) ? "enabled." : "disabled."));
                    method_41843();
                });
        addToggle("RELOG EVERY 30 MINUTES", x, row(y, 4), width, RtpBaseFinder::isRelogEnabled, () -> {
            sendFeedback("30-minute RTP Base Finder relog "
                    + (RtpBaseFinder.setRelogEnabled(!RtpBaseFinder.isRelogEnabled()) ? "enabled." : "disabled."));
            method_41843();
        });
        final int saveGap = GAP;
        final int recordWidth = 112;
        final int saveToggleWidth = width - recordWidth - saveGap;
        addToggle("RECORD BASE FINDS", x, row(y, 5), saveToggleWidth, SavedFinds::isRecording, () -> {
            sendFeedback(SavedFinds.setRecording(!SavedFinds.isRecording())
                    ? "Record Base Finds enabled. Finds will save, RTP will continue, and disconnects will reconnect automatically."
                    : "Record Base Finds disabled. The finder will stop normally on its next find.");
            method_41843();
        });
        addActionButton("SAVED FINDS (" + SavedFinds.entries().size() + ")", x + saveToggleWidth + saveGap, row(y, 5),
                recordWidth, () -> {
                    savedFindsView = true;
                    savedScroll = 0;
                    method_41843();
                });
        addActionButton("RTP LOCATION: " + RtpBaseFinder.getRegionLabel(), x, row(y, 6), width, () -> {
            sendFeedback("RTP location set to " + RtpBaseFinder.cycleRegion() + ".");
            method_41843();
        });
        final int delayValueWidth = 155;
        final int delayFieldWidth = 58;
        final int delayApplyWidth = width - delayValueWidth - delayFieldWidth - saveGap * 2;
        final int delayY = row(y, 7);
        addLabel("DELAY BETWEEN RTP (3-120 SEC)", x, delayY, delayValueWidth);
        delayField = addTextField(x + delayValueWidth + saveGap, delayY, delayFieldWidth, "SECONDS",
                Integer.toString(RtpBaseFinder.getDelaySeconds()));
        addFlatButton("APPLY", x + delayValueWidth + delayFieldWidth + saveGap * 2, delayY, delayApplyWidth, this::applyRtpDelay);
        addActionButton("TARGET LIST: " + (groundItemTargets ? "GROUND ITEMS" : "BLOCKS") + "  >",
                x, row(y, 8), width, () -> {
                    targetsView = true;
                    targetScroll = 0;
                    method_41843();
                });
        addActionButton("BACK TO MORE SETTINGS", x, panelY() + panelHeight() - PAD - BUTTON_HEIGHT, width, () -> {
            savedFindsView = false;
            targetsView = false;
            rtpSettings = false;
            method_41843();
        });
    }

    private void buildRtpTargetTab(int x, int y) {
        final int width = WIDE_CONTENT_WIDTH;
        final int gap = GAP;
        final int count = groundItemTargets
                ? RtpBaseFinder.getItemTargets().size()
                : RtpBaseFinder.getBlockTargets().size();
        addActionButton("TARGET TYPE: " + (groundItemTargets ? "GROUND ITEMS" : "BLOCKS")
                + " (" + count + ")  >", x, y, width, () -> {
            groundItemTargets = !groundItemTargets;
            targetScroll = 0;
            method_41843();
        });
        final int idWidth = 166;
        final int addWidth = 54;
        final int addButtonWidth = width - idWidth - addWidth - gap * 2;
        final int addRowY = nextRow(y);
        targetIdField = addTextField(x, addRowY, idWidth, groundItemTargets ? "ITEM ID" : "BLOCK ID", "");
        targetAmountField = addTextField(x + idWidth + gap, addRowY, addWidth, "AMOUNT", "1");
        addFlatButton("ADD", x + idWidth + addWidth + gap * 2, addRowY, addButtonWidth, this::addRtpTarget);

        final int visible = targetRowCount();
        targetScroll = Math.max(0, Math.min(Math.max(0, count - visible), targetScroll));
        addLabel(count == 0 ? groundItemTargets ? "NO GROUND-ITEM TARGETS CONFIGURED" : "NO BLOCK TARGETS CONFIGURED" : groundItemTargets
                        ? "GROUND-ITEM TARGETS - SCROLL"
                        : "BLOCK TARGETS - SCROLL", x, row(y, 2), width);
        int end = Math.min(visible, count);
        for (int i = 0; i < end; i++) {
            int rowY = row(y, 3 + i);
            if (groundItemTargets) {
                addItemTargetRow(x, rowY, width, gap, RtpBaseFinder.getItemTargets().get(targetScroll + i));
            } else {
                addBlockTargetRow(x, rowY, width, gap, RtpBaseFinder.getBlockTargets().get(targetScroll + i));
            }
        }
        addActionButton("BACK TO RTP SETTINGS", x, panelY() + panelHeight() - PAD - BUTTON_HEIGHT,
                width, () -> {
                    targetsView = false;
                    method_41843();
                });
    }

    private int targetRowCount() {
        int top = panelY() + 21 + 45;
        int bottom = panelY() + panelHeight() - PAD - BUTTON_HEIGHT;
        return Math.min(13, Math.max(1, (bottom - top) / 15));
    }

    private void buildSavedFindsTab(int x, int y) {
        final int width = WIDE_CONTENT_WIDTH;
        List<SavedFinds.Entry> entries = SavedFinds.entries();
        addLabel(entries.isEmpty()
                ? "NO SAVED FINDS YET"
                : entries.size() + " SAVED FINDS - FAVORITES FIRST", x, y, width);
        int firstY = nextRow(y);
        int footerY = panelY() + panelHeight() - PAD - BUTTON_HEIGHT;
        int visible = savedRowCount();
        savedScroll = Math.max(0, Math.min(Math.max(0, entries.size() - visible), savedScroll));
        int end = Math.min(visible, entries.size());
        final int gap = GAP;
        final int favoriteWidth = 42;
        final int removeWidth = 22;
        final int labelWidth = width - favoriteWidth - removeWidth - gap * 2;
        for (int i = 0; i < end; i++) {
            SavedFinds.Entry entry = entries.get(savedScroll + i);
            int rowY = firstY + i * 15 * 2;
            addLabel(entry.summary(), x, rowY, labelWidth);
            addFlatButton(entry.isFavorite() ? "* FAV" : "FAV", x + labelWidth + gap, rowY, favoriteWidth, () -> {
                SavedFinds.toggleFavorite(entry.key());
                method_41843();
            });
            addFlatButton("X", x + labelWidth + favoriteWidth + gap * 2, rowY, removeWidth, () -> {
                SavedFinds.remove(entry.key());
                method_41843();
            });
            addLabel(entry.detail(), x, nextRow(rowY), width);
        }
        addActionButton("BACK TO RTP SETTINGS", x, footerY, width, () -> {
            savedFindsView = false;
            method_41843();
        });
    }

    private int savedRowCount() {
        int top = panelY() + 21 + 14 + 1;
        int bottom = panelY() + panelHeight() - PAD - BUTTON_HEIGHT;
        return Math.max(1, (bottom - top) / 30);
    }

    private void addBlockTargetRow(int x, int y, int width, int gap, RtpBaseFinder.TargetBlock target) {
        String block = target.getBlockId();
        final int countWidth = 50;
        final int setWidth = 38;
        final int removeWidth = 22;
        final int labelWidth = width - countWidth - setWidth - removeWidth - gap * 3;
        addToggle(target.getBlockName(), x, y, labelWidth, target::isEnabled,
                () -> {
                    RtpBaseFinder.setBlockTargetEnabled(block, !target.isEnabled());
                    method_41843();
                });
        class_342 count = addTextField(x + labelWidth + gap, y, countWidth, "COUNT", Integer.toString(target.getMinimumCount()));
        targetCountFields.put(block, count);
        addFlatButton("SET", x + labelWidth + countWidth + gap * 2, y,
                setWidth, () -> setBlockTargetAmount(block));
        addFlatButton("X", x + labelWidth + countWidth + setWidth + gap * 3, y,
                removeWidth, () -> {
                    RtpBaseFinder.removeBlockTarget(block);
                    method_41843();
                });
    }

    private void addItemTargetRow(int x, int y, int width, int gap, RtpBaseFinder.TargetItem target) {
        String item = target.getItemId();
        final int countWidth = 50;
        final int setWidth = 38;
        final int removeWidth = 22;
        final int labelWidth = width - countWidth - setWidth - removeWidth - gap * 3;
        addToggle(target.getItemName(), x, y, labelWidth, target::isEnabled, () -> {
            RtpBaseFinder.setItemTargetEnabled(item, !target.isEnabled());
            method_41843();
        });
        class_342 count = addTextField(x + labelWidth + gap, y, countWidth,
                "COUNT", Integer.toString(target.getMinimumCount()));
        targetCountFields.put(item, count);
        addFlatButton("SET", x + labelWidth + countWidth + gap * 2, y,
                setWidth, () -> setItemTargetAmount(item));
        addFlatButton("X", x + labelWidth + countWidth + setWidth + gap * 3, y,
                removeWidth, () -> {
                    RtpBaseFinder.removeItemTarget(item);
                    method_41843();
                });
    }

    private void buildSidebarEditor(int x, int y) {
        sidebarTitleField = addTextField(x, y, WIDE_CONTENT_WIDTH,
                "TITLE - BLANK KEEPS SERVER TITLE", CustomSidebar.getTitle());
        List<String> lines = CustomSidebar.getLines();
        for (int i = 0; i < 10; i++) {
            String value = i < lines.size() ? lines.get(i) : "";
            sidebarRowFields.add(addTextField(x, row(y, i + 1), WIDE_CONTENT_WIDTH,
                    "ROW " + (i + 1) + " TEXT - BLANK KEEPS SERVER TEXT", value));
        }
        final int footerY = row(y, 11);
        final int gap = GAP;
        final int width = (WIDE_CONTENT_WIDTH - gap * 2) / 3;
        addActionButton("CLEAR", x, footerY, width, this::clearSidebarRows);
        addActionButton("CANCEL", x + width + gap, footerY, width, () -> {
            editingSidebar = false;
            method_41843();
        });
        addActionButton("SAVE & ENABLE", x + (width + gap) * 2, footerY,
                WIDE_CONTENT_WIDTH - (width + gap) * 2, this::saveSidebar);
    }

    private void clearSidebarRows() {
        if (sidebarTitleField != null) sidebarTitleField.method_1852("");
        sidebarRowFields.forEach(field -> field.method_1852(""));
    }

    private void saveSidebar() {
        List<String> lines = sidebarRowFields.stream().map(class_342::method_1882).toList();
        CustomSidebar.enableWith(sidebarTitleField == null ? "" : sidebarTitleField.method_1882(), lines);
        editingSidebar = false;
        method_41843();
        sendFeedback("Sidebar text saved. Server symbols and live rows are kept. Use &0-&f for colours.");
    }

    private void buildBotTab(int x, int y) {
        mineBlockField = addTextField(x, y, CONTENT_WIDTH, "MINE BLOCK ID", stripMinecraftNamespace(mineBlockId));
        mineBlockField.method_1863(typed -> mineBlockId = stripMinecraftNamespace(typed));
        addActionButton("START MINING", x, nextRow(y), CONTENT_WIDTH, () ->
                sendCommand("#bot mine " + mineBlockField.method_1882().trim()));
        addActionButton("STOP MINING", x, row(y, 2), CONTENT_WIDTH, () -> sendCommand("#bot stop"));

        final String[] coords = currentCoords();
        final int gap = GAP;
        final int coordWidth = (CONTENT_WIDTH - gap * 2) / 3;
        final int coordY = row(y, 3);
        coordXField = addTextField(x, coordY, coordWidth, "X", coords[0]);
        coordYField = addTextField(x + coordWidth + gap, coordY, coordWidth, "Y", coords[1]);
        coordZField = addTextField(x + (coordWidth + gap) * 2, coordY, coordWidth, "Z", coords[2]);
        addActionButton("GO TO COORDS", x, row(y, 4), CONTENT_WIDTH, () ->
                sendCommand("#bot goto " + coordXField.method_1882().trim() + " "
                        + coordYField.method_1882().trim() + " " + coordZField.method_1882().trim()));
        addActionButton("STOP BOT", x, row(y, 5), CONTENT_WIDTH, () -> sendCommand("#bot stop"));
        addToggle("LOOT BOT", x, row(y, 6), miner::isLooting, () -> {
            class_310 client = class_310.method_1551();
            if (miner.isLooting()) {
                miner.stop(client);
                sendFeedback("Loot Bot disabled.");
            } else {
                miner.startLoot(client);
                sendFeedback("Loot Bot enabled. Descending to Y -50 before searching chests and shulkers.");
            }
        });
    }

    private void buildAutoBuyTab(int x, int y) {
        final int held = 42;
        autoBuyItemField = addTextField(x, y, CONTENT_WIDTH - held - GAP, "ITEM ID", stripMinecraftNamespace(AuctionAutoBuyer.getItemId()));
        addActionButton("HELD", x + CONTENT_WIDTH - held, y, held, () -> {
            class_310 client = class_310.method_1551();
            if (client.field_1724 == null || client.field_1724.method_6047().method_7960()) {
                sendFeedback("Hold the item you want Auto Buy to watch.");
                return;
            }
            class_1792 item = client.field_1724.method_6047().method_7909();
            autoBuyItemField.method_1852(stripMinecraftNamespace(
                    class_7923.field_41178.method_10221(item).toString()));
            autoBuy.updateSettings(item, maxPriceField.method_1882(),
                    sellPriceField.method_1882(), enchantField.method_1882());
            sendFeedback("Auto Buy target saved. Empty your selected hotbar slot before starting.");
        });
        maxPriceField = addTextField(x, nextRow(y), CONTENT_WIDTH, "MAX BUY PRICE (EXAMPLE: 395M)", AuctionAutoBuyer.getBuyPrice());
        sellPriceField = addTextField(x, row(y, 2), CONTENT_WIDTH, "SELL PRICE (EXAMPLE: 450M)", AuctionAutoBuyer.getSellPrice());
        enchantField = addTextField(x, row(y, 3), CONTENT_WIDTH - held - GAP,
                "ENCHANTS: MENDING UNBREAKING 3 PROTECTION 4", AuctionAutoBuyer.getEnchantSpec());
        addActionButton("HELD", x + CONTENT_WIDTH - held, row(y, 3), held, () -> {
            class_310 client = class_310.method_1551();
            if (client.field_1724 == null || client.field_1724.method_6047().method_7960()) {
                sendFeedback("Hold an enchanted item to copy its enchantments.");
                return;
            }
            String enchants = AuctionAutoBuyer.describeEnchantments(client.field_1724.method_6047());
            enchantField.method_1852(enchants);
            sendFeedback(enchants.isEmpty()
                    ? "The held item has no enchantments; the enchantment filter was cleared."
                    : "Copied held enchantments: " + enchants);
        });
        addToggle("FULL STACK SEARCH (/ah <item> stack)", x, row(y, 4), AuctionAutoBuyer::isStackOnly,
                () -> autoBuy.setStackOnly(!AuctionAutoBuyer.isStackOnly()));
        final int start = (CONTENT_WIDTH - GAP) / 2;
        addActionButton("START AUTO BUY", x, row(y, 5), start, this::startAutoBuy);
        addActionButton("STOP", x + start + GAP, row(y, 5), CONTENT_WIDTH - start - GAP, () -> {
            autoBuy.stopBuying(class_310.method_1551().field_1724);
            method_41843();
        });
        addActionButton("STATUS: " + autoBuy.getStatus(), x, row(y, 6), CONTENT_WIDTH, () -> {
        }).field_22763 = false;
        addActionButton("Enchant levels are minimums; blank accepts any", x, row(y, 7), CONTENT_WIDTH, () -> {
        }).field_22763 = false;
    }

    private void startAutoBuy() {
        class_1792 item = AuctionAutoBuyer.parseItem(autoBuyItemField.method_1882());
        if (item == null) {
            sendFeedback("Unknown Auto Buy item: " + autoBuyItemField.method_1882().trim());
            return;
        }
        if (!AuctionAutoBuyer.isValidEnchantSpec(enchantField.method_1882())) {
            sendFeedback("Use enchantments such as mending unbreaking 3 protection 4, or leave the field blank.");
            return;
        }
        if (!autoBuy.updateSettings(item, maxPriceField.method_1882(), sellPriceField.method_1882(), enchantField.method_1882())) {
            sendFeedback("Enter valid prices such as 395M, 1.2B, or 500000.");
            return;
        }
        class_310 client = class_310.method_1551();
        if (autoBuy.startBuying(client)) {
            sendFeedback("Auto Buy started for " + class_7923.field_41178.method_10221(item)
                    + " at or below $" + AuctionAutoBuyer.getBuyPrice()
                    + "; resale $" + AuctionAutoBuyer.getSellPrice()
                    + (AuctionAutoBuyer.isStackOnly() ? "; full stacks" : "")
                    + (AuctionAutoBuyer.getEnchantSpec().isBlank() ? "" : "; enchants " + AuctionAutoBuyer.getEnchantSpec()) + ".");
            method_25419();
        }
    }

    private int panelX() {
        return Math.max(4, (field_22789 - panelWidth()) / 2);
    }

    private int panelY() {
        return Math.max(4, (field_22790 - panelHeight()) / 2);
    }

    private int panelWidth() {
        if (editingSidebar) return SIDEBAR_EDITOR_WIDTH;
        if (rtpSettings) return FINDER_WIDTH;
        return editingRules ? FINDER_WIDTH : PANEL_WIDTH;
    }

    private int panelHeight() {
        if (editingSidebar) return SIDEBAR_EDITOR_HEIGHT;
        if (rtpSettings) {
            int desired = !savedFindsView && !targetsView ? SETTINGS_SHORT_HEIGHT : SETTINGS_HEIGHT;
            return Math.min(desired, Math.max(160, field_22790 - 8));
        }
        return editingRules ? FINDER_HEIGHT : PANEL_HEIGHT;
    }

    private int nextRow(int y) {
        return row(y, 1);
    }

    private int row(int base, int rows) {
        return base + rows * 15;
    }

    private class_342 addTextField(int x, int y, int width, String hint, String value) {
        String title = toTitleCase(hint);
        class_342 field = new class_342(field_22793, x + 4, y + 3,
                Math.max(1, width - 8), 8, class_2561.method_43470(title));
        field.method_1880(128);
        field.method_47404(class_2561.method_43470(title));
        field.method_1852(value);
        field.method_1858(false);
        field.method_1868(TEXT_LIGHT);
        field.method_1860(TEXT_DIM);
        field.method_71503(true);
        return method_37063(field);
    }

    private class_339 addActionButton(String label, int x, int y, int width, Runnable action) {
        return method_37063(new ActionButton(label, x, y, width, action, null));
    }

    private class_339 addFlatButton(String label, int x, int y, int width, Runnable action) {
        return method_37063(new ActionButton(label, x, y, width, action, null, false));
    }

    private class_339 addLabel(String label, int x, int y, int width) {
        return method_37063(new LabelButton(label, x, y, width));
    }

    private class_339 addToggle(
            String label,
            int x,
            int y,
            BooleanSupplier state,
            Runnable action
    ) {
        return addToggle(label, x, y, CONTENT_WIDTH, state, action);
    }

    private class_339 addToggle(
            String label,
            int x,
            int y,
            int width,
            BooleanSupplier state,
            Runnable action
    ) {
        return method_37063(new ActionButton(label, x, y, width, action, state));
    }

    private class_339 addColorRow(int x, int y, ColorTarget target) {
        return addColorRow(x, y, CONTENT_WIDTH, target);
    }

    private class_339 addColorRow(int x, int y, int width, ColorTarget target) {
        return method_37063(new ActionButton(target.rowLabel, x, y, width,
                () -> colorTarget = colorTarget == target ? null : target, null));
    }

    // Autocompletes the typed id with the shortest matching registry id, selecting the completed part.
    private void onOutlineBlockIdTyped(String typed) {
        blockListOpen = false;
        boolean erased = typed.length() < outlineBlockId.length();
        outlineBlockId = typed;
        if (suppressOutlineBlockSuggest || erased) return;
        if (findBlock(typed) != null) return;
        if (typed.isEmpty() || outlineBlockField.method_1881() != typed.length() || !outlineBlockField.method_1866().isEmpty()) return;
        String lower = typed.toLowerCase(Locale.ROOT);
        String first = class_7923.field_41175.method_10235().stream()
                .map(id -> id.method_12836().equals("minecraft") && !lower.contains(":") ? id.method_12832() : id.toString())
                .filter(id -> id.startsWith(lower) && !id.equals(lower))
                .min(Comparator.comparingInt(String::length).thenComparing(Comparator.naturalOrder()))
                .orElse(null);
        if (first == null) return;
        suppressOutlineBlockSuggest = true;
        try {
            outlineBlockField.method_1852(first);
            outlineBlockField.method_1875(lower.length());
            outlineBlockField.method_1884(first.length());
        } finally {
            suppressOutlineBlockSuggest = false;
        }
    }

    private void applyRtpDelay() {
        Integer seconds = parseIntField(delayField);
        if (seconds == null || !RtpBaseFinder.setDelaySeconds(seconds)) {
            sendFeedback("RTP delay must be 3-120 seconds.");
            return;
        }
        method_41843();
        sendFeedback("RTP Base Finder delay set to " + seconds + " seconds.");
    }

    private void addRtpTarget() {
        String id = targetIdField == null ? "" : targetIdField.method_1882().trim();
        Integer amount = parseIntField(targetAmountField);
        boolean added = amount != null && (groundItemTargets
                ? RtpBaseFinder.addItemTarget(id, amount)
                : RtpBaseFinder.addBlockTarget(id, amount));
        if (!added) {
            sendFeedback("Use a valid " + (groundItemTargets ? "item" : "block")
                    + " and an amount from 1-4096. Up to "
                    + 16 + " can be saved.");
            return;
        }
        method_41843();
        sendFeedback("Added " + stripMinecraftNamespace(id) + " x" + amount + " to RTP Base Finder.");
    }

    private void setBlockTargetAmount(String id) {
        Integer amount = parseIntField(targetCountFields.get(id));
        if (amount != null && RtpBaseFinder.setBlockTargetMinimum(id, amount)) {
            method_41843();
            sendFeedback(stripMinecraftNamespace(id) + " will stop RTP at " + amount + " blocks.");
            return;
        }
        sendFeedback("Target amount must be 1-4096.");
    }

    private void setItemTargetAmount(String id) {
        Integer amount = parseIntField(targetCountFields.get(id));
        if (amount == null || !RtpBaseFinder.setItemTargetMinimum(id, amount)) {
            sendFeedback("Ground-item amount must be 1-4096.");
            return;
        }
        method_41843();
        sendFeedback(stripMinecraftNamespace(id) + " will stop RTP at " + amount + " dropped items.");
    }

    private static Integer parseIntField(class_342 field) {
        if (field == null) return null;
        try {
            return Integer.parseInt(field.method_1882().trim());
        } catch (NumberFormatException failure) {
            return null;
        }
    }

    private void onBlockIdTyped(String typed) {
        rulePickerOpen = false;
        boolean erased = typed.length() < blockId.length();
        blockId = typed;
        if (suppressBlockSuggest || erased) return;
        class_2248 block = findBlock(typed);
        if (block != null) {
            selectRuleForBlock(block);
            return;
        }
        if (typed.isEmpty()
                || ruleBlockField.method_1881() != typed.length()
                || !ruleBlockField.method_1866().isEmpty()) return;
        String lower = typed.toLowerCase(Locale.ROOT);
        String first = class_7923.field_41175.method_10235().stream()
                .map(id -> id.method_12836().equals("minecraft") && !lower.contains(":")
                        ? id.method_12832()
                        : id.toString())
                .filter(id -> id.startsWith(lower) && !id.equals(lower))
                .min(Comparator.comparingInt(String::length).thenComparing(Comparator.naturalOrder()))
                .orElse(null);
        if (first == null) return;
        suppressBlockSuggest = true;
        try {
            ruleBlockField.method_1852(first);
            ruleBlockField.method_1875(lower.length());
            ruleBlockField.method_1884(first.length());
        } finally {
            suppressBlockSuggest = false;
        }
    }

    private void selectRuleForBlock(class_2248 block) {
        List<BlockScanConfigs.Rule> rules = scanner.preset().rules;
        for (int i = 0; i < rules.size(); i++) {
            if (findBlock(rules.get(i).block) == block) {
                if (selectedRule != i) {
                    selectedRule = i;
                    rulePickerOpen = false;
                    method_41843();
                }
                return;
            }
        }
    }

    private void onEntityIdTyped(String typed) {
        entityListOpen = false;
        boolean erased = typed.length() < entityId.length();
        entityId = typed;
        if (suppressEntitySuggest || erased || findEntityType(typed) != null) return;
        if (typed.isEmpty() || entityIdField.method_1881() != typed.length() || !entityIdField.method_1866().isEmpty()) return;
        String lower = typed.toLowerCase(Locale.ROOT);
        String first = class_7923.field_41177.method_10235().stream()
                .map(id -> id.method_12836().equals("minecraft") && !lower.contains(":") ? id.method_12832() : id.toString())
                .filter(id -> id.startsWith(lower) && !id.equals(lower))
                .min(Comparator.comparingInt(String::length).thenComparing(Comparator.naturalOrder()))
                .orElse(null);
        if (first == null) return;
        suppressEntitySuggest = true;
        try {
            entityIdField.method_1852(first);
            entityIdField.method_1875(lower.length());
            entityIdField.method_1884(first.length());
        } finally {
            suppressEntitySuggest = false;
        }
    }

    private void onItemIdTyped(String typed) {
        itemListOpen = false;
        boolean erased = typed.length() < itemId.length();
        itemId = typed;
        if (suppressItemSuggest || erased || findItem(typed) != null) return;
        if (typed.isEmpty() || itemIdField.method_1881() != typed.length() || !itemIdField.method_1866().isEmpty()) return;
        String lower = typed.toLowerCase(Locale.ROOT);
        String first = class_7923.field_41178.method_10235().stream()
                .map(id -> id.method_12836().equals("minecraft") ? id.method_12832() : id.toString())
                .filter(id -> id.startsWith(lower))
                .sorted()
                .findFirst()
                .orElse(null);
        if (first == null || first.equals(typed)) return;
        suppressItemSuggest = true;
        try {
            itemIdField.method_1852(first);
            itemIdField.method_1875(lower.length());
            itemIdField.method_1884(first.length());
        } finally {
            suppressItemSuggest = false;
        }
    }

    private class_2248 findBlock(String value) {
        class_2960 id = class_2960.method_12829(value.trim().toLowerCase(Locale.ROOT));
        class_2248 block = id == null ? null : class_7923.field_41175.method_17966(id).orElse(null);
        return block == class_2246.field_10124 ? null : block;
    }

    private class_1299<?> findEntityType(String value) {
        class_2960 id = class_2960.method_12829(value.trim().toLowerCase(Locale.ROOT));
        return id == null ? null : class_7923.field_41177.method_17966(id).orElse(null);
    }

    private class_1792 findItem(String value) {
        class_2960 id = class_2960.method_12829(value.trim().toLowerCase(Locale.ROOT));
        class_1792 item = id == null ? null : class_7923.field_41178.method_17966(id).orElse(null);
        return item == class_1802.field_8162 ? null : item;
    }

    // Strips a leading "minecraft:" namespace, case-insensitively.
    private static String stripMinecraftNamespace(String id) {
        if (id == null) return "";
        String name = id.trim();
        return name.regionMatches(true, 0, "minecraft:", 0, 10)
                ? name.substring(10)
                : name;
    }

    private class_2248 requireOutlineBlock() {
        class_2248 block = findBlock(outlineBlockField.method_1882());
        if (block == null) sendFeedback("Enter a valid block in Show Block Outline first.");
        return block;
    }

    private class_1299<?> requireEntity() {
        class_1299<?> entity = findEntityType(entityIdField.method_1882());
        if (entity == null) sendFeedback("Enter a valid entity, such as player, zombie, or item.");
        return entity;
    }

    private class_1792 requireItem() {
        class_1792 item = findItem(itemIdField.method_1882());
        if (item == null) {
            sendFeedback("Enter a valid item, such as elytra, diamond, or netherite_ingot.");
        }
        return item;
    }

    private String[] currentCoords() {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null) return new String[]{"0", "64", "0"};
        return new String[]{
                Integer.toString(client.field_1724.method_31477()),
                Integer.toString(client.field_1724.method_31478()),
                Integer.toString(client.field_1724.method_31479())
        };
    }

    private void sendCommand(String command) {
        commandSender.accept(command);
    }

    private void setBlockTracer(boolean visible) {
        class_2248 block = requireOutlineBlock();
        if (block == null) return;
        highlighter.setLineEnabled(block, visible);
        sendFeedback("Tracer lines " + (visible ? "enabled" : "disabled") + " for "
                + class_7923.field_41175.method_10221(block) + ".");
    }

    private void cycleBaseFinderMode() {
        SuspiciousChunkScanner.ScanMode next = scanner.getMode().next();
        scanner.setMode(next);
        method_41843();
        sendFeedback("Base finder mode set to " + next.label + ". Previous results cleared for a fresh scan.");
    }

    private String modeLabel() {
        return "MODE: " + scanner.getMode().label.toUpperCase(Locale.ROOT);
    }

    private String presetLabel() {
        BlockScanConfigs.Config preset = scanner.preset();
        String position = (scanner.presetIndex() + 1) + "/" + scanner.presetCount();
        return fitText("Current Preset " + position + ": " + preset.name, PANEL_WIDTH);
    }

    private String ruleLabel() {
        BlockScanConfigs.Config preset = scanner.preset();
        BlockScanConfigs.Rule selected = scanner.rule(selectedRule);
        if (selected == null) return "NO BLOCK RULES";
        String block = selected.block;
        int separator = block.indexOf(':');
        if (separator >= 0 && block.substring(0, separator).equals("minecraft")) {
            block = block.substring(separator + 1);
        }
        return fitText("Selected Block " + (selectedRule + 1) + "/" + preset.rules.size()
                + ": " + block, 228);
    }

    private boolean hasGrowthStage(BlockScanConfigs.Rule selected) {
        if (selected == null) return false;
        class_2248 block = findBlock(selected.block);
        return block != null && block.method_9564().method_28501().stream()
                .anyMatch(property -> property instanceof class_2758
                        && property.method_11899().equals("age"));
    }

    private String formatGrowth(int growth) {
        return growth < 0 ? "Any" : Integer.toString(growth);
    }

    private void selectNextPreset() {
        scanner.nextPreset();
        selectedRule = 0;
        rulePickerOpen = false;
        method_41843();
    }

    private void copyPreset(boolean duplicate) {
        scanner.newPreset(duplicate);
        selectedRule = 0;
        rulePickerOpen = false;
        method_41843();
        sendFeedback(duplicate ? "Custom base-finder config copied." : "New custom base-finder config created.");
    }

    private void deletePreset() {
        scanner.deletePreset();
        selectedRule = 0;
        rulePickerOpen = false;
        method_41843();
        sendFeedback("Custom base-finder config deleted or reset.");
    }

    private void renamePreset() {
        scanner.renamePreset(presetNameField.method_1882());
        method_41843();
        sendFeedback("Custom config name saved.");
    }

    private void addRule() {
        String id = ruleBlockField.method_1882().trim();
        if (!scanner.addRule(id)) {
            sendFeedback("Enter a valid block ID; this config can store up to 64 block rules.");
            return;
        }
        blockId = id;
        selectedRule = Math.max(0, scanner.preset().rules.size() - 1);
        method_41843();
        sendFeedback("Custom finder rule added for " + id + ".");
    }

    private void toggleRuleList() {
        rulePickerOpen = !rulePickerOpen;
        ruleScroll = 0;
        blockListOpen = false;
        entityListOpen = false;
        colorTarget = null;
    }

    private void removeRule() {
        if (scanner.rule(selectedRule) == null) return;
        scanner.removeRule(selectedRule);
        selectedRule = Math.max(0, Math.min(selectedRule, scanner.preset().rules.size() - 1));
        method_41843();
        sendFeedback("Custom finder block rule removed.");
    }

    private void applyRuleCount() {
        Integer count = parseIntOrWarn(ruleCountField, "Minimum block count must be a number from 1 to 65536.");
        if (count != null && scanner.rule(selectedRule) != null) {
            scanner.setRuleCount(selectedRule, count);
            method_41843();
        }
    }

    private void applyGrowthStage() {
        if (!hasGrowthStage(scanner.rule(selectedRule))) return;
        if (growthField.method_1882().trim().equalsIgnoreCase("any")) {
            scanner.setRuleGrowth(selectedRule, -1);
            method_41843();
            return;
        }
        Integer growth = parseIntOrWarn(growthField, "Enter Any or a growth stage from 0 to 255.");
        if (growth != null && growth >= 0 && growth <= 255) {
            scanner.setRuleGrowth(selectedRule, growth);
            method_41843();
        } else if (growth != null) {
            sendFeedback("Enter Any or a growth stage from 0 to 255.");
        }
    }

    private void applyShaftLength() {
        Integer length = parseIntOrWarn(shaftLengthField, "Hidden shaft length must be a number from 4 to 192.");
        if (length != null) {
            scanner.setShaftLength(length);
            method_41843();
        }
    }

    private Integer parseIntOrWarn(class_342 field, String warning) {
        try {
            return Integer.parseInt(field.method_1882().trim());
        } catch (NumberFormatException e) {
            sendFeedback(warning);
            return null;
        }
    }

    private void cycleOutlineWidth() {
        int next = (highlighter.getLineWidth() % 5) + 1;
        highlighter.setLineWidth(next);
        outlineWidthButton.method_25355(class_2561.method_43470(outlineWidthLabel()));
        sendFeedback("Block outline width set to " + next + "x.");
    }

    private void setItemOutline(class_1792 item, boolean visible) {
        espSettings.setItemBoxEnabled(item, visible);
        sendFeedback("Dropped item outline " + (visible ? "enabled" : "disabled") + " for "
                + class_7923.field_41178.method_10221(item) + ".");
    }

    private void setItemTracer(class_1792 item, boolean visible) {
        espSettings.setItemTracerEnabled(item, visible);
        sendFeedback("Dropped item tracer " + (visible ? "enabled" : "disabled") + " for "
                + class_7923.field_41178.method_10221(item) + ".");
    }

    private String outlineWidthLabel() {
        return "LINE " + highlighter.getLineWidth() + "x";
    }

    private void cycleZoom() {
        int level = ZoomController.cycleZoomLevel();
        zoomButton.method_25355(class_2561.method_43470(zoomLabel()));
        sendFeedback("Zoom set to " + level + "x. Hold your zoom key and scroll to adjust it live.");
    }

    private String zoomLabel() {
        return "ZOOM " + ZoomController.getZoomLevel() + "x";
    }

    private void cycleSlowAnim() {
        int factor = TickScaler.cycleScale();
        slowAnimButton.method_25355(class_2561.method_43470(slowAnimLabel()));
        sendFeedback("First-person item animations set to " + factor + "x slower.");
    }

    private String slowAnimLabel() {
        return "SLOW " + TickScaler.getScale() + "x";
    }

    private void setBlockOutline(boolean visible) {
        class_2248 block = requireOutlineBlock();
        if (block == null) return;
        if (visible) highlighter.enableBlock(block);
        else highlighter.disableBox(block);
        sendFeedback("Block outlines " + (visible ? "enabled" : "disabled") + " for "
                + class_7923.field_41175.method_10221(block) + ".");
    }

    private void setPlayerEsp(boolean visible) {
        espSettings.setEnabled(visible);
        sendFeedback("Player ESP " + (visible ? "enabled." : "disabled."));
    }

    private void setEntityOutline(boolean visible) {
        class_1299<?> entity = requireEntity();
        if (entity == null) return;
        espSettings.setEntityBoxEnabled(entity, visible);
        sendFeedback("Entity ESP " + (visible ? "enabled" : "disabled") + " for "
                + class_7923.field_41177.method_10221(entity) + ".");
    }

    private void setEntityTracer(boolean visible) {
        class_1299<?> entity = requireEntity();
        if (entity == null) return;
        espSettings.setEntityTracerEnabled(entity, visible);
        sendFeedback("Entity tracer " + (visible ? "enabled" : "disabled") + " for "
                + class_7923.field_41177.method_10221(entity) + ".");
    }

    private void setAimBot(boolean visible) {
        class_1299<?> entity = requireEntity();
        if (entity == null) return;
        espSettings.setAimBot(entity, visible);
        sendFeedback("Aim Bot " + (visible ? "enabled" : "disabled") + " for "
                + class_7923.field_41177.method_10221(entity)
                + ". Hold a sword, axe, or bow to use it.");
    }

    private void sendFeedback(String message) {
        if (class_310.method_1551().field_1724 != null) {
            ChatMessenger.send(class_2561.method_43470(message), false);
        }
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        updateFrameTime();
        class_2248 block = findBlock(outlineBlockField == null ? outlineBlockId : outlineBlockField.method_1882());
        class_1299<?> entity = findEntityType(entityIdField == null ? entityId : entityIdField.method_1882());
        drawPanelChrome(context);
        if (editingRules) drawPresetSections(context);
        drawFieldFrame(context, outlineBlockField);
        drawFieldFrame(context, presetNameField);
        drawFieldFrame(context, ruleBlockField);
        drawFieldFrame(context, ruleCountField);
        drawFieldFrame(context, growthField);
        drawFieldFrame(context, shaftLengthField);
        drawFieldFrame(context, entityIdField);
        drawFieldFrame(context, itemIdField);
        drawFieldFrame(context, mineBlockField);
        drawFieldFrame(context, coordXField);
        drawFieldFrame(context, coordYField);
        drawFieldFrame(context, coordZField);
        drawFieldFrame(context, delayField);
        drawFieldFrame(context, targetIdField);
        drawFieldFrame(context, targetAmountField);
        targetCountFields.values().forEach(field -> drawFieldFrame(context, field));
        drawFieldFrame(context, sidebarTitleField);
        sidebarRowFields.forEach(field -> drawFieldFrame(context, field));
        super.method_25394(context, mouseX, mouseY, delta);
        if (editingRules) drawRuleDetails(context);
        drawColorRowHighlight(context, playerEspButton, espSettings.getColor(), ColorTarget.PLAYER);
        drawColorRowHighlight(context, outlineButton, block == null ? 1740031 : highlighter.getBoxColor(block), ColorTarget.OUTLINE);
        drawColorRowHighlight(context, tracerButton, block == null ? 1740031 : highlighter.getLineColor(block), ColorTarget.TRACER);
        drawColorRowHighlight(context, entityOutlineButton, entity == null ? 16728149 : espSettings.getEntityBoxColor(entity), ColorTarget.ENTITY);
        drawColorRowHighlight(context, entityTracerButton, entity == null ? 16728149 : espSettings.getEntityTracerColor(entity), ColorTarget.ENTITY_TRACER);

        if (currentTab == ScreenType.RENDER && blockListOpen && colorTarget == null) drawBlockList(context);
        if (currentTab == ScreenType.RENDER && itemListOpen && colorTarget == null) drawItemList(context);
        if (currentTab == ScreenType.ESP && entityListOpen && colorTarget == null) drawEntityList(context);
        if (editingRules && rulePickerOpen && colorTarget == null) drawRulesList(context);
        if (colorTarget != null) drawColorPickerPanel(context, mouseX, mouseY);
        if (editingRules && !rulePickerOpen && colorTarget == null) {
            drawSettingTooltip(context, mouseX, mouseY);
        }
        if (colorTarget == null) drawSuggestions(context, mouseX, mouseY);
    }

    private void drawSuggestions(class_332 context, int mouseX, int mouseY) {
        SuggestionPopup popup = currentSuggestions();
        if (popup == null) return;
        final int itemHeight = ROW_HEIGHT;
        int height = itemHeight * popup.visibleCount + 2;
        fillRoundRect(context, popup.x + 2, popup.y + 3, popup.width, height, 3, 0x70000000);
        fillRoundRect(context, popup.x, popup.y, popup.width, height, 3, PANEL_BORDER);
        fillRoundRect(context, popup.x + 1, popup.y + 1, popup.width - 2, height - 2, 2, PANEL_FILL);
        for (int i = 0; i < popup.visibleCount; i++) {
            int rowY = popup.y + 1 + i * itemHeight;
            int index = suggestScroll + i;
            String id = popup.suggestions.get(index);
            boolean hovered = isInside(mouseX, mouseY, popup.x + 1, rowY, popup.width - 2, ROW_HEIGHT);
            if (hovered) {
                context.method_25294(popup.x + 2, rowY, popup.x + popup.width - 2, rowY + ROW_HEIGHT, -801501168);
            } else if ((i & 1) == 1) {
                context.method_25294(popup.x + 2, rowY, popup.x + popup.width - 2, rowY + ROW_HEIGHT, 1075712016);
            }
            context.method_51433(field_22793, fitText(id, popup.width - 10),
                    popup.x + 5, rowY + 2, hovered ? WHITE : TEXT_LIGHT, true);
        }
        if (popup.suggestions.size() > popup.visibleCount) {
            int overflow = popup.suggestions.size() - popup.visibleCount;
            int track = height - 4;
            int thumb = Math.max(6, track * popup.visibleCount / popup.suggestions.size());
            int scrollable = Math.max(0, track - thumb);
            int thumbY = popup.y + 2 + (overflow == 0 ? 0 : scrollable * suggestScroll / overflow);
            context.method_25294(popup.x + popup.width - 3, thumbY, popup.x + popup.width - 2, thumbY + thumb, ORANGE);
        }
    }

    private SuggestionPopup currentSuggestions() {
        SuggestionSource source = activeSuggestionInput();
        if (source == null) return null;
        String normalized = normalizedInput(source.input);
        if (normalized.isEmpty()) return null;
        if (acceptedInput == source.input && acceptedText.equals(source.input.method_1882())) return null;
        if (suggestInput != source.input || !suggestText.equals(normalized)) {
            suggestInput = source.input;
            suggestText = normalized;
            suggestScroll = 0;
        }
        List<String> suggestions = suggestionsFor(source.kind, normalized);
        if (suggestions.isEmpty() || suggestions.size() == 1 && suggestions.getFirst().equals(normalized)) {
            return null;
        }
        int visibleCount = Math.min(8, suggestions.size());
        suggestScroll = Math.max(0, Math.min(suggestScroll, suggestions.size() - visibleCount));
        return new SuggestionPopup(
                source.input,
                suggestions,
                source.input.method_46426() - 4,
                source.input.method_46427() + source.input.method_25364() + 3,
                source.input.method_25368() + 8,
                visibleCount
        );
    }

    private SuggestionSource activeSuggestionInput() {
        if (outlineBlockField != null && outlineBlockField.method_25370()) {
            return new SuggestionSource(outlineBlockField, SuggestionKind.BLOCK);
        }
        if (ruleBlockField != null && ruleBlockField.method_25370()) {
            return new SuggestionSource(ruleBlockField, SuggestionKind.BLOCK);
        }
        if (mineBlockField != null && mineBlockField.method_25370()) {
            return new SuggestionSource(mineBlockField, SuggestionKind.BLOCK);
        }
        if (targetIdField != null && targetIdField.method_25370()) {
            return new SuggestionSource(targetIdField, groundItemTargets ? SuggestionKind.ITEM : SuggestionKind.BLOCK);
        }
        if (entityIdField != null && entityIdField.method_25370()) {
            return new SuggestionSource(entityIdField, SuggestionKind.ENTITY);
        }
        if (itemIdField != null && itemIdField.method_25370()) {
            return new SuggestionSource(itemIdField, SuggestionKind.ITEM);
        }
        if (autoBuyItemField != null && autoBuyItemField.method_25370()) {
            return new SuggestionSource(autoBuyItemField, SuggestionKind.ITEM);
        }
        return null;
    }

    private String normalizedInput(class_342 input) {
        String text = input.method_1882();
        int caret = input.method_1866().isEmpty()
                ? text.length()
                : Math.max(0, Math.min(input.method_1881(), text.length()));
        return stripMinecraftNamespace(text.substring(0, caret)).toLowerCase(Locale.ROOT);
    }

    private List<String> suggestionsFor(SuggestionKind kind, String query) {
        List<String> all = switch (kind) {
            case BLOCK -> class_7923.field_41175.method_10235().stream()
                    .map(id -> stripMinecraftNamespace(id.toString()))
                    .toList();
            case ENTITY -> class_7923.field_41177.method_10235().stream()
                    .map(id -> stripMinecraftNamespace(id.toString()))
                    .toList();
            case ITEM -> class_7923.field_41178.method_10235().stream()
                    .map(id -> stripMinecraftNamespace(id.toString()))
                    .filter(id -> !id.equals("air"))
                    .toList();
        };
        return all.stream()
                .filter(id -> id.toLowerCase(Locale.ROOT).contains(query))
                .sorted(Comparator.comparing((String id) -> !id.startsWith(query))
                        .thenComparingInt(String::length)
                        .thenComparing(Comparator.naturalOrder()))
                .toList();
    }

    private void drawRulesList(class_332 context) {
        List<BlockScanConfigs.Rule> rules = scanner.preset().rules;
        int rows = Math.min(14, rules.size());
        int maxScroll = Math.max(0, rules.size() - rows);
        ruleScroll = Math.max(0, Math.min(ruleScroll, maxScroll));
        int height = listHeight(rows);
        int left = previewX();
        if (left < 0) return;
        int top = listY(height);
        fillRoundRect(context, left + 3, top + 4, PREVIEW_WIDTH, height, 4, 0x80000000);
        fillRoundRect(context, left, top, PREVIEW_WIDTH, height, 4, PANEL_BORDER);
        fillRoundRect(context, left + 1, top + 1, PREVIEW_WIDTH - 2, height - 2, 3, PANEL_FILL);
        context.method_25296(left + 1, top + 1, left + PREVIEW_WIDTH - 1,
                top + HEADER_PAD, HEADER_TOP, HEADER_BOTTOM);
        context.method_25294(left + 1, top + 1, left + PREVIEW_WIDTH - 1, top + 2, SOFT_GOLD);
        String title = "FLAGGED BLOCKS " + rules.size();
        context.method_51433(field_22793, title, left + PAD, top + PAD, WHITE, false);
        context.method_51433(field_22793, "X", left + PREVIEW_WIDTH - 12, top + PAD, MUTED, false);
        int listTop = top + 22;
        if (rules.isEmpty()) {
            context.method_51433(field_22793, "No blocks added", left + PAD, listTop + 2, TEXT_DIM, false);
            return;
        }
        for (int i = 0; i < rows; i++) {
            int index = ruleScroll + i;
            BlockScanConfigs.Rule rule = rules.get(index);
            String blockName = rule.block.startsWith("minecraft:") ? rule.block.substring(10) : rule.block;
            String requirement = "x" + rule.minimumCount + (rule.minimumGrowth < 0 ? " any" : " age" + rule.minimumGrowth);
            int requirementWidth = field_22793.method_1727(requirement);
            String name = fitText(blockName, Math.max(20, PREVIEW_WIDTH - requirementWidth - 18));
            int rowY = listTop + i * ROW_HEIGHT;
            if (index == selectedRule) {
                context.method_25294(left + 3, rowY, left + PREVIEW_WIDTH - 3, rowY + ROW_HEIGHT, -1606807536);
            } else if ((i & 1) == 1) {
                context.method_25294(left + 3, rowY, left + PREVIEW_WIDTH - 3, rowY + ROW_HEIGHT, 1075712016);
            }
            context.method_51433(field_22793, name, left + PAD, rowY + 2, index == selectedRule ? WHITE : TEXT_LIGHT, false);
            context.method_51433(field_22793, requirement, left + PREVIEW_WIDTH - PAD - requirementWidth, rowY + 2, index == selectedRule ? ORANGE : TEXT_DIM, false);
        }
    }

    private void drawBlockList(class_332 context) {
        List<class_2248> blocks = sortedBlocks();
        int configured = (int) blocks.stream()
                .filter(block -> highlighter.isBoxEnabled(block) || highlighter.isLineEnabled(block))
                .count();
        int rows = Math.min(14, blocks.size());
        int maxScroll = Math.max(0, blocks.size() - rows);
        blockScroll = Math.max(0, Math.min(blockScroll, maxScroll));
        int height = listHeight(rows);
        int left = previewX();
        if (left < 0) return;
        int top = listY(height);
        fillRoundRect(context, left + 3, top + 4, PREVIEW_WIDTH, height, 4, 0x80000000);
        fillRoundRect(context, left, top, PREVIEW_WIDTH, height, 4, PANEL_BORDER);
        fillRoundRect(context, left + 1, top + 1, PREVIEW_WIDTH - 2, height - 2, 3, PANEL_FILL);
        context.method_25296(left + 1, top + 1, left + PREVIEW_WIDTH - 1,
                top + HEADER_PAD, HEADER_TOP, HEADER_BOTTOM);
        context.method_25294(left + 1, top + 1, left + PREVIEW_WIDTH - 1, top + 2, GOLD);
        context.method_51433(field_22793, "BLOCKS " + configured + "/" + blocks.size(), left + PAD, top + PAD, WHITE, false);
        context.method_51433(field_22793, "X", left + PREVIEW_WIDTH - 12, top + PAD, MUTED, false);
        int listTop = top + 22;
        if (blocks.isEmpty()) {
            context.method_51433(field_22793, "No configured blocks", left + PAD, listTop + 2, TEXT_DIM, false);
            return;
        }
        for (int i = 0; i < rows; i++) {
            class_2248 block = blocks.get(blockScroll + i);
            boolean outline = highlighter.isBoxEnabled(block);
            boolean tracer = highlighter.isLineEnabled(block);
            class_2960 id = class_7923.field_41175.method_10221(block);
            String label = id.method_12836().equals("minecraft") ? id.method_12832() : id.toString();
            int onX = outlineColumnX(left);
            int tracerX = tracerColumnX(left);
            String name = fitText(label, Math.max(20, onX - left - 10));
            int rowY = listTop + i * ROW_HEIGHT;
            if ((i & 1) == 1) context.method_25294(left + 3, rowY, left + PREVIEW_WIDTH - 3, rowY + ROW_HEIGHT, 1084227584);
            context.method_51433(field_22793, name, left + PAD, rowY + 2, !outline && !tracer ? TEXT_DIM : TEXT_LIGHT, false);
            drawCheckbox(context, onX, rowY + 1, "O", outline, GOLD);
            drawCheckbox(context, tracerX, rowY + 1, "T", tracer, PINK);
        }
    }

    private void drawEntityList(class_332 context) {
        List<class_1299<?>> entities = sortedEntities();
        int configured = (int) entities.stream()
                .filter(entity -> espSettings.isEntityBoxEnabled(entity) || espSettings.isEntityTracerEnabled(entity) || espSettings.hasAimBot(entity))
                .count();
        int rows = Math.min(14, entities.size());
        int maxScroll = Math.max(0, entities.size() - rows);
        entityScroll = Math.max(0, Math.min(entityScroll, maxScroll));
        int height = listHeight(rows);
        int left = previewX();
        if (left < 0) return;
        int top = listY(height);
        fillRoundRect(context, left + 3, top + 4, PREVIEW_WIDTH, height, 4, 0x80000000);
        fillRoundRect(context, left, top, PREVIEW_WIDTH, height, 4, PANEL_BORDER);
        fillRoundRect(context, left + 1, top + 1, PREVIEW_WIDTH - 2, height - 2, 3, PANEL_FILL);
        context.method_25296(left + 1, top + 1, left + PREVIEW_WIDTH - 1, top + HEADER_PAD,
                HEADER_TOP, HEADER_BOTTOM);
        context.method_25294(left + 1, top + 1, left + PREVIEW_WIDTH - 1, top + 2, SOFT_GOLD);
        context.method_51433(field_22793, "ENTITIES " + configured + "/" + entities.size(), left + PAD, top + PAD, WHITE, false);
        context.method_51433(field_22793, "X", left + PREVIEW_WIDTH - 12, top + PAD, MUTED, false);
        int listTop = top + 22;
        if (entities.isEmpty()) {
            context.method_51433(field_22793, "No configured entities", left + PAD, listTop + 2, TEXT_DIM, false);
            return;
        }
        for (int i = 0; i < rows; i++) {
            class_1299<?> entity = entities.get(entityScroll + i);
            boolean outline = espSettings.isEntityBoxEnabled(entity);
            boolean tracer = espSettings.isEntityTracerEnabled(entity);
            boolean aim = espSettings.hasAimBot(entity);
            class_2960 id = class_7923.field_41177.method_10221(entity);
            String label = id.method_12836().equals("minecraft") ? id.method_12832() : id.toString();
            int onX = entityOutlineColumnX(left);
            int tracerX = entityTracerColumnX(left);
            int aimX = aimColumnX(left);
            String name = fitText(label, Math.max(20, onX - left - 10));
            int rowY = listTop + i * ROW_HEIGHT;
            if ((i & 1) == 1) context.method_25294(left + 3, rowY, left + PREVIEW_WIDTH - 3, rowY + ROW_HEIGHT, 1084227584);
            context.method_51433(field_22793, name, left + PAD, rowY + 2, !outline && !tracer && !aim ? TEXT_DIM : TEXT_LIGHT, false);
            drawCheckbox(context, onX, rowY + 1, "O", outline, SOFT_GOLD);
            drawCheckbox(context, tracerX, rowY + 1, "T", tracer, PINK);
            drawCheckbox(context, aimX, rowY + 1, "A", aim, AUTO_TINT);
        }
    }

    private void drawItemList(class_332 context) {
        List<class_1792> items = sortedItems();
        int configured = (int) items.stream()
                .filter(item -> espSettings.isItemBoxEnabled(item) || espSettings.isItemTracerEnabled(item))
                .count();
        final int width = PREVIEW_WIDTH;
        final int rowHeight = ROW_HEIGHT;
        int rows = Math.min(14, items.size());
        int maxScroll = Math.max(0, items.size() - rows);
        itemScroll = Math.max(0, Math.min(itemScroll, maxScroll));
        int height = listHeight(rows);
        int left = previewX();
        if (left < 0) return;
        int top = listY(height);
        fillRoundRect(context, left + 3, top + 4, width, height, 4, 0x80000000);
        fillRoundRect(context, left, top, width, height, 4, PANEL_BORDER);
        fillRoundRect(context, left + 1, top + 1, width - 2, height - 2, 3, PANEL_FILL);
        context.method_25296(left + 1, top + 1, left + width - 1, top + HEADER_PAD, HEADER_TOP, HEADER_BOTTOM);
        context.method_25294(left + 1, top + 1, left + width - 1, top + 2, PINK);
        context.method_51433(field_22793, "ITEMS " + configured + "/" + items.size(), left + PAD, top + PAD, WHITE, false);
        context.method_51433(field_22793, "X", left + width - 12, top + PAD, MUTED, false);
        final int itemTop = top + 22;
        if (items.isEmpty()) {
            context.method_51433(field_22793, "No configured items", left + PAD, itemTop + 2, TEXT_DIM, false);
            return;
        }
        for (int i = 0; i < rows; i++) {
            class_1792 item = items.get(itemScroll + i);
            boolean outline = espSettings.isItemBoxEnabled(item);
            boolean tracer = espSettings.isItemTracerEnabled(item);
            class_2960 id = class_7923.field_41178.method_10221(item);
            String label = id.method_12836().equals("minecraft") ? id.method_12832() : id.toString();
            int onX = outlineColumnX(left);
            int tracerX = tracerColumnX(left);
            String name = fitText(label, Math.max(20, onX - left - 10));
            int rowY = itemTop + i * rowHeight;
            if ((i & 1) == 1) context.method_25294(left + 3, rowY, left + width - 3, rowY + rowHeight, 1084227584);
            context.method_51433(field_22793, name, left + PAD, rowY + 2, !outline && !tracer ? TEXT_DIM : TEXT_LIGHT, false);
            drawCheckbox(context, onX, rowY + 1, "O", outline, GOLD);
            drawCheckbox(context, tracerX, rowY + 1, "T", tracer, PINK);
        }
    }

    private void drawCheckbox(class_332 context, int x, int y, String label, boolean selected, int tint) {
        fillRoundRect(context, x, y, ICON_SIZE, 10, 2, selected ? -12971759 : -14145496);
        context.method_73198(x, y, ICON_SIZE, 10, selected ? tint : -11184811);
        context.method_25300(field_22793, label, x + 8, y + 1, selected ? tint : TEXT_DIM);
    }

    private List<class_2248> sortedBlocks() {
        return highlighter.getAllBlocks().stream()
                .sorted(Comparator.comparing(block -> class_7923.field_41175.method_10221(block).toString()))
                .toList();
    }

    private List<class_1299<?>> sortedEntities() {
        return espSettings.getTrackedEntityTypes().stream()
                .sorted(Comparator.comparing(entity -> class_7923.field_41177.method_10221(entity).toString()))
                .toList();
    }

    private List<class_1792> sortedItems() {
        return espSettings.getTrackedItems().stream()
                .sorted(Comparator.comparing(item -> class_7923.field_41178.method_10221(item).toString()))
                .toList();
    }

    private int listHeight(int rows) {
        return 22 + Math.max(1, rows) * ROW_HEIGHT + 4;
    }

    // Places side lists right of the panel, else left of it, else centered over it.
    private int previewX() {
        int x = panelX() + panelWidth() + 4;
        if (x + PREVIEW_WIDTH <= field_22789 - 4) return x;
        x = panelX() - PREVIEW_WIDTH - 4;
        if (x >= 4) return x;

        return Math.max(4, Math.min(panelX() + (panelWidth() - PREVIEW_WIDTH) / 2,
                field_22789 - PREVIEW_WIDTH - 4));
    }

    private int listY(int listHeight) {
        return Math.max(4, Math.min(panelY(), field_22790 - listHeight - 4));
    }

    private int outlineColumnX(int listX) {
        return listX + PREVIEW_WIDTH - 8 - 32 - 2;
    }

    private int tracerColumnX(int listX) {
        return listX + PREVIEW_WIDTH - PAD - ICON_SIZE;
    }

    private int entityOutlineColumnX(int listX) {
        return listX + PREVIEW_WIDTH - 10 - 48 - 4;
    }

    private int entityTracerColumnX(int listX) {
        return listX + PREVIEW_WIDTH - 8 - 32 - 2;
    }

    private int aimColumnX(int listX) {
        return listX + PREVIEW_WIDTH - PAD - ICON_SIZE;
    }

    private String fitText(String text, int maxWidth) {
        if (field_22793.method_1727(text) <= maxWidth) return text;
        String suffix = "...";
        int end = text.length();
        while (end > 0 && field_22793.method_1727(text.substring(0, end) + suffix) > maxWidth) end--;
        return end == 0 ? suffix : text.substring(0, end) + suffix;
    }

    // Turns all-caps words into title case, keeping known acronyms.
    private static String toTitleCase(String text) {
        StringBuilder result = new StringBuilder(text.length());
        String separator = " ";
        String[] parts = text.split(separator, -1);
        for (int partIndex = 0; partIndex < parts.length; partIndex++) {
            if (partIndex > 0) result.append(' ');
            String token = parts[partIndex];
            String letters = token.replaceAll("[^A-Za-z]", "");
            if (letters.isEmpty() || !letters.equals(letters.toUpperCase(Locale.ROOT)) || isAcronym(letters)) {
                result.append(token);
                continue;
            }
            token = token.toLowerCase(Locale.ROOT);
            boolean capitalize = true;
            for (int i = 0; i < token.length(); i++) {
                char c = token.charAt(i);
                if (capitalize && Character.isLetter(c)) {
                    result.append(Character.toUpperCase(c));
                    capitalize = false;
                } else {
                    result.append(c);
                    if (c == '-') capitalize = true;
                }
            }
        }
        return result.toString();
    }

    private static boolean isAcronym(String token) {
        return switch (token) {
            case "ESP", "FPS", "GUI", "ID", "RAM", "MS", "XYZ", "F", "ESC" -> true;
            default -> false;
        };
    }

    private void drawPanelChrome(class_332 context) {
        int x = panelX();
        int y = panelY();
        int width = panelWidth();
        int height = panelHeight();
        int accent = currentTab.accent;
        fillRoundRect(context, x + 3, y + 4, width, height, 4, 0x80000000);
        fillRoundRect(context, x, y, width, height, 4, PANEL_BORDER);
        fillRoundRect(context, x + 1, y + 1, width - 2, height - 2, 3, PANEL_FILL);
        context.method_25296(x + 1, y + 1, x + width - 1, y + HEADER_PAD - 1,
                HEADER_TOP, HEADER_BOTTOM);
        context.method_25294(x + 1, y + 1, x + width - 1, y + 2, accent);
        String pageTitle = editingSidebar ? "EDIT SERVER SIDEBAR  (blank keeps live text)"
                : editingRules ? "CUSTOM BASE FINDER"
                : savedFindsView ? "SAVED RTP BASE FINDS"
                : targetsView ? "RTP BASE FINDER TARGETS"
                : rtpSettings ? "RTP BASE FINDER SETTINGS" : "ZEVRION CLIENT";
        String title = toTitleCase(pageTitle);
        context.method_51433(field_22793, title, x + PAD, y + 5, WHITE, true);
        String right = getOpenMenuKeyName() + " / Esc";
        context.method_51433(field_22793, right, x + width - PAD - field_22793.method_1727(right),
                y + 5, TEXT_DIM, true);
    }

    private void drawPresetSections(class_332 context) {
        int x = panelX() + PAD;
        drawSectionLabel(context, x, presetY, "Preset");
        drawSectionLabel(context, x, blocksY, "Blocks");
        drawSectionLabel(context, x, searchY, "Search Settings");
        drawSectionLabel(context, x, summaryY, "Summary");
    }

    private void drawSectionLabel(class_332 context, int x, int y, String label) {
        if (y < 0) return;
        context.method_51433(field_22793, label, x, y, ORANGE, false);
        int lineX = x + field_22793.method_1727(label) + PAD;
        context.method_25294(lineX, y + 4, panelX() + panelWidth() - PAD, y + 5, -2142625760);
    }

    private void drawRuleDetails(class_332 context) {
        if (summaryTextY < 0) return;
        List<String> lines = wrapText(ruleSummaryText(), WIDE_CONTENT_WIDTH);
        int visible = Math.min(4, lines.size());
        for (int i = 0; i < visible; i++) {
            int color = i == 0 ? TEXT_LIGHT : TEXT_DIM;
            context.method_51433(field_22793, lines.get(i), panelX() + PAD,
                    summaryTextY + i * 9, color, false);
        }
    }

    private String ruleSummaryText() {
        BlockScanConfigs.Config preset = scanner.preset();
        String description;
        if (preset.rules.isEmpty()) {
            description = preset.hiddenShaft
                    ? "This preset uses its enabled extra detectors."
                    : "This preset has no blocks yet. Add a block to start detecting chunks.";
        } else if (preset.rules.size() == 1) {
            BlockScanConfigs.Rule rule = preset.rules.getFirst();
            String block = prettyBlockName(rule.block);
            String amount = "This preset searches for chunks containing at least "
                    + rule.minimumCount + " " + block
                    + (rule.minimumCount == 1 ? "" : " blocks");
            if (hasGrowthStage(rule) && rule.minimumGrowth >= 0) {
                amount += " at growth stage " + rule.minimumGrowth + " or higher";
            }
            description = amount + " at any Y-level.";
        } else {
            description = "This preset searches for chunks matching "
                    + (preset.requireAll ? "all " : "any of its ") + preset.rules.size()
                    + " configured block rules at any Y-level.";
        }
        if (preset.hiddenShaft) {
            description += " It also detects hidden shafts at least " + preset.shaftLength + " blocks long.";
        }
        if (preset.teleportGraceScan) {
            description += " Below-0 Capture follows chained teleports and prioritizes newly received underground sections for up to 35 seconds while data is arriving.";
        }
        return description;
    }

    private String prettyBlockName(String id) {
        String name = id.startsWith("minecraft:") ? id.substring(10) : id;
        String[] parts = name.replace('_', ' ').split(" ");
        StringBuilder result = new StringBuilder();
        for (String part : parts) {
            if (part.isEmpty()) continue;
            if (!result.isEmpty()) result.append(' ');
            result.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        return result.toString();
    }

    private List<String> wrapText(String text, int maxWidth) {
        List<String> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (String word : text.split(" ")) {
            String candidate = line.isEmpty() ? word : line + " " + word;
            if (!line.isEmpty() && field_22793.method_1727(candidate) > maxWidth) {
                lines.add(line.toString());
                line.setLength(0);
                line.append(word);
            } else {
                if (!line.isEmpty()) line.append(' ');
                line.append(word);
            }
        }
        if (!line.isEmpty()) lines.add(line.toString());
        return lines;
    }

    private void drawSettingTooltip(class_332 context, int mouseX, int mouseY) {
        List<String> lines = settingTooltipLines(mouseX, mouseY);
        if (lines.isEmpty()) return;
        final int pad = 5;
        final int spacing = 9;
        int width = lines.stream().mapToInt(field_22793::method_1727).max().orElse(0) + pad * 2;
        int height = lines.size() * spacing + pad * 2 - 2;
        int tx = Math.max(4, Math.min(mouseX + 10, field_22789 - width - 4));
        int ty = Math.max(4, Math.min(mouseY + 8, field_22790 - height - 4));
        fillRoundRect(context, tx, ty, width, height, 3, -267385595);
        context.method_73198(tx, ty, width, height, PANEL_BORDER);
        for (int i = 0; i < lines.size(); i++) {
            context.method_51433(field_22793, lines.get(i), tx + pad, ty + 4 + i * spacing, TEXT_LIGHT, false);
        }
    }

    private List<String> settingTooltipLines(int mouseX, int mouseY) {
        int x = panelX() + PAD;
        if (isInside(mouseX, mouseY, x, blocksRequiredY, WIDE_CONTENT_WIDTH, BUTTON_HEIGHT)) {
            return List.of("Blocks Required", "Minimum number of matching blocks", "required in a chunk.");
        }
        if (isInside(mouseX, mouseY, x, growthY, WIDE_CONTENT_WIDTH, BUTTON_HEIGHT)) {
            if (!hasGrowthStage(scanner.rule(selectedRule))) {
                return List.of("Minimum Growth Stage", "This setting is unavailable because",
                        "the selected block has no growth stages.");
            }
            return List.of("Minimum Growth Stage", "Only used for crops or blocks",
                    "with growth stages. Any accepts every stage.");
        }
        final int filterWidth = 98;
        if (isInside(mouseX, mouseY, x, matchRulesY, filterWidth, BUTTON_HEIGHT)) {
            return List.of("Match Rules", "Any requires one block rule to match.",
                    "All requires every block rule to match.");
        }
        if (isInside(mouseX, mouseY, x + filterWidth + 2, hiddenShaftY, filterWidth, BUTTON_HEIGHT)) {
            return List.of("Include Hidden Shafts", "Include hidden or underground",
                    "shaft detection.");
        }
        if (isInside(mouseX, mouseY, x + (filterWidth + 2) * 2, belowZeroY,
                WIDE_CONTENT_WIDTH - filterWidth * 2 - 4, BUTTON_HEIGHT)) {
            return List.of("Below-0 Capture",
                    "After a recent negative-Y or chained teleport,",
                    "scan real below-Y=0 chunk data for up to 35 seconds.");
        }
        if (isInside(mouseX, mouseY, x, shaftY, WIDE_CONTENT_WIDTH, BUTTON_HEIGHT)) {
            return List.of("Minimum Shaft Length", "Minimum shaft length required",
                    "before it is detected.");
        }
        return List.of();
    }

    private void drawFieldFrame(class_332 context, class_342 field) {
        if (field == null) return;
        int x = field.method_46426() - 4;
        int y = field.method_46427() - 3;
        int width = field.method_25368() + 8;
        int height = field.method_25364() + 6;
        fillRoundRect(context, x, y, width, height, 2, field.field_22763 ? SELECTED_OUTLINE : -804648438);
        context.method_73198(x, y, width, height, field.field_22763
                ? field.method_25370() ? GOLD : -1605020331 : 1883258944);
    }

    private void drawColorRowHighlight(class_332 context, class_339 button, int color, ColorTarget target) {
        if (button == null) return;
        int swatchWidth = 17;
        int x = button.method_46426() + button.method_25368() - swatchWidth - 4;
        int y = button.method_46427() + 3;
        int side = button.method_25364() - 6;
        fillRoundRect(context, x, y, swatchWidth, side, 2, 0xFF000000 | color);
        context.method_73198(x, y, swatchWidth, side, -4605511);
        if (colorTarget == target) {
            context.method_73198(button.method_46426() - 1, button.method_46427() - 1,
                    button.method_25368() + 2, button.method_25364() + 2, GOLD);
        }
    }

    private void drawColorPickerPanel(class_332 context, int mouseX, int mouseY) {
        int x = pickerX();
        int y = pickerY();
        fillRoundRect(context, x + 3, y + 4, PICKER_WIDTH, PICKER_HEIGHT, 4, 0x80000000);
        fillRoundRect(context, x, y, PICKER_WIDTH, PICKER_HEIGHT, 4, PANEL_BORDER);
        fillRoundRect(context, x + 1, y + 1, PICKER_WIDTH - 2, PICKER_HEIGHT - 2, 3, -16185079);
        context.method_25296(x + 2, y + 2, x + PICKER_WIDTH - 2, y + 16 + 3, HEADER_TOP, HEADER_BOTTOM);
        String title = colorTarget.label;
        context.method_51439(field_22793, class_2561.method_43470(title), x + PAD, y + PAD, TEXT_LIGHT, false);
        int selected = colorOf(colorTarget);
        for (int i = 0; i < PALETTE.length; i++) {
            int swatchX = swatchX(x, i);
            int swatchY = swatchY(y, i);
            int color = PALETTE[i];
            fillRoundRect(context, swatchX, swatchY, 18, 18, 2, 0xFF000000 | color);
            boolean hovered = isInside(mouseX, mouseY, swatchX, swatchY, 18, 18);
            context.method_73198(swatchX, swatchY, 18, 18, hovered ? GOLD : -11184811);
            if (color == selected) {
                context.method_73198(swatchX - 1, swatchY - 1, 20, 20, WHITE);
            }
        }
    }

    private void drawToggle(class_332 context, int x, int y, boolean on) {
        int color = on ? ON_TINT : MUTED;
        fillRoundRect(context, x, y, 36, 11, 5, on ? -1254486000 : -1255527894);
        context.method_25294(x + 4, y + 4, x + 7, y + 7, color);
        context.method_51433(field_22793, on ? "ON" : "OFF", x + 10, y + 2, color, false);
    }

    private void drawTag(class_332 context, int x, int y, String label, int color) {
        fillRoundRect(context, x, y, field_22793.method_1727(label) + 8, 11, 5, -1255795178);
        context.method_51433(field_22793, label, x + 4, y + 2, color, false);
    }

    private int luminance(int color) {
        return (((color >> 16) & 255) * 299 + ((color >> 8) & 255) * 587 + (color & 255) * 114) / 1000;
    }

    private void updateFrameTime() {
        long now = System.nanoTime();
        if (lastFrameNanos != 0L) {
            frameSeconds = Math.max(0.001f, Math.min(0.05f, (now - lastFrameNanos) / 1_000_000_000f));
        }
        lastFrameNanos = now;
    }

    // Frame-rate independent exponential easing toward the target.
    private float approach(float value, float target, float speed) {
        return value + (target - value) * (1f - (float) Math.exp(-speed * frameSeconds));
    }

    private static float smoothstep(float value) {
        float t = Math.max(0f, Math.min(1f, value));
        return t * t * (3f - 2f * t);
    }

    private static int blendArgb(int from, int to, float amount) {
        float t = Math.max(0f, Math.min(1f, amount));
        int a = Math.round((from >>> 24) + (((to >>> 24) - (from >>> 24)) * t));
        int r = Math.round(((from >>> 16) & 255) + ((((to >>> 16) & 255) - ((from >>> 16) & 255)) * t));
        int g = Math.round(((from >>> 8) & 255) + ((((to >>> 8) & 255) - ((from >>> 8) & 255)) * t));
        int b = Math.round((from & 255) + (((to & 255) - (from & 255)) * t));
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    private void fillRoundRect(class_332 context, int x, int y, int width, int height, int radius, int color) {
        int r = Math.max(1, Math.min(radius, Math.min(width, height) / 2));
        context.method_25294(x + r, y, x + width - r, y + height, color);
        context.method_25294(x, y + r, x + width, y + height - r, color);
        for (int i = 1; i < r; i++) {
            int inset = r - i;
            context.method_25294(x + inset, y + i, x + width - inset, y + i + 1, color);
            context.method_25294(x + inset, y + height - i - 1, x + width - inset, y + height - i, color);
        }
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        if (click.method_74245() == 0 && clickSuggestion(click.comp_4798(), click.comp_4799())) {
            return true;
        }
        if (editingRules && rulePickerOpen && colorTarget == null && click.method_74245() == 0) {
            List<BlockScanConfigs.Rule> rules = scanner.preset().rules;
            int rows = Math.min(14, rules.size());
            int height = listHeight(rows);
            int left = previewX();
            int top = listY(height);
            if (left >= 0 && isInside(click.comp_4798(), click.comp_4799(), left, top, PREVIEW_WIDTH, height)) {
                if (isInside(click.comp_4798(), click.comp_4799(), left + PREVIEW_WIDTH - 20, top, 20, 20)) {
                    rulePickerOpen = false;
                    return true;
                }
                int offset = (int) click.comp_4799() - (top + 22);
                if (offset >= 0 && offset < rows * ROW_HEIGHT) {
                    int index = ruleScroll + offset / ROW_HEIGHT;
                    if (index < rules.size()) {
                        selectedRule = index;
                        rulePickerOpen = false;
                        method_41843();
                    }
                }
                return true;
            }
        }
        if (currentTab == ScreenType.ESP && entityListOpen && colorTarget == null && click.method_74245() == 0) {
            List<class_1299<?>> entities = sortedEntities();
            int rows = Math.min(14, entities.size());
            int height = listHeight(rows);
            int left = previewX();
            int top = listY(height);
            if (left >= 0 && isInside(click.comp_4798(), click.comp_4799(), left, top, PREVIEW_WIDTH, height)) {
                if (isInside(click.comp_4798(), click.comp_4799(), left + PREVIEW_WIDTH - 20, top, 20, 20)) {
                    entityListOpen = false;
                    return true;
                }
                int offset = (int) click.comp_4799() - (top + 22);
                if (offset >= 0 && offset < rows * ROW_HEIGHT) {
                    int index = offset / ROW_HEIGHT;
                    int target = entityScroll + index;
                    if (target < entities.size()) {
                        class_1299<?> entity = entities.get(target);
                        int onX = entityOutlineColumnX(left);
                        int tracerX = entityTracerColumnX(left);
                        int attackX = aimColumnX(left);
                        if (isInside(click.comp_4798(), click.comp_4799(), onX, top + 22 + index * ROW_HEIGHT + 1, ICON_SIZE, 10)) {
                            espSettings.setEntityBoxEnabled(entity, !espSettings.isEntityBoxEnabled(entity));
                        } else if (isInside(click.comp_4798(), click.comp_4799(), tracerX, top + 22 + index * ROW_HEIGHT + 1, ICON_SIZE, 10)) {
                            espSettings.setEntityTracerEnabled(entity, !espSettings.isEntityTracerEnabled(entity));
                        } else if (isInside(click.comp_4798(), click.comp_4799(), attackX, top + 22 + index * ROW_HEIGHT + 1, ICON_SIZE, 10)) {
                            espSettings.setAimBot(entity, !espSettings.hasAimBot(entity));
                        } else if (click.comp_4798() < onX) {
                            boolean enable = !espSettings.isEntityBoxEnabled(entity) && !espSettings.isEntityTracerEnabled(entity)
                                    && !espSettings.hasAimBot(entity);
                            espSettings.setEntityBoxEnabled(entity, enable);
                            espSettings.setEntityTracerEnabled(entity, enable);
                            espSettings.setAimBot(entity, enable);
                        }
                    }
                }
                return true;
            }
        }
        if (currentTab == ScreenType.RENDER && itemListOpen && colorTarget == null && click.method_74245() == 0) {
            List<class_1792> items = sortedItems();
            int rows = Math.min(14, items.size());
            int height = listHeight(rows);
            int left = previewX();
            int top = listY(height);
            if (left >= 0 && isInside(click.comp_4798(), click.comp_4799(), left, top, PREVIEW_WIDTH, height)) {
                if (isInside(click.comp_4798(), click.comp_4799(), left + PREVIEW_WIDTH - 20, top, 20, 20)) {
                    itemListOpen = false;
                    return true;
                }
                int offset = (int) click.comp_4799() - (top + 22);
                if (offset >= 0 && offset < rows * ROW_HEIGHT) {
                    int index = offset / ROW_HEIGHT;
                    int target = itemScroll + index;
                    if (target < items.size()) {
                        class_1792 item = items.get(target);
                        int onX = outlineColumnX(left);
                        int tracerX = tracerColumnX(left);
                        int y = top + 22 + index * ROW_HEIGHT + 1;
                        if (isInside(click.comp_4798(), click.comp_4799(), onX, y, ICON_SIZE, 10)) {
                            espSettings.setItemBoxEnabled(item, !espSettings.isItemBoxEnabled(item));
                        } else if (isInside(click.comp_4798(), click.comp_4799(), tracerX, y, ICON_SIZE, 10)) {
                            espSettings.setItemTracerEnabled(item, !espSettings.isItemTracerEnabled(item));
                        } else if (click.comp_4798() < onX) {
                            String id = class_7923.field_41178.method_10221(item).toString();
                            itemIdField.method_1852(id.startsWith("minecraft:") ? id.substring(10) : id);
                            itemListOpen = false;
                        }
                    }
                }
                return true;
            }
        }
        if (currentTab == ScreenType.RENDER && blockListOpen && colorTarget == null && click.method_74245() == 0) {
            List<class_2248> blocks = sortedBlocks();
            int rows = Math.min(14, blocks.size());
            int height = listHeight(rows);
            int left = previewX();
            int top = listY(height);
            if (left >= 0 && isInside(click.comp_4798(), click.comp_4799(), left, top, PREVIEW_WIDTH, height)) {
                if (isInside(click.comp_4798(), click.comp_4799(), left + PREVIEW_WIDTH - 20, top, 20, 20)) {
                    blockListOpen = false;
                    return true;
                }
                int offset = (int) click.comp_4799() - (top + 22);
                if (offset >= 0 && offset < rows * ROW_HEIGHT) {
                    int index = offset / ROW_HEIGHT;
                    int target = blockScroll + index;
                    if (target < blocks.size()) {
                        class_2248 block = blocks.get(target);
                        int onX = outlineColumnX(left);
                        int tracerX = tracerColumnX(left);
                        if (isInside(click.comp_4798(), click.comp_4799(), onX, top + 22 + index * ROW_HEIGHT + 1, ICON_SIZE, 10)) {
                            highlighter.setBoxEnabled(block, !highlighter.isBoxEnabled(block));
                        } else if (isInside(click.comp_4798(), click.comp_4799(), tracerX, top + 22 + index * ROW_HEIGHT + 1, ICON_SIZE, 10)) {
                            highlighter.setLineEnabled(block, !highlighter.isLineEnabled(block));
                        } else if (click.comp_4798() < onX) {
                            boolean enable = !highlighter.isBoxEnabled(block) && !highlighter.isLineEnabled(block);
                            highlighter.setBoxEnabled(block, enable);
                            highlighter.setLineEnabled(block, enable);
                        }
                    }
                }
                return true;
            }
        }
        if (colorTarget != null && click.method_74245() == 0) {
            int x = pickerX();
            int y = pickerY();
            if (isInside(click.comp_4798(), click.comp_4799(), x, y, PICKER_WIDTH, PICKER_HEIGHT)) {
                for (int i = 0; i < PALETTE.length; i++) {
                    int sx = swatchX(x, i);
                    int sy = swatchY(y, i);
                    if (isInside(click.comp_4798(), click.comp_4799(), sx, sy, 18, 18)) {
                        if (applyColor(colorTarget, PALETTE[i])) colorTarget = null;
                        break;
                    }
                }
                return true;
            }
        }
        return super.method_25402(click, doubled);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        SuggestionPopup suggestions = currentSuggestions();
        if (suggestions != null
                && isInside(mouseX, mouseY, suggestions.x, suggestions.y, suggestions.width,
                suggestions.visibleCount * ROW_HEIGHT + 2)
                && suggestions.suggestions.size() > suggestions.visibleCount) {
            int max = suggestions.suggestions.size() - suggestions.visibleCount;
            suggestScroll = Math.max(0, Math.min(max, suggestScroll - (int) Math.signum(verticalAmount)));
            return true;
        }
        if (savedFindsView && isInside(mouseX, mouseY, panelX() + PAD, panelY() + 21,
                WIDE_CONTENT_WIDTH, panelHeight() - 27)) {
            final int max = Math.max(0, SavedFinds.entries().size() - savedRowCount());
            if (max > 0) {
                int step = (int) Math.signum(verticalAmount);
                savedScroll = Math.max(0, Math.min(max, savedScroll - step));
                method_41843();
            }
            return true;
        }
        if (targetsView && isInside(mouseX, mouseY, panelX() + PAD, panelY() + 21,
                WIDE_CONTENT_WIDTH, panelHeight() - 27)) {
            final int count = groundItemTargets
                    ? RtpBaseFinder.getItemTargets().size()
                    : RtpBaseFinder.getBlockTargets().size();
            final int max = Math.max(0, count - targetRowCount());
            if (max > 0) {
                int step = (int) Math.signum(verticalAmount);
                targetScroll = Math.max(0, Math.min(max, targetScroll - step));
                method_41843();
            }
            return true;
        }
        if (editingRules && rulePickerOpen && colorTarget == null) {
            List<BlockScanConfigs.Rule> rules = scanner.preset().rules;
            int rows = Math.min(14, rules.size());
            int max = Math.max(0, rules.size() - rows);
            int height = listHeight(rows);
            int left = previewX();
            int top = listY(height);
            if (left >= 0 && max > 0 && isInside(mouseX, mouseY, left, top, PREVIEW_WIDTH, height)) {
                int step = (int) Math.signum(verticalAmount);
                ruleScroll = Math.max(0, Math.min(max, ruleScroll - step));
                return true;
            }
        }
        if (currentTab == ScreenType.ESP && entityListOpen && colorTarget == null) {
            List<class_1299<?>> entities = sortedEntities();
            int rows = Math.min(14, entities.size());
            int max = Math.max(0, entities.size() - rows);
            int height = listHeight(rows);
            int left = previewX();
            int top = listY(height);
            if (left >= 0 && max > 0 && isInside(mouseX, mouseY, left, top, PREVIEW_WIDTH, height)) {
                int step = (int) Math.signum(verticalAmount);
                entityScroll = Math.max(0, Math.min(max, entityScroll - step));
                return true;
            }
        }
        if (currentTab == ScreenType.RENDER && blockListOpen && colorTarget == null) {
            List<class_2248> blocks = sortedBlocks();
            int rows = Math.min(14, blocks.size());
            int max = Math.max(0, blocks.size() - rows);
            int height = listHeight(rows);
            int left = previewX();
            int top = listY(height);
            if (left >= 0 && max > 0 && isInside(mouseX, mouseY, left, top, PREVIEW_WIDTH, height)) {
                int step = (int) Math.signum(verticalAmount);
                blockScroll = Math.max(0, Math.min(max, blockScroll - step));
                return true;
            }
        }
        if (currentTab == ScreenType.RENDER && itemListOpen && colorTarget == null) {
            List<class_1792> items = sortedItems();
            int rows = Math.min(14, items.size());
            int max = Math.max(0, items.size() - rows);
            int height = listHeight(rows);
            int left = previewX();
            int top = listY(height);
            if (left >= 0 && max > 0 && isInside(mouseX, mouseY, left, top, PREVIEW_WIDTH, height)) {
                int step = (int) Math.signum(verticalAmount);
                itemScroll = Math.max(0, Math.min(max, itemScroll - step));
                return true;
            }
        }
        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    // Accepts a clicked suggestion into its field; any click inside the popup is consumed.
    private boolean clickSuggestion(double mouseX, double mouseY) {
        SuggestionPopup popup = currentSuggestions();
        if (popup != null && isInside(mouseX, mouseY, popup.x, popup.y, popup.width, popup.visibleCount * ROW_HEIGHT + 2)) {
            int rowIndex = ((int) mouseY - popup.y - 1) / ROW_HEIGHT;
            if (rowIndex >= 0 && rowIndex < popup.visibleCount) {
                int index = suggestScroll + rowIndex;
                if (index >= popup.suggestions.size()) {
                    return true;
                }
                String value = popup.suggestions.get(index);
                popup.input.method_1852(value);
                popup.input.method_1875(value.length());
                popup.input.method_1884(value.length());
                acceptedInput = popup.input;
                acceptedText = value;
                suggestText = value;
                suggestScroll = 0;
                return true;
            }
            return true;
        }
        return false;
    }

    private boolean applyColor(ColorTarget target, int color) {
        if (target == ColorTarget.PLAYER) {
            espSettings.setColor(color);
            return true;
        }
        if (target == ColorTarget.ENTITY) {
            class_1299<?> entity = requireEntity();
            if (entity == null) return false;
            espSettings.setEntityBoxColor(entity, color);
            return true;
        }
        if (target == ColorTarget.ENTITY_TRACER) {
            class_1299<?> entity = requireEntity();
            if (entity == null) return false;
            espSettings.setEntityTracerColor(entity, color);
            return true;
        }
        class_2248 block = requireOutlineBlock();
        if (block == null) return false;
        if (target == ColorTarget.OUTLINE) highlighter.setBoxColor(block, color);
        else highlighter.setLineColor(block, color);
        return true;
    }

    private int colorOf(ColorTarget target) {
        if (target == ColorTarget.PLAYER) return espSettings.getColor();
        if (target == ColorTarget.ENTITY) {
            class_1299<?> entity = findEntityType(entityIdField == null ? entityId : entityIdField.method_1882());
            return entity == null ? 16728149 : espSettings.getEntityBoxColor(entity);
        }
        if (target == ColorTarget.ENTITY_TRACER) {
            class_1299<?> entity = findEntityType(entityIdField == null ? entityId : entityIdField.method_1882());
            return entity == null ? 16728149 : espSettings.getEntityTracerColor(entity);
        }
        class_2248 block = findBlock(outlineBlockField == null ? outlineBlockId : outlineBlockField.method_1882());
        if (block == null) return 1740031;
        return target == ColorTarget.OUTLINE
                ? highlighter.getBoxColor(block) : highlighter.getLineColor(block);
    }

    private class_339 selectedColorWidget() {
        return switch (colorTarget) {
            case PLAYER -> playerEspButton;
            case ENTITY -> entityOutlineButton;
            case ENTITY_TRACER -> entityTracerButton;
            case OUTLINE -> outlineButton;
            case TRACER -> tracerButton;
        };
    }

    private int pickerX() {
        int x = panelX() + panelWidth() + 4;
        if (x + PICKER_WIDTH <= field_22789 - 4) return x;
        x = panelX() - PICKER_WIDTH - 4;
        if (x >= 4) return x;
        return Math.max(4, Math.min(selectedColorWidget().method_46426(),
                field_22789 - PICKER_WIDTH - 4));
    }

    private int pickerY() {
        return Math.max(4, Math.min(selectedColorWidget().method_46427(),
                field_22790 - PICKER_HEIGHT - 4));
    }

    private int swatchX(int pickerX, int index) {
        return pickerX + PAD + (index % 8) * 20;
    }

    private int swatchY(int pickerY, int index) {
        return pickerY + PAD + 16 + (index / 8) * 20;
    }

    private boolean isInside(double mouseX, double mouseY, int x, int y, int width, int height) {
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    public boolean method_25421() {
        return false;
    }

    @Environment(EnvType.CLIENT)
    private final class TabButton extends class_339 {
        private final ScreenType tab;
        private float hoverProgress;

        private TabButton(ScreenType tab, int x, int y, int width) {
            super(x, y, width, SMALL_HEIGHT, class_2561.method_43470(tab.label));
            this.tab = tab;
        }

        @Override
        protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
            boolean selected = currentTab == tab;
            hoverProgress = approach(hoverProgress, method_49606() && field_22763 ? 1f : 0f, 15f);
            float hoverStrength = smoothstep(hoverProgress);
            int normal = blendArgb(-1206643692, -433317864, hoverStrength);
            int fill = selected ? blendArgb(-12972016, -11922412, hoverStrength) : normal;
            fillRoundRect(context, method_46426(), method_46427(), method_25368(), method_25364(), 2, fill);
            if (selected) context.method_25294(method_46426() + 3, method_46427() + method_25364() - 2,
                    method_46426() + method_25368() - 3, method_46427() + method_25364(), tab.accent);
            String lbl = toTitleCase(method_25369().getString());
            int w = field_22793.method_1727(lbl);
            context.method_51433(field_22793, lbl, method_46426() + (method_25368() - w) / 2, method_46427() + 2,
                    selected ? WHITE : blendArgb(TEXT_DIM, TEXT_LIGHT, hoverStrength), true);
        }

        @Override
        public void method_25348(class_11909 click, boolean doubled) {
            if (tab == ScreenType.CONFIG) {
                class_310.method_1551().method_1507(new ConfigsScreen(Screens.this));
            } else if (tab == ScreenType.CLIENT && currentTab == ScreenType.CLIENT && moreSettings) {
                moreSettings = false;
                method_41843();
            } else if (currentTab != tab) {
                currentTab = tab;
                moreSettings = false;
                editingRules = false;
                editingSidebar = false;
                rulePickerOpen = false;
                colorTarget = null;
                method_41843();
            }
        }

        @Override
        protected void method_47399(class_6382 output) {
            method_37021(output);
        }
    }

    @Environment(EnvType.CLIENT)
    private final class ActionButton extends class_339 {
        private final Runnable action;
        private final BooleanSupplier state;
        private final boolean showArrow;
        private float hoverProgress;
        private float stateProgress;
        private float pressProgress;
        private float offsetX;
        private float offsetY;

        private ActionButton(String label, int x, int y, int width, Runnable action, BooleanSupplier state) {
            this(label, x, y, width, action, state, state == null);
        }

        private ActionButton(String label, int x, int y, int width, Runnable action, BooleanSupplier state, boolean showArrow) {
            super(x, y, width, BUTTON_HEIGHT, class_2561.method_43470(label));
            this.action = action;
            this.state = state;
            this.showArrow = showArrow;
            this.stateProgress = state != null && state.getAsBoolean() ? 1f : 0f;
        }

        @Override
        protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
            boolean hovered = method_49606() && field_22763;
            String shownLabel = toTitleCase(method_25369().getString());
            hoverProgress = approach(hoverProgress, hovered ? 1f : 0f, 15f);
            pressProgress = approach(pressProgress, 0f, 22f);
            float targetX = hovered ? Math.max(-2f, Math.min(2f,
                    (mouseX - (method_46426() + method_25368() / 2f)) * 4f / method_25368())) : 0f;
            float targetY = hovered ? Math.max(-1f, Math.min(1f,
                    (mouseY - (method_46427() + method_25364() / 2f)) * 2f / method_25364())) : 0f;
            offsetX = approach(offsetX, targetX, 18f);
            offsetY = approach(offsetY, targetY, 18f);
            float hoverStrength = smoothstep(hoverProgress);
            int baseColor = blendArgb(BUTTON_BG, BUTTON_HOVER, hoverStrength);
            int fill = blendArgb(baseColor, -12115936, pressProgress * 0.45f);
            context.method_51448().pushMatrix();
            context.method_51448().translate(offsetX, offsetY);
            fillRoundRect(context, method_46426(), method_46427(), method_25368(), method_25364(), 2, fill);
            context.method_25294(method_46426(), method_46427() + method_25364() - 1, method_46426() + method_25368(), method_46427() + method_25364(),
                    blendArgb(1615466512, -1334306792, hoverStrength));
            if (!showArrow && state == null) {
                int width = field_22793.method_1727(shownLabel);
                context.method_51433(field_22793, shownLabel, method_46426() + (method_25368() - width) / 2, method_46427() + 3,
                        field_22763 ? TEXT_LIGHT : TEXT_DIM, true);
            } else {
                context.method_51433(field_22793, shownLabel, method_46426() + 4, method_46427() + 3,
                        field_22763 ? TEXT_LIGHT : TEXT_DIM, true);
            }
            if (state != null) {
                boolean enabled = state.getAsBoolean();
                stateProgress = approach(stateProgress, enabled ? 1f : 0f, 20f);
                float f = smoothstep(stateProgress);
                int trackLeft = method_46426() + method_25368() - 19;
                int trackTop = method_46427() + 4;
                int trackOff = blendArgb(-10855846, -3661792, f);
                int trackColor = blendArgb(trackOff, enabled ? ORANGE : MUTED, hoverStrength * 0.55f);
                fillRoundRect(context, trackLeft, trackTop, 15, 7, 3, trackColor);
                int knobX = trackLeft + 2 + Math.round(7 * f);
                fillRoundRect(context, knobX, trackTop + 1, 5, 5, 2, blendArgb(-1644565, WHITE, hoverStrength));
            } else if (showArrow) {
                context.method_51433(field_22793, ">", method_46426() + method_25368() - 9, method_46427() + 3, blendArgb(TEXT_DIM, ORANGE, hoverStrength), false);
            }
            context.method_51448().popMatrix();
        }

        @Override
        public void method_25348(class_11909 click, boolean doubled) {
            pressProgress = 1f;
            action.run();
        }

        @Override
        protected void method_47399(class_6382 output) {
            method_37021(output);
        }
    }

    @Environment(EnvType.CLIENT)
    private final class LabelButton extends class_339 {
        private LabelButton(String label, int x, int y, int width) {
            super(x, y, width, BUTTON_HEIGHT, class_2561.method_43470(label));
            field_22763 = false;
        }

        @Override
        protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
            fillRoundRect(context, method_46426(), method_46427(), method_25368(), method_25364(), 2, -753922032);
            String text = toTitleCase(method_25369().getString());
            context.method_51433(field_22793, fitText(text, method_25368() - 6),
                    method_46426() + 4, method_46427() + 3, TEXT_DIM, true);
        }

        @Override
        protected void method_47399(class_6382 output) {
            method_37021(output);
        }
    }

    @Environment(EnvType.CLIENT)
    private record SuggestionSource(class_342 input, SuggestionKind kind) {
    }

    @Environment(EnvType.CLIENT)
    private record SuggestionPopup(
            class_342 input,
            List<String> suggestions,
            int x,
            int y,
            int width,
            int visibleCount
    ) {
    }

    @Environment(EnvType.CLIENT)
    private enum SuggestionKind {
        BLOCK,
        ENTITY,
        ITEM
    }

    @Environment(EnvType.CLIENT)
    enum ScreenType {
        ESP("ESP", SOFT_GOLD),
        RENDER("RENDER", GOLD),
        BOT("BOT", ORANGE),
        CLIENT("CLIENT", PINK),
        AUTO_BUY("AUTO", AUTO_TINT),
        MAP("MAP", ORANGE),
        CONFIG("CONFIG", GOLD);

        private final String label;
        private final int accent;

        ScreenType(String label, int accent) {
            this.label = label;
            this.accent = accent;
        }
    }

    @Environment(EnvType.CLIENT)
    private enum ColorTarget {
        PLAYER("Player ESP colour", "PLAYER COLOR"),
        ENTITY("Entity ESP colour", "ENTITY COLOR"),
        ENTITY_TRACER("Entity tracer colour", "TRACER COLOR"),
        OUTLINE("Block outline colour", "OUTLINE COLOR"),
        TRACER("Block tracer colour", "TRACER COLOR");
        private final String label;
        private final String rowLabel;

        ColorTarget(String label, String rowLabel) {
            this.label = label;
            this.rowLabel = rowLabel;
        }
    }
}
