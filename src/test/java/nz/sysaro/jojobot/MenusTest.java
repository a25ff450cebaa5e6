package nz.sysaro.jojobot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import net.minecraft.class_1299;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_364;
import net.minecraft.client.main.Host;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The F8 menu, the F4 click GUI and the menu font. */
class MenusTest {
    private static Path configDir;
    private static Host host;

    @BeforeAll
    static void start() throws Exception {
        configDir = Files.createTempDirectory("jojobot-config");
        host = Game.start(configDir);
    }

    @Test
    void f8OpensTheMenuAndEachTabChangesTheClassesItNames() {
        // While the click GUI is on (as on a first start) F8 opens it; F8 in it returns to the menu and turns it off.
        ClickGui.setEnabled(true);
        host.client.method_1507(null);
        host.pressKey("F8");
        assertTrue(Game.saw(host.drain(), "[screen] ClickGuiScreen"));
        host.pressKey("F8");
        host.pressKey("ESCAPE");
        host.pressKey("F8");
        assertTrue(Game.saw(host.drain(), "[screen] Screens: Zevrion Client Controls"));
        EntityHighlightRenderer esp = part("espSettings");
        BlockHighlighter blocks = part("highlighter");
        SuspiciousChunkScanner scanner = part("scanner");
        AutoBot bot = part("miner");

        walk(List.of("ESP"), step("BASE FINDER", scanner::isEnabled), step("MODE:", scanner::getMode),
                step("PLAYER ESP", esp::isEnabled));
        Game.menu(host, "ESP");
        host.type(0, "skeleton");
        walk(List.of("ESP"), step("ENTITY OUTLINE", () -> esp.isEntityBoxEnabled(class_1299.field_6137)),
                step("ENTITY TRACER", () -> esp.isEntityTracerEnabled(class_1299.field_6137)),
                step("AIM BOT", () -> esp.hasAimBot(class_1299.field_6137)), step("AUTO ATTACK", esp::isAutoAttackEnabled));
        Game.menu(host, "RENDER");
        host.type(0, "spawner");
        walk(List.of("RENDER"), step("BLOCK OUTLINE", () -> blocks.isBoxEnabled(class_2246.field_10260)),
                step("BLOCK TRACER", () -> blocks.isLineEnabled(class_2246.field_10260)), step("LINE 1x", blocks::getLineWidth),
                step("ITEM OUTLINE", () -> esp.isItemBoxEnabled(class_1802.field_8833)),
                step("ITEM TRACER", () -> esp.isItemTracerEnabled(class_1802.field_8833)));
        Game.menu(host, "BOT");
        host.type(0, "stone");
        walk(List.of("BOT"), step("START MINING", bot::isActive), step("LOOT BOT", bot::isLooting));
        walk(List.of("CLIENT"), step("NO WEATHER", NoWeather::isEnabled), step("FULL BRIGHT", FullBright::isEnabled),
                step("SHOW FPS", HudInfoOverlay::isFpsEnabled), step("CUTE", CuteDancerHud::isEnabled),
                step("SHOW PING", HudInfoOverlay::isPingEnabled), step("SHOW COORDS", HudInfoOverlay::isCoordsEnabled),
                step("STAFF COUNT", HudInfoOverlay::isStaffEnabled), step("ONLINE COUNT", PresenceClient::isEnabled),
                step("RECORDED BASES", HudInfoOverlay::isRecordedBasesShown), step("CLICK GUI", ClickGui::isEnabled),
                step("STORAGE READER", StorageReader::isEnabled), step("AFK BLACK SCREEN", AfkScreen::isActive),
                step("BOAT FLY", BoatDriver::isEnabled), step("FREE LOOK", FreeLookController::isFreeLookActive),
                step("FLY SPEED", FlyController::getSpeedLevel), step("BOAT SPEED", BoatDriver::getSpeedLevel),
                step("BOAT NO CLIP", BoatDriver::isNoClip), step("FLY", FlyController::isFlying));
        walk(List.of("CLIENT", "MORE SETTINGS"), step("FREECAM", Freecam::getSpeedLevel),
                step("ZOOM", ZoomController::getZoomLevel), step("SLOW", TickScaler::getScale),
                step("FAKE SPAWNERS", FakeSpawners::isEnabled), step("AUTO TOTEM", OffhandRefill::isEnabled),
                step("AUTO RELOG", AutoRelog::isEnabled), step("SPECTATOR ALERT", SpectatorAlert::isEnabled),
                step("CUSTOM SIDEBAR", CustomSidebar::isEnabled), step("PLAYER HIDDER", TeleportRequestFilter::isEnabled),
                step("FONTS", MenusTest::openScreen), step("CONFIGS", MenusTest::openScreen));
        walk(List.of("CLIENT", "MORE SETTINGS", "RTP BASE FINDER -"), step("RTP BASE FINDER", RtpBaseFinder::isEnabled),
                step("STOP ON SUSPICIOUS CHUNK", RtpBaseFinder::isSuspiciousChunks), step("BELOW 0", RtpBaseFinder::isDigDown),
                step("AUTO DISCONNECT", RtpBaseFinder::isDisconnectOnFind), step("SETHOME", RtpBaseFinder::isSetHomeOnFind),
                step("RELOG EVERY", RtpBaseFinder::isRelogEnabled), step("RECORD BASE FINDS", SavedFinds::isRecording),
                step("RTP LOCATION", RtpBaseFinder::getRegionLabel));
        walk(List.of(), step("CONFIG", MenusTest::openScreen));
        walk(List.of("AUTO"), step("FULL STACK", AuctionAutoBuyer::isStackOnly));
    }

    @Test
    void idFieldsAutocompleteAndListsScroll() {
        Game.menu(host, "RENDER");
        host.type(0, "");
        host.type(0, "redstone_l");
        assertEquals("redstone_lamp", field(0).method_1882());

        // The focused field lists the ids holding the typed text: the wheel scrolls the list and a click takes one.
        class_342 blockId = field(0);
        host.click(blockId.method_46426() + 1, blockId.method_46427() + 1, 0);
        host.type(0, "");
        host.type(0, "a");
        List<String> shown = popup(blockId);
        host.client.field_1755.method_25401(blockId.method_46426() + 1, blockId.method_46427() + 20, 0, -1);
        assertEquals(shown.subList(1, 8), popup(blockId).subList(0, 7));
        String third = popup(blockId).get(2);
        host.click(blockId.method_46426() + 1, blockId.method_46427() + blockId.method_25364() + 3 + 1 + 2 * 12 + 6, 0);
        assertEquals(third, field(0).method_1882());

        Game.menu(host, "CLIENT", "MORE SETTINGS", "RTP BASE FINDER -", "TARGET LIST");
        List<String> blocks = List.of("chest", "barrel", "hopper", "furnace", "smoker", "beacon", "dropper", "lectern",
                "anvil", "bookshelf");
        for (String block : blocks) {
            host.type(0, block);
            host.click("ADD");
        }
        assertEquals(blocks.size(), RtpBaseFinder.getBlockTargets().size());
        List<String> before = labels();
        host.client.field_1755.method_25401(200, 120, 0, -1);
        List<String> after = labels();
        assertTrue(before.contains("chest") && !after.contains("chest") && after.contains("bookshelf") && !before.contains("bookshelf"),
                () -> before + " / " + after);
    }

    @Test
    void clickGuiPanelsMoveFoldAndToggleAndComeBackAfterARestart() {
        Game.menu(host, "CLIENT");
        host.click("CLICK GUI");
        host.pressKey("ESCAPE");
        host.pressKey("F4");
        assertTrue(Game.saw(host.drain(), "[screen] ClickGuiScreen"));

        // Panels are drawn at 65%: a title dragged 65 px on the screen moves 100 px in the panel's own units.
        class_332.DrawnText title = text("Movement");
        host.drag(title.x() * 0.65, title.y() * 0.65, title.x() * 0.65 + 65, title.y() * 0.65 + 39, 0);
        assertEquals(List.of(title.x() + 100, title.y() + 60), List.of(text("Movement").x(), text("Movement").y()));
        Game.clickText(host, "Movement", 0, 1);
        boolean boatFly = BoatDriver.isEnabled();
        Game.clickText(host, "Boat Fly", 0, 0);
        assertNotEquals(boatFly, BoatDriver.isEnabled());
        Game.clickText(host, "Boat Fly", 0, 1);
        int speed = BoatDriver.getSpeedLevel();
        Game.clickText(host, "Speed: " + speed + "x", 0, 0);
        assertNotEquals(speed, BoatDriver.getSpeedLevel());

        class_332.DrawnText fold = host.screenFrame().texts.stream()
                .filter(text -> text.text().equals("-") && text.y() == text("Movement").y()).findFirst().orElseThrow();
        Game.clickText(host, "Back to F8 Menu", 0, 0);
        assertInstanceOf(Screens.class, host.client.field_1755);
        assertFalse(ClickGui.isEnabled());

        // After a restart F8 opens the menu, as the click GUI is off. Turned on, it shows the Movement panel open
        // where it was left: a click on its title's fold mark closes it.
        List<String> seen = Game.restart(configDir, null, "!key F8", "!click CLIENT", "!click CLICK GUI", "!screen",
                "!click " + (fold.x() + 1) * 0.65 + " " + (fold.y() + 1) * 0.65, "!screen");
        assertTrue(seen.getFirst().startsWith("[screen] Screens"), seen::toString);
        int folded = seen.lastIndexOf("[screen] nz.sysaro.jojobot.ClickGui$ClickGuiScreen: Zevrion Client ClickGUI");
        assertTrue(seen.subList(0, folded).contains("[screen]   Boat Fly") && !seen.subList(folded, seen.size()).contains("[screen]   Boat Fly"),
                seen::toString);
    }

    /** Text of the open screen. */
    private static class_332.DrawnText text(String text) {
        return host.screenFrame().texts.stream().filter(drawn -> drawn.text().equals(text)).findFirst().orElseThrow(() -> new AssertionError(text));
    }

    @Test
    void theFontPickedIsTheMenusFontAndComesBackAfterARestart() {
        Game.menu(host, "CLIENT", "MORE SETTINGS", "FONTS");
        host.click("Minecraft Uniform");
        assertEquals(class_2960.method_60655("minecraft", "uniform"), text("[ SELECTED ]  Minecraft Uniform").font());
        assertEquals(null, text("FONT PICKER").font());
        host.click("BACK");
        host.pressKey("ESCAPE");
        host.pressKey("F8");
        assertEquals(Set.of(class_2960.method_60655("minecraft", "uniform")),
                host.screenFrame().texts.stream().map(class_332.DrawnText::font).collect(Collectors.toSet()));

        List<String> seen = Game.restart(configDir, null, "!key F8", "!click CLIENT", "!click MORE SETTINGS", "!click FONTS", "!screen");
        assertTrue(seen.contains("[screen]   [[ SELECTED ]  Minecraft Uniform]"), seen::toString);
    }

    @Test
    void modBuildsHideTheirTabsAndExtendedBuildsShowTheirToggles() throws Exception {
        // The build is named by zevrion-product.txt on the class path, read once: each build runs in its own JVM.
        String[] menu = {"!click DONE", "!key F8", "!key F8", "!screen", "!click CLIENT", "!screen", "!click MORE SETTINGS", "!screen"};
        List<String> mod = Game.restart(Files.createTempDirectory("jojobot-config"), "mod", menu);
        List<String> extended = Game.restart(Files.createTempDirectory("jojobot-config"), "extended", menu);

        assertTrue(mod.contains("[screen]   [ESP]") && mod.contains("[screen]   [FONTS]"), mod::toString);
        for (String hidden : List.of("[MAP]", "[CONFIG]", "[ONLINE COUNT]", "[CUSTOM SKY]", "[CONFIGS]", "[FAKE RENDER 32]")) {
            assertFalse(Game.saw(mod, hidden), hidden);
        }
        for (String shown : List.of("[MAP]", "[CONFIGS]", "[FREECAM TARGETING]", "[FAKE RENDER 32]", "[INVENTORY HIDDER]")) {
            assertTrue(Game.saw(extended, shown), shown);
        }
    }

    private static class_342 field(int index) {
        return host.client.field_1755.getChildren().stream().filter(class_342.class::isInstance).map(class_342.class::cast)
                .toList().get(index);
    }

    /** The rows of the suggestion list under the field. */
    private static List<String> popup(class_342 field) {
        return host.screenFrame().texts.stream().filter(text -> text.x() == field.method_46426() + 1).map(class_332.DrawnText::text).toList();
    }

    private static List<String> labels() {
        return host.client.field_1755.getChildren().stream().filter(class_339.class::isInstance)
                .map(child -> ((class_339) child).method_25369().getString()).toList();
    }

    /** Opens the menu at the path for each step, clicks its label and checks that its class changed. */
    @SafeVarargs
    private static void walk(List<String> path, Map.Entry<String, Supplier<Object>>... steps) {
        for (Map.Entry<String, Supplier<Object>> step : steps) {
            Game.menu(host, path.toArray(String[]::new));
            Object before = step.getValue().get();
            assertTrue(click(step.getKey()), () -> step.getKey() + " in " + host.screen());
            assertNotEquals(before, step.getValue().get(), step.getKey());
        }
    }

    /** Clicks the widget with this label, else the first whose label holds it. */
    private static boolean click(String label) {
        for (class_364 child : host.client.field_1755.getChildren()) {
            if (child instanceof class_339 widget && widget.method_25369().getString().equals(label)) {
                return host.click(widget.method_46426() + 1, widget.method_46427() + 1, 0);
            }
        }
        return host.click(label);
    }

    private static Map.Entry<String, Supplier<Object>> step(String label, Supplier<Object> state) {
        return Map.entry(label, state);
    }

    private static Object openScreen() {
        return host.client.field_1755.getClass();
    }

    /** One of the mod's features that the open menu was handed at start. */
    @SuppressWarnings("unchecked")
    private static <T> T part(String name) {
        try {
            Field field = Screens.class.getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(host.client.field_1755);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
