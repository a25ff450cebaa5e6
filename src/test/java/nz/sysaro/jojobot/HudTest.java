package nz.sysaro.jojobot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_2561;
import net.minecraft.class_266;
import net.minecraft.class_269;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_640;
import net.minecraft.class_745;
import net.minecraft.class_8646;
import net.minecraft.client.main.Host;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.services.PresenceService;
import standin.services.StandInHttps;

/** The HUD elements, switched on from the F8 menu's CLIENT tab as a player does. One game for the class. */
class HudTest {
    private static Path configDir;
    private static Host host;

    @BeforeAll
    static void start() throws Exception {
        // The stand-in front end is up (and trusted) before the client makes its HTTPS client; /presence is not served yet.
        StandInHttps.start();
        configDir = Files.createTempDirectory("jojobot-config");
        // Saturation has no menu toggle: the config file turns it on. Finds recorded in an earlier session.
        Files.writeString(configDir.resolve("zevrion-config.json"), "{\"saturationHud\": true}");
        Files.writeString(configDir.resolve("zevrion-saved-finds.json"), """
                {"recording": true, "entries": [
                  {"key": "1", "kind": "BLOCK", "name": "spawner", "count": 1, "x": 300, "y": -20, "z": 40, "time": 1},
                  {"key": "2", "kind": "BLOCK", "name": "spawner", "count": 1, "x": 900, "y": 30, "z": 10, "time": 2},
                  {"key": "3", "kind": "GROUND ITEM", "name": "elytra", "count": 1, "x": 50, "y": 70, "z": 5, "time": 3}]}
                """);
        host = Game.start(configDir);
    }

    @Test
    void infoLinesShowAndTheStaffBoxOpensTheStaffList() {
        host.client.networkHandler.addPlayerListEntry(new class_640(new GameProfile(UUID.randomUUID(), "ExampleStaff")));
        Game.menu(host, "CLIENT");
        List.of("SHOW FPS", "SHOW PING", "SHOW COORDS", "STAFF COUNT").forEach(host::click);
        host.pressKey("ESCAPE");
        List<String> hud = host.hud();
        assertTrue(hud.containsAll(List.of("60 FPS", "0 MS", "0, 64, 0", "1 STAFF")), hud::toString);
        assertFalse(hud.contains("ExampleStaff"));

        Game.menu(host, "CLIENT");
        host.click("CLICK GUI");
        class_332.DrawnText staff = drawn(host, "1 STAFF");
        host.click(staff.x(), staff.y(), 0);
        host.pressKey("ESCAPE");
        assertTrue(host.hud().contains("ExampleStaff"), host.hud()::toString);
    }

    @Test
    void onlineCountComesFromThePresenceService() throws Exception {
        Game.menu(host, "CLIENT");
        host.click("ONLINE COUNT");
        host.pressKey("ESCAPE");
        host.waitSeconds(0.5);
        assertTrue(host.hud().contains("DEMO SUITE: -- ONLINE"), host.hud()::toString);

        PresenceService.start();
        Game.menu(host, "CLIENT");
        host.click("ONLINE COUNT");
        host.click("ONLINE COUNT");
        host.pressKey("ESCAPE");
        assertTrue(Game.await(host, () -> host.hud().contains("DEMO SUITE: 1 ONLINE")), host.hud()::toString);
    }

    @Test
    void saturationPanelShowsThePlayersSaturation() {
        host.client.field_1724.method_7344().add(0, 2.5F);
        assertTrue(host.hud().contains("7.5 SAT"), host.hud()::toString);
    }

    @Test
    void cuteDancerFramesCycle() throws InterruptedException {
        Game.menu(host, "CLIENT");
        host.click("CUTE");
        host.pressKey("ESCAPE");
        List<class_2960> first = host.hudFrame().textures;
        Thread.sleep(150);
        List<class_2960> second = host.hudFrame().textures;
        assertEquals(1, first.size());
        assertNotEquals(first, second);
    }

    @Test
    void customSidebarReplacesTheServersSidebar() {
        class_269 scoreboard = host.client.field_1687.method_8428();
        class_266 objective = scoreboard.addObjective("info", class_2561.method_43470("Server Info"));
        scoreboard.setObjectiveSlot(class_8646.field_45157, objective);
        scoreboard.setScore(objective, "Coins", 5);
        assertTrue(host.hud().containsAll(List.of("Server Info", "Coins: 5")), host.hud()::toString);

        Game.menu(host, "CLIENT");
        host.click("MORE SETTINGS");
        host.click("EDIT SIDEBAR TEXT");
        host.type(0, "My Board");
        host.click("CANCEL");
        host.click("EDIT SIDEBAR TEXT");
        host.type(0, "My Board");
        host.type(1, "Secret");
        host.click("SAVE & ENABLE");
        List<String> hud = host.hud();
        assertTrue(hud.contains("My Board") && Game.saw(hud, "Secret"), hud::toString);
        assertFalse(hud.contains("Server Info") || hud.contains("Coins: 5"), hud::toString);

        // A blank title keeps the server's.
        host.click("EDIT SIDEBAR TEXT");
        host.click("CLEAR");
        host.click("SAVE & ENABLE");
        hud = host.hud();
        assertTrue(hud.contains("Server Info") && !Game.saw(hud, "Secret"), hud::toString);
        host.pressKey("ESCAPE");
    }

    @Test
    void spectatorsNearbyAreAnnouncedOneAtATime() {
        Game.menu(host, "CLIENT");
        host.click("MORE SETTINGS");
        host.click("SPECTATOR ALERT");
        host.pressKey("ESCAPE");
        spawnSpectator("Ghost", 40.5, 0.5);
        spawnSpectator("Shade", 0.5, 60.5);
        spawnSpectator("Far", 200.5, 0.5);
        host.tick();
        List<String> hud = host.hud();
        assertTrue(hud.containsAll(List.of("VISIBLE SPECTATOR DETECTED", "Ghost - 40m away  (+1)")), hud::toString);
        assertFalse(Game.saw(hud, "Shade") || Game.saw(hud, "Far"), hud::toString);
    }

    @Test
    void recordedBasesLineCountsTheFindsBelowY10() {
        Game.menu(host, "CLIENT");
        host.click("RECORDED BASES");
        host.pressKey("ESCAPE");
        assertTrue(host.hud().contains("2 BASES"), host.hud()::toString);
    }

    @Test
    void clickGuiPanelsShowOnTheHudWhileEnabledAndNoScreenIsOpen() {
        Game.menu(host, "CLIENT");
        host.click("CLICK GUI");
        assertFalse(host.hud().contains("Combat"));
        host.pressKey("ESCAPE");
        assertTrue(host.hud().contains("Combat"), host.hud()::toString);
        // Leaving the click GUI for the F8 menu turns it off.
        host.pressKey("F8");
        Game.clickText(host, "Back to F8 Menu", 0, 0);
        host.pressKey("ESCAPE");
        assertFalse(host.hud().contains("Combat"), host.hud()::toString);
    }

    @Test
    void everyHudToggleIsSaved() throws Exception {
        Game.menu(host, "CLIENT");
        flipAndCheckSaved("SHOW FPS", "hudFps");
        flipAndCheckSaved("SHOW PING", "hudPing");
        flipAndCheckSaved("SHOW COORDS", "hudCoords");
        flipAndCheckSaved("STAFF COUNT", "hudStaff");
        flipAndCheckSaved("RECORDED BASES", "hudRecordedBases");
        flipAndCheckSaved("ONLINE COUNT", "onlineCount");
        flipAndCheckSaved("CUTE", "cuteDancer");
        host.click("MORE SETTINGS");
        flipAndCheckSaved("SPECTATOR ALERT", "spectatorAlert");
        flipAndCheckSaved("CUSTOM SIDEBAR", "sidebarEnabled");
        host.pressKey("ESCAPE");
    }

    /** Clicks a toggle twice (leaving it as it was); the config file follows each click. */
    private static void flipAndCheckSaved(String label, String key) throws Exception {
        boolean before = saved(key);
        host.click(label);
        assertEquals(!before, saved(key), label);
        host.click(label);
        assertEquals(before, saved(key), label);
    }

    private static boolean saved(String key) throws Exception {
        return JsonParser.parseString(Files.readString(configDir.resolve("zevrion-config.json")))
                .getAsJsonObject().get(key).getAsBoolean();
    }

    private static void spawnSpectator(String name, double x, double z) {
        class_745 player = new class_745(host.client.field_1687, new GameProfile(UUID.randomUUID(), name));
        player.spectator = true;
        player.method_5814(x, Host.GROUND_Y + 1, z);
        host.client.field_1687.addEntity(player);
    }

    /** Where the HUD draws a text. */
    static class_332.DrawnText drawn(Host host, String text) {
        return host.hudFrame().texts.stream().filter(t -> t.text().equals(text)).findFirst().orElseThrow();
    }
}
