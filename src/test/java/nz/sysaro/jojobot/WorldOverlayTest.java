/*
 * Drives one shared game host through four world features and checks what a rendered frame and
 * item stacks show: the pearl path and landing box, glass shown as a spawner, the weather and
 * brightness overrides, and the custom sky. Each test sets up world or hand state and flips
 * options by clicking button labels in the CLIENT menu. It then calls host.renderWorld() and reads
 * back the queued shapes, entity commands, vertices or textures. Screens are always closed with
 * ESCAPE, and the pearl and weather tests undo what they change, because every test runs against
 * the same host.
 */
package nz.sysaro.jojobot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.class_1043;
import net.minecraft.class_10442;
import net.minecraft.class_1268;
import net.minecraft.class_1299;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3965;
import net.minecraft.class_4597;
import net.minecraft.class_4597.class_4598.Shape;
import net.minecraft.class_773;
import net.minecraft.class_7923;
import net.minecraft.class_9288;
import net.minecraft.class_9334;
import net.minecraft.client.main.Host;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The pearl path, fake spawners, weather, brightness and the custom sky, as a world frame and the items show them. */
class WorldOverlayTest {
    /**
     * One host for every test in the class, so anything a test leaves changed is seen by the tests
     * that run after it.
     */
    private static Host host;

    @BeforeAll
    static void start() {
        host = Game.start();
    }

    @Test
    void holdingAPearlDrawsItsPathAndWhereItLands() {
        // Zeroing these two values before the frame makes the path and its landing point the same
        // on every run.
        host.client.field_1724.method_36456(0);
        host.client.field_1724.method_36457(0);
        // With the pearl in hand the frame draws the path. The hand is emptied right after
        // rendering, before any assertion can fail, so the stack never leaks into later tests.
        host.client.field_1724.setStackInHand(class_1268.field_5808, new class_1799(class_1802.field_8634));
        List<Shape> drawn = host.renderWorld().shapes();
        host.client.field_1724.setStackInHand(class_1268.field_5808, class_1799.field_8037);

        // Path segments are the shapes of colour 0xFFB73FFF, and the first must start within half
        // a block of x 0, z 0. The landing check below shifts heights by 65.62: grass from y 63 to
        // 64 becomes -2.62 to -1.62. So the box must reach below -2.62 and above -1.63 (0.01 of
        // slack on top), and z1 above 1 puts it ahead.
        Shape first = drawn.stream().filter(s -> s.color() == 0xFFB73FFF).findFirst().orElseThrow(() -> new AssertionError(drawn));
        assertTrue(Math.abs(first.x1()) < 0.5 && Math.abs(first.z1()) < 0.5, first::toString);
        // The landing outline is on the ground (the grass at y 63), ahead of the player.
        assertTrue(drawn.stream().anyMatch(s -> s.box() && s.color() == 0xFF19FF3F && s.y1() < 63 - 65.62 && s.y2() > 64 - 65.62 - 0.01
                && s.z1() > 1), drawn::toString);
        // A new frame with the hand empty must draw no shape in the path colour at all.
        assertFalse(host.renderWorld().shapes().stream().anyMatch(s -> s.color() == 0xFFB73FFF));
    }

    @Test
    void fakeSpawnersShowGlassAsASpawnerWithItsMobAndOpenTheLootScreen() {
        // This glass block at 2, 64, -2 is the block the option should show as a spawner.
        host.setBlock(2, 64, -2, "glass");
        // A frame places the camera, around which the ticks look for glass.
        host.renderWorld();
        // Fake Spawners sits under MORE SETTINGS in the CLIENT menu, and ESCAPE closes the menu
        // before the checks.
        Game.menu(host, "CLIENT");
        host.click("MORE SETTINGS");
        host.click("FAKE SPAWNERS");
        host.pressKey("ESCAPE");

        // With the option on, the block model lookup turns the glass state into field_10260's
        // state, and the item model drawn for glass is that block's item.
        assertEquals(class_2246.field_10260, new class_773().method_3335(class_2246.field_10033.method_9564()).state.method_26204());
        class_10442 itemModels = new class_10442();
        itemModels.method_65598(new class_1799(class_1802.field_8280, 3));
        assertEquals(new class_1799(class_2246.field_10260).method_7909(), itemModels.drawn.method_7909());
        // A stack of 3 glass is named Spawner, and its tooltip names Skeleton as the mob with a
        // value of $ 3K. lines() reads the tooltip as plain text.
        class_1799 glass = new class_1799(class_1802.field_8280, 3);
        assertEquals("Spawner", glass.method_7964().getString());
        assertEquals(List.of("Spawner", "Skeleton", "$ 3K", "", "Interact with Spawn Egg", "Sets Mob Type"), lines(glass));
        // A shulker_box holding 2 glass gives its worth as the last tooltip line.
        class_1799 shulker = new class_1799(class_7923.field_41178.method_17966(class_2960.method_60655("minecraft", "shulker_box")).orElseThrow());
        shulker.set(class_9334.field_49622, new class_9288(List.of(new class_1799(class_1802.field_8280, 2))));
        assertEquals("Worth: $ 3.5K", lines(shulker).getLast());

        // One skeleton, spun inside the glass block (drawn once a frame).
        host.renderWorld();
        // Exactly one entity command is queued for the frame: the skeleton type, at x 1.5 (block x
        // 2 less 0.5), within 0.001.
        assertEquals(1, host.frameCommands.entities.size(), host.frameCommands.entities::toString);
        var mob = host.frameCommands.entities.getFirst();
        assertEquals(class_1299.field_6137, mob.state().entityType);
        assertEquals(2 - 0.5, mob.x(), 1e-3);

        // Interacting with the glass block at 2, 64, -2 (hit point 2.5, 65, -1.5) opens the loot
        // screen, whose title gives the count and the mob. ESCAPE closes it again.
        host.client.field_1761.method_2896(host.client.field_1724, class_1268.field_5808,
                new class_3965(new class_243(2.5, 65, -1.5), class_2350.field_11036, new class_2338(2, 64, -2), false));
        assertEquals("1 Skeleton Spawners", host.client.field_1755.method_25440().getString());
        host.pressKey("ESCAPE");
    }

    @Test
    void noWeatherReadsRainAndThunderAsNoneAndFullBrightLightsTheWorld() {
        // Rain and thunder are both forced to 1 first, so the reads below show the override. They
        // sum to 0 with No Weather on and to 1 + 1 = 2 once it is off.
        host.client.field_1687.setRainGradient(1);
        host.client.field_1687.setThunderGradient(1);
        Game.menu(host, "CLIENT");
        host.click("NO WEATHER");
        host.click("FULL BRIGHT");
        host.renderWorld();
        assertEquals(0, host.client.field_1687.method_8430(1) + host.client.field_1687.method_8478(1));
        // With Full Bright on the brightness reads 16, against 0.5 once it is off.
        assertEquals(16, host.client.field_1773.method_22974().brightness);

        // Clicking both buttons again turns them off, and the frame after ESCAPE must show the
        // world's own values again.
        host.click("NO WEATHER");
        host.click("FULL BRIGHT");
        host.pressKey("ESCAPE");
        host.renderWorld();
        assertEquals(2, host.client.field_1687.method_8430(1) + host.client.field_1687.method_8478(1));
        assertEquals(0.5, host.client.field_1773.method_22974().brightness);
    }

    /**
     * CHOOSE SKY PHOTO opens a native file dialog, which cannot open here; the photo it keeps is the sky image in the config
     * folder, and turning Custom Sky on draws the sky from that file.
     */
    @Test
    void customSkyDrawsTheSkyFromTheChosenPhoto() throws IOException {
        // Writes a black 4 by 2 PNG under the file name the feature reads, in the config folder
        // given by fabric.configDir.
        ImageIO.write(new BufferedImage(4, 2, BufferedImage.TYPE_INT_RGB), "png",
                Path.of(System.getProperty("fabric.configDir"), "zevrion-custom-sky.image").toFile());
        Game.menu(host, "CLIENT");
        host.click("MORE SETTINGS");
        host.click("CUSTOM SKY");
        host.pressKey("ESCAPE");
        // Turning the option on posts this chat line, which host.drain() collects.
        assertTrue(Game.saw(host.drain(), "[chat] Custom Sky enabled."));

        class_4597.class_4598 frame = host.renderWorld();
        // The jojobot_custom_sky layer must get 24 vertices, all of colour -1 (every channel 255).
        // The texture registered as jojobot:custom_sky must report 4, the width of the image
        // written above.
        assertEquals(24, frame.vertices.stream().filter(v -> v.layer.name.equals("jojobot_custom_sky") && v.color == -1).count());
        class_1043 sky = (class_1043) host.client.method_1531().textures.get(class_2960.method_60655("jojobot", "custom_sky"));
        assertEquals(4, sky.image.method_4307());
    }

    /**
     * Gives tooltip lines as plain strings. Only the player argument is given, and the other two
     * are null.
     */
    private static List<String> lines(class_1799 stack) {
        return stack.method_7950(null, host.client.field_1724, null).stream().map(class_2561::getString).toList();
    }
}
