package nz.sysaro.jojobot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.DepthTestFunction;
import net.minecraft.class_10799;
import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4597.class_4598.Shape;
import net.minecraft.class_746;
import net.minecraft.client.main.Host;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** ESP boxes and tracers, set up in the F8 menu and the click GUI, as one frame of the world draws them. */
class EspTest {
    private static Host host;

    @BeforeAll
    static void start() {
        host = Game.start();
    }

    @Test
    void blockEspBoxesAndTracesTheChosenBlocksThroughWalls() {
        Game.menu(host, "RENDER");
        host.type(0, "chest");
        host.click("BLOCK OUTLINE");
        pickColor(host, "OUTLINE COLOR", 0xFF8000);
        pickColor(host, "TRACER COLOR", 0x80FF00);
        host.click("CLIENT");
        host.click("CLICK GUI");
        Game.clickText(host, "Render", 0, 1);
        Game.clickText(host, "Block Outline", 0, 1);
        Game.clickText(host, "Width: 1x", 0, 0);
        host.pressKey("ESCAPE");
        // Buried under the grass, two blocks below the player's feet level.
        host.setBlock(3, 62, 3, "chest");
        host.ticks(2);

        List<Shape> drawn = host.renderWorld().shapes();
        // Width 2x is drawn twice as wide as the 1x lines (2 px).
        assertTrue(drawn.stream().anyMatch(s -> s.box() && s.color() == 0xFFFF8000 && s.width() == 4 && around(s, 3.5, 62.5, 3.5)), drawn::toString);
        assertTrue(drawn.stream().anyMatch(s -> !s.box() && s.color() == 0xFF80FF00 && at(s, 3.5, 62.5, 3.5)), drawn::toString);
        assertEquals(DepthTestFunction.NO_DEPTH_TEST, class_10799.field_56833.getDepthTestFunction());
    }

    @Test
    void itemEspMarksDroppedItemsOfTheChosenKind() {
        Game.menu(host, "RENDER");
        host.type(1, "elytra");
        host.click("ITEM OUTLINE");
        host.click("ITEM TRACER");
        host.pressKey("ESCAPE");
        class_1542 elytra = new class_1542(host.client.field_1687, -2.5, 64, 4.5, new class_1799(class_1802.field_8833));
        class_1542 bone = new class_1542(host.client.field_1687, 2.5, 64, 6.5, new class_1799(class_1802.field_8695));
        List<Shape> drawn = withEntities(elytra, bone);

        assertTrue(drawn.stream().anyMatch(s -> s.box() && s.color() == 0xFFFF4055 && around(s, -2.5, 64.1, 4.5)), drawn::toString);
        assertTrue(drawn.stream().anyMatch(s -> !s.box() && at(s, -2.5, 64.125, 4.5)), drawn::toString);
        assertFalse(drawn.stream().anyMatch(s -> s.box() ? around(s, 2.5, 64.1, 6.5) : at(s, 2.5, 64.125, 6.5)), drawn::toString);
    }

    @Test
    void playerAndEntityEspUseTheirColoursAndTracersStartAtTheViewFocus() {
        Game.menu(host, "ESP");
        class_342 entityId = (class_342) host.client.field_1755.getChildren().stream().filter(c -> c instanceof class_342).findFirst().orElseThrow();
        entityId.method_1852("");
        entityId.write("zom");
        assertEquals("zombie", entityId.method_1882());
        host.click("ENTITY OUTLINE");
        pickColor(host, "ENTITY COLOR", 0xFFD700);
        host.click("ENTITY TRACER");
        pickColor(host, "TRACER COLOR", 0x00E5E5);
        pickColor(host, "PLAYER COLOR", 0x80FF00);
        host.pressKey("ESCAPE");
        host.client.field_1724.method_36456(90);
        host.client.field_1724.method_36457(0);
        class_1308 zombie = new class_1308(class_1299.field_6051, host.client.field_1687) { };
        zombie.method_5814(-4.5, 64, 0.5);
        class_746 other = new class_746(host.client.field_1687, new GameProfile(UUID.randomUUID(), "Other"), host.client.networkHandler);
        other.method_5814(6.5, 64, 0.5);
        List<Shape> drawn = withEntities(zombie, other);

        assertTrue(drawn.stream().anyMatch(s -> s.box() && s.color() == 0xFFFFD700 && around(s, -4.5, 65, 0.5)), drawn::toString);
        assertTrue(drawn.stream().anyMatch(s -> s.box() && s.color() == 0xFF80FF00 && around(s, 6.5, 65, 0.5)), drawn::toString);
        // Looking along -x, the view's focus point is a quarter block ahead of the eye.
        Shape tracer = drawn.stream().filter(s -> !s.box() && s.color() == 0xFF00E5E5).findFirst().orElseThrow(() -> new AssertionError(drawn));
        assertEquals(-0.25, tracer.x1(), 1e-3);
        assertEquals(0, tracer.y1(), 1e-3);
        assertEquals(0, tracer.z1(), 1e-3);
    }

    @Test
    void theHideKeyHidesEveryEspUntilPressedAgain() {
        Game.bind("key.jojobot.toggle_block_esp_visibility", "H");
        class_746 other = new class_746(host.client.field_1687, new GameProfile(UUID.randomUUID(), "Other"), host.client.networkHandler);
        other.method_5814(0.5, 64, 5.5);
        assertFalse(withEntities(other).isEmpty());

        host.pressKey("H");
        assertTrue(withEntities(other).isEmpty());
        host.pressKey("H");
        assertFalse(withEntities(other).isEmpty());
    }

    @Test
    void aimBotTurnsToAMarkedMobAndAutoAttackHitsItButNotInFreecamFreeLookOrWhileTheBotRuns() {
        Game.menu(host, "ESP");
        host.type(0, "zombie");
        host.click("AIM BOT");
        host.click("AUTO ATTACK");
        host.pressKey("ESCAPE");
        class_746 player = host.client.field_1724;
        player.setStackInHand(class_1268.field_5808, new class_1799(class_1802.DIAMOND_SWORD));
        class_1308 zombie = new class_1308(class_1299.field_6051, host.client.field_1687) { };
        zombie.method_5814(1.5, 64, 3.5);
        host.client.field_1687.addEntity(zombie);
        try {
            List<Runnable[]> suppressors = List.of(
                    new Runnable[] {() -> { }, () -> { }},
                    new Runnable[] {() -> host.pressKey("F6"), () -> host.pressKey("F6")},
                    new Runnable[] {() -> host.pressKey("X"), () -> host.pressKey("X")},
                    new Runnable[] {() -> host.chat("#bot goto 0 64 40"), () -> host.chat("#bot cancel")});
            for (Runnable[] suppressor : suppressors) {
                player.method_36456(0);
                player.method_36457(0);
                host.client.field_1761.attacks.clear();
                suppressor[0].run();
                host.ticks(5);
                boolean free = suppressor == suppressors.get(0);
                assertEquals(free, player.method_36454() < -5, "turned");
                assertEquals(free, host.client.field_1761.attacks.contains(zombie), "attacked");
                suppressor[1].run();
            }
        } finally {
            host.client.field_1687.removeEntity(zombie);
            player.setStackInHand(class_1268.field_5808, class_1799.field_8037);
            host.chat("#bot cancel");
            player.method_5814(0.5, 64, 0.5);
        }
    }

    /** Opens a colour row's picker and clicks the swatch of that colour. */
    static void pickColor(Host host, String row, int rgb) {
        host.click(row);
        class_332.FilledRect swatch = host.screenFrame().rects.stream().filter(r -> r.color() == (0xFF000000 | rgb)).findFirst().orElseThrow();
        host.click((swatch.x1() + swatch.x2()) / 2.0, (swatch.y1() + swatch.y2()) / 2.0, 0);
    }

    /** One world frame with these entities in the world. */
    static List<Shape> withEntities(class_1297... entities) {
        for (class_1297 entity : entities) {
            host.client.field_1687.addEntity(entity);
        }
        try {
            return host.renderWorld().shapes();
        } finally {
            for (class_1297 entity : entities) {
                host.client.field_1687.removeEntity(entity);
            }
        }
    }

    /** Whether a box holds this world point. */
    static boolean around(Shape box, double x, double y, double z) {
        var eye = host.client.field_1724.method_33571();
        x -= eye.field_1352;
        y -= eye.field_1351;
        z -= eye.field_1350;
        return box.x1() < x && x < box.x2() && box.y1() < y && y < box.y2() && box.z1() < z && z < box.z2();
    }

    /** Whether a line ends at this world point. */
    static boolean at(Shape line, double x, double y, double z) {
        var eye = host.client.field_1724.method_33571();
        return Math.abs(line.x2() - (x - eye.field_1352)) < 1e-3 && Math.abs(line.y2() - (y - eye.field_1351)) < 1e-3
                && Math.abs(line.z2() - (z - eye.field_1350)) < 1e-3;
    }
}
