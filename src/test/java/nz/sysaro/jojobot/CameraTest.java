package nz.sysaro.jojobot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_1531;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_3965;
import net.minecraft.class_3966;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_636;
import net.minecraft.class_746;
import net.minecraft.class_759;
import net.minecraft.client.main.Host;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Freecam, free look, zoom and slow animations; one game, each test on its own patch of the world. */
class CameraTest {
    private static final Host host = Game.start();
    private static final class_746 player = host.client.field_1724;
    private static final class_4184 camera = host.client.field_1773.method_19418();
    private static final class_636 interactions = host.client.field_1761;

    @BeforeEach
    void lookAhead() {
        player.method_36456(0.0F);
        player.method_36457(0.0F);
        host.drain();
    }

    private static void standAt(double x, double z) {
        player.method_5814(x, Host.GROUND_Y + 1, z);
        player.method_22862();
    }

    @Test
    void freecamFliesTheCameraWhileThePlayerKeepsItsInputAndHoldsBackUsesAndAttacks() {
        standAt(0.5, -20.5);
        host.hold("W", true);
        host.pressKey("F6");
        host.hold("W", false);
        assertTrue(Game.saw(host.drain(), "[chat] Freecam enabled."));
        host.renderWorld();
        class_243 cameraStart = camera.method_19326();
        double playerZ = player.method_23321();
        host.hold("S", true);
        host.ticks(10);
        for (int frame = 0; frame < 4; frame++) {
            host.renderWorld();
        }
        host.hold("S", false);
        host.moveMouse(100, 0);
        host.renderWorld();

        assertEquals(-4 * 0.65 * Freecam.getSpeedLevel(), camera.method_19326().field_1350 - cameraStart.field_1350, 1e-9);
        assertTrue(player.method_23321() - playerZ > 2.0, player::toString);
        assertTrue(camera.yaw > 20.0F && player.method_36454() == 0.0F, () -> camera.yaw + " " + player);
        assertNull(host.client.method_1561().method_72977(player, 1.0F).field_53337);

        // The use key on a chest and with a bow, the attack key on an entity: nothing happens. Food is still eaten.
        class_2338 chest = new class_2338(2, Host.GROUND_Y + 1, -18);
        host.setBlock(chest.method_10263(), chest.method_10264(), chest.method_10260(), "chest");
        player.setStackInHand(class_1268.field_5808, new class_1799(class_1802.field_8102));
        host.client.field_1765 = new class_3965(new class_243(2.5, Host.GROUND_Y + 2, -17.5), class_2350.field_11036, chest, false);
        host.pressButton(1);
        class_1531 stand = new class_1531(host.client.field_1687, 0.5, Host.GROUND_Y + 1, -14.5);
        host.client.field_1765 = new class_3966(stand, stand.method_73189());
        host.pressButton(0);
        assertTrue(host.client.field_1755 == null && interactions.itemUses.isEmpty() && interactions.attacks.isEmpty());
        player.setStackInHand(class_1268.field_5808, new class_1799(class_1802.field_8463));
        host.pressButton(1);
        assertEquals(List.of(class_1268.field_5808), interactions.itemUses);
        player.stopUsing();

        host.pressKey("F6");
        assertEquals(List.of("[chat] Freecam disabled."), host.drain());
        host.renderWorld();
        assertEquals(player.method_33571(), camera.method_19326());
        assertEquals("Player", host.client.method_1561().method_72977(player, 1.0F).field_53337.getString());
    }

    @Test
    void freecamTargetingAimsTheAttackKeyFromTheCamera() {
        standAt(10.5, -20.5);
        host.pressKey("F6");
        host.moveMouse(0, 1000);
        host.renderWorld();
        int breaks = interactions.breakingProgress.size();
        host.pressButton(0);
        assertEquals(breaks, interactions.breakingProgress.size());

        Freecam.setFreecamTargeting(true);
        host.pressButton(0);
        Freecam.setFreecamTargeting(false);
        host.pressKey("F6");

        assertEquals(new class_2338(10, Host.GROUND_Y, -21), interactions.breakingProgress.getLast().pos());
    }

    @Test
    void freeLookOrbitsTheCameraAroundThePlayerUntilFreecamStarts() {
        standAt(20.5, -20.5);
        host.pressKey("X");
        assertTrue(Game.saw(host.drain(), "[chat] Free Look enabled."));
        host.moveMouse(200, 0);
        host.renderWorld();

        assertTrue(camera.yaw > 40.0F && player.method_36454() == 0.0F, () -> camera.yaw + " " + player);
        assertEquals(16.0, camera.method_19326().method_1025(player.method_33571()), 1e-6);
        assertTrue(camera.method_19326().field_1352 > player.method_23317());
        host.pressKey("F6");
        assertFalse(FreeLookController.isFreeLookActive());
        host.pressKey("F6");
    }

    @Test
    void zoomDividesTheFieldOfViewByTheLevelTheWheelChangesAndSlowsTheMouse() throws Exception {
        host.hold("C", true);
        host.renderWorld();
        assertEquals(70.0F / ZoomController.getZoomLevel(), host.client.field_1773.fov, 1e-4);
        host.scroll(1);
        int level = ZoomController.getZoomLevel();
        host.moveMouse(100, 0);
        host.renderWorld();
        float zoomedTurn = player.method_36454();
        assertEquals(70.0F / level, host.client.field_1773.fov, 1e-4);
        host.hold("C", false);
        host.moveMouse(100, 0);
        host.renderWorld();

        assertEquals(70.0F, host.client.field_1773.fov);
        assertEquals(level, (player.method_36454() - zoomedTurn) / zoomedTurn, 1e-3);
        String config = Files.readString(Path.of(System.getProperty("fabric.configDir"), "zevrion-config.json"));
        assertTrue(config.contains("\"zoomLevel\": " + level), config);
    }

    @Test
    void slowAnimationsPlaySwingAndItemUseThatManyTimesSlower() {
        Game.menu(host, "CLIENT", "MORE SETTINGS", "SLOW");
        host.client.method_1507(null);
        int level = TickScaler.getScale();
        class_1799 bow = new class_1799(class_1802.field_8102);
        player.setStackInHand(class_1268.field_5808, bow);
        host.client.field_1765 = null;
        host.pressButton(1);
        host.ticks(9);
        class_759 hand = new class_759();
        class_4587 matrices = new class_4587();

        hand.method_3228(player, 0.5F, 0.0F, class_1268.field_5808, 0.0F, bow, 0.0F, matrices, new class_4597.class_4598(), 0);
        assertEquals(72000 - 10 / level, hand.useTimeLeft);
        assertEquals((10 % level + 0.5F) / level, hand.tickDelta, 1e-6);
        hand.useTimeLeft = 0;
        hand.method_3218(matrices, 1.0F, new class_1306(), bow, player);
        assertEquals(72000 - 10 / level, hand.useTimeLeft);
        hand.useTimeLeft = 0;
        hand.method_49340(matrices, 1.0F, new class_1306(), bow, player, 0.0F);
        assertEquals(72000 - 10 / level, hand.useTimeLeft);
        player.stopUsing();
        // A swing starts over from nothing and takes level × 300 ms.
        host.pressButton(0);
        hand.method_22976(1.0F, matrices, new class_4597.class_4598(), player, 0);
        assertTrue(player.method_6055(1.0F) > 0.0F && hand.swingProgress == 0.0F);
    }
}
