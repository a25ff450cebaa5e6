/*
 * Drives one shared, already started game through menus, key presses and ticks to check five
 * automation features. Auto Totem must fill an empty offhand from the inventory. Auto Relog must
 * reconnect after a fall below Y -5. The AFK cover must hide the frame while a walk goes on.
 * Storage Reader must box a chest. The RTP finder and Auto Buy must set the frame-rate caps. The
 * game is started once and shared, so each test inherits what earlier ones switched on; the AFK
 * test stops its walk for that reason.
 */
package nz.sysaro.jojobot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_243;
import net.minecraft.class_332;
import net.minecraft.class_412;
import net.minecraft.class_4597.class_4598.Shape;
import net.minecraft.class_746;
import net.minecraft.class_9919;
import net.minecraft.client.main.Host;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Auto Totem, Auto Relog, the AFK black screen, Storage Reader, and the frame rate and sleep guard kept for automation. */
class AutomationTest {
    private static Host host;

    @BeforeAll
    static void start() {
        host = Game.start();
    }

    @Test
    void autoTotemMovesATotemIntoAnEmptyOffhand() {
        Game.menu(host, "CLIENT", "MORE SETTINGS", "AUTO TOTEM");
        // Closes the menu that Game.menu opened before the game is ticked.
        host.pressKey("ESCAPE");
        class_746 player = host.client.field_1724;
        // The totem starts in slot 20, so the second assertion can show that it was moved out of
        // that slot rather than copied.
        player.method_31548().setStack(20, new class_1799(class_1802.field_8288));
        // A single tick must be enough for the move.
        host.tick();

        assertTrue(player.method_6079().method_31574(class_1802.field_8288));
        assertTrue(player.method_31548().method_5438(20).method_7960());
    }

    @Test
    void autoRelogJoinsTheSameServerAgainAfterItLeftAtYMinus5() {
        Game.menu(host, "CLIENT", "MORE SETTINGS", "AUTO RELOG");
        host.pressKey("ESCAPE");
        class_746 fallen = host.client.field_1724;
        // Y -6 is one below the -5 threshold that the expected log line names.
        fallen.method_5814(fallen.method_23317(), -6, fallen.method_23321());
        // Drops earlier output so that the assertion below sees only what the relog produced.
        host.drain();
        host.tick();

        // The connecting screen is logged before the line saying the player left the world.
        assertEquals(List.of("[screen] class_412: Connecting to the server...", "[left the world] Auto Relog triggered at Y -5"), host.drain());
        assertEquals("localhost", assertInstanceOf(class_412.class, host.client.field_1755).address.host);
        // After five ticks the reconnect must have made a new player object, standing one block
        // above Host.GROUND_Y, and closed the connecting screen.
        host.ticks(5);
        assertNotSame(fallen, host.client.field_1724);
        assertEquals(Host.GROUND_Y + 1, host.client.field_1724.method_23318());
        assertEquals(List.of("[screen] closed"), host.drain());
    }

    @Test
    void afkBlackScreenCoversTheGameWhileTheBotWalksAndAKeyEndsIt() {
        class_746 player = host.client.field_1724;
        double startX = player.method_23317();
        // The target is 20 blocks along x at y 64 with the same z; the int cast truncates, so a
        // startX of 0.5 gives x 20.
        host.chat("#bot goto " + (int) (startX + 20) + " 64 " + (int) player.method_23321());
        Game.menu(host, "CLIENT", "AFK BLACK SCREEN");
        host.ticks(40);
        class_332 frame = host.screenFrame();

        assertTrue(AfkScreen.isActive());
        // rects must hold exactly one filled rect, from 0,0 to the frame's width and height, so
        // nothing else is drawn while the cover is up.
        assertEquals(List.of(new class_332.FilledRect(0, 0, frame.method_51421(), frame.method_51443(), 0xFF000000)), frame.rects);
        // The goto keeps walking under the cover, so in 40 ticks the player must pass 3 blocks
        // beyond startX.
        assertTrue(player.method_23317() > startX + 3, player::toString);
        host.pressKey("SPACE");
        assertFalse(AfkScreen.isActive());
        // Stops the goto so that later tests in the shared game do not start with the player
        // walking.
        host.chat("#bot stop");
    }

    @Test
    void storageReaderMarksTheChestsAround() {
        Game.menu(host, "CLIENT", "STORAGE READER");
        host.pressKey("ESCAPE");
        class_746 player = host.client.field_1724;
        // The chest is placed 3 blocks along x and 2 back along z from the player, at y 64.
        int x = player.method_31477() + 3;
        int z = player.method_31479() - 2;
        host.setBlock(x, 64, z, "chest");
        host.ticks(21);
        class_243 eye = player.method_33571();
        List<Shape> drawn = host.renderWorld().shapes();

        // Shapes are drawn relative to the eye. The box's low corner must equal the block corner
        // minus the eye position, within 1e-3, and it must be 1 wide along x.
        assertTrue(drawn.stream().anyMatch(s -> s.box() && Math.abs(s.x1() - (x - eye.field_1352)) < 1e-3
                && Math.abs(s.y1() - (64 - eye.field_1351)) < 1e-3 && Math.abs(s.z1() - (z - eye.field_1350)) < 1e-3
                && Math.abs(s.x2() - s.x1() - 1) < 1e-3), drawn::toString);
    }

    @Test
    void rtpFinderAndAutoBuyKeepTheFrameRateAndLeaveThisMachinesSleepAlone() {
        // reason is set directly before each query, so each assertion checks what method_61937
        // returns for that reason with the clicked features on.
        class_9919 limiter = new class_9919();
        ClickGui.setEnabled(true);
        host.pressKey("F4");
        Game.clickText(host, "Client", 0, 1);
        Game.clickText(host, "RTP Base Finder", 0, 0);
        limiter.reason = class_9919.class_10601.field_55846;
        assertEquals(100, limiter.method_61937());
        // The second click on RTP Base Finder switches it back off before Auto Buy is set up.
        Game.clickText(host, "RTP Base Finder", 0, 0);
        Game.clickText(host, "Auto Buy", 0, 1);
        Game.clickText(host, "Auto Buy", 1, 0);
        limiter.reason = class_9919.class_10601.field_55844;
        assertEquals(30, limiter.method_61937());
        host.pressKey("Y");
        host.pressKey("ESCAPE");

        // With the same reason as the check before, method_61937 gives 10 instead of 30 after Y
        // and ESCAPE.
        assertEquals(10, limiter.method_61937());
        // Not Windows: neither the finder nor Auto Buy asked the system to stay awake (JNA was never loaded).
        assertNull(System.getProperty("jna.loaded"));
    }}
