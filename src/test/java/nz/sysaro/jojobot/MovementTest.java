package nz.sysaro.jojobot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_10255;
import net.minecraft.class_1299;
import net.minecraft.class_2596;
import net.minecraft.class_2828;
import net.minecraft.class_746;
import net.minecraft.client.main.Host;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Fly, Boat Fly with Boat No Clip, and the speeds and levels saved; one game, each test on its own patch of the world. */
class MovementTest {
    private static Path configDir;
    private static Host host;
    private static class_746 player;

    @BeforeAll
    static void start() throws Exception {
        configDir = Files.createTempDirectory("jojobot-config");
        host = Game.start(configDir);
        player = host.client.field_1724;
    }

    /** Clicks through the F8 menu, closes it and plays a tick on. */
    private static void menu(String... labels) {
        Game.menu(host, labels);
        host.client.method_1507(null);
        host.tick();
        host.drain();
    }

    /** Blocks flown from a standstill in 10 ticks with W held; then W is let go and the player comes to a stop. */
    private static double flownIn10Ticks() {
        double z = player.method_23321();
        host.hold("W", true);
        host.ticks(10);
        double flown = player.method_23321() - z;
        host.hold("W", false);
        host.ticks(60);
        return flown;
    }

    @Test
    void flyFliesAtTheSetSpeedAndItsMovePacketsSayOnTheGround() {
        player.method_5814(-20.5, Host.GROUND_Y + 1, -28.5);
        player.method_36456(0.0F);
        host.pressKey("F7");
        assertTrue(host.drain().contains("[chat] Fly enabled."));
        host.hold("SPACE", true);
        host.ticks(10);
        host.hold("SPACE", false);
        assertTrue(player.method_23318() > Host.GROUND_Y + 3, player::toString);
        int level = FlyController.getSpeedLevel();
        double slow = flownIn10Ticks();
        menu("CLIENT", "FLY SPEED");
        double fast = flownIn10Ticks();

        double ratio = (double) FlyController.getSpeedLevel() / level;
        assertEquals(ratio, fast / slow, ratio * 0.05);
        List<class_2596<?>> sent = host.client.networkHandler.sentPackets;
        assertTrue(sent.getLast() instanceof class_2828 move && move.isOnGround() && !player.method_24828());
        host.chat("#bot fly off");
        host.tick();
        assertEquals(List.of("[chat] Fly disabled."), host.drain());
        assertEquals(Host.GROUND_Y + 1, player.method_23318());
    }

    @Test
    void boatFlyDrivesTheRiddenBoatAndNoClipTakesItThroughWallsOnlyInSingleplayer() {
        class_10255 boat = new class_10255(class_1299.OAK_BOAT, host.client.field_1687) {
        };
        boat.method_5814(20.5, Host.GROUND_Y + 1, 0.5);
        player.method_36456(0.0F);
        player.vehicle = boat;
        for (int x = 19; x <= 22; x++) {
            host.setBlock(x, Host.GROUND_Y + 1, 8, "stone");
        }
        menu("CLIENT", "BOAT FLY", "BOAT SPEED");
        if (!BoatDriver.isNoClip()) {
            menu("CLIENT", "BOAT NO CLIP");
        }
        host.hold("W", true);
        host.tick();
        double z = boat.method_23321();
        host.tick();
        assertEquals(0.65 * BoatDriver.getSpeedLevel(), boat.method_23321() - z, 1e-9);
        host.ticks(20);
        assertTrue(boat.method_23321() < 8, boat::toString);

        host.client.integratedServerRunning = true;
        host.ticks(3);
        host.hold("W", false);
        host.client.integratedServerRunning = false;
        player.vehicle = null;
        assertTrue(boat.method_23321() > 9, boat::toString);
        assertEquals(boat.method_73189(), player.method_73189());
    }

    @Test
    void speedsAndLevelsComeBackAfterARestart() {
        menu("CLIENT", "FLY SPEED", "BOAT SPEED", "BOAT NO CLIP", "MORE SETTINGS", "FREECAM", "ZOOM", "SLOW");
        String noClip = BoatDriver.isNoClip() ? "disabled." : "enabled for singleplayer worlds.";

        List<String> seen = Game.restart(configDir, null, "!key F8", "!click CLIENT", "!screen", "!click BOAT NO CLIP",
                "!click MORE SETTINGS", "!screen");

        for (String label : List.of("FLY SPEED " + FlyController.getSpeedLevel() + "x", "BOAT SPEED " + BoatDriver.getSpeedLevel() + "x",
                "FREECAM " + Freecam.getSpeedLevel() + "x", "ZOOM " + ZoomController.getZoomLevel() + "x", "SLOW " + TickScaler.getScale() + "x")) {
            assertTrue(seen.contains("[screen]   [" + label + "]"), () -> label + " in " + seen);
        }
        assertTrue(seen.contains("[chat] Boat No Clip " + noClip), seen::toString);
        assertFalse(Game.saw(seen, "[left the world]"));
    }
}
