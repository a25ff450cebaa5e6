/*
 * Runs the #bot jobs (goto, mine, loot, fly, stop and cancel) and the bot panels against one game
 * started when the class loads. Each test checks where the player ends up, which blocks changed
 * and which chat lines were drained. standStill stops any job and discards output before each
 * test. Each test moves the player to its own patch so blocks one sets do not lie in another's
 * path, and the water and lava tests put the grass back.
 */
package nz.sysaro.jojobot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.class_1263;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_746;
import net.minecraft.client.main.Host;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The #bot commands and the bot, behind the gate; one game, each test on its own patch of the flat world. */
class BotTest {
    /**
     * Started once when the class loads; player is the object the client held at that moment.
     */
    private static final Host host = Game.start();
    private static final class_746 player = host.client.field_1724;
    /** The colour PathRenderer draws the path in. */
    private static final int PATH_BLUE = 0xFF1972FF;

    @BeforeEach
    void standStill() {
        host.chat("#bot stop");
        host.drain();
    }

    private static void standAt(double x, double z) {
        // One above Host.GROUND_Y, standing on the flat ground.
        player.method_5814(x, Host.GROUND_Y + 1, z);
    }

    private static boolean isAir(int x, int y, int z) {
        return host.client.field_1687.method_8320(new class_2338(x, y, z)).method_26215();
    }

    private static double distanceTo(double x, double z) {
        // Horizontal distance only; height is ignored.
        return Math.hypot(player.method_23317() - x, player.method_23321() - z);
    }

    @Test
    void gotoWalksAlongTheDrawnPath() {
        standAt(-20.5, -20.5);
        host.chat("#bot goto -12 64 -16");
        // One tick is enough for the path to be drawn in PATH_BLUE before the walk is checked.
        host.tick();
        assertTrue(host.renderWorld().vertices.stream().anyMatch(vertex -> vertex.color == PATH_BLUE));
        host.ticks(200);

        assertTrue(distanceTo(-12, -16) < 1.0, player::toString);
        List<String> seen = host.drain();
        assertTrue(Game.saw(seen, "[chat] Going to -12.0, 64.0, -16.0."), seen::toString);
        assertTrue(Game.saw(seen, "[chat] Arrived at -12.0, -16.0."), seen::toString);
    }

    @Test
    void gotoKeepsItsPathClearOfWater() {
        standAt(0.5, 40.5);
        // The water lies on the straight line from x 0.5 to x 12 at z 40, so the path must go
        // around it.
        host.setBlock(6, Host.GROUND_Y, 40, "water");
        host.chat("#bot goto 12 64 40");
        double closest = Double.MAX_VALUE;
        for (int tick = 0; tick < 300; tick++) {
            host.tick();
            // The closest approach to the water's centre is tracked every tick and must stay above
            // 4 blocks.
            closest = Math.min(closest, distanceTo(6.5, 40.5));
        }
        // Puts the grass back so that later tests walk on flat ground.
        host.setBlock(6, Host.GROUND_Y, 40, "grass_block");

        assertTrue(Game.saw(host.drain(), "[chat] Arrived at 12.0, 40.0."), player::toString);
        assertTrue(closest > 4.0, "came within " + closest + " blocks of the water");
    }

    @Test
    void mineBreaksTheBlocksOfThatKindOneAfterAnother() {
        standAt(20.5, -20.5);
        host.setBlock(24, 64, -18, "glass");
        // The second glass block is one below ground level and in the other direction, so the job
        // must move on after the first block.
        host.setBlock(16, 63, -26, "glass");
        host.chat("#bot mine glass");
        host.ticks(300);

        assertTrue(isAir(24, 64, -18) && isAir(16, 63, -26), player::toString);
        // Only one announcement is made for the whole job, not one per block.
        assertEquals(List.of("[chat] Continuously mining minecraft:glass."), host.drain());
    }

    @Test
    void lootDigsDownAndEmptiesTheChestAndShulkerBoxThere() {
        standAt(-20.5, 20.5);
        // Gives the player a pickaxe in slot 0 for the dig down to -50.
        player.method_31548().setStack(0, new class_1799(class_1802.DIAMOND_PICKAXE));
        host.setBlock(-21, -50, 22, "chest");
        host.setBlock(-19, -50, 20, "shulker_box");
        // The block entities are cast to class_1263 so their slots can be filled and read.
        class_1263 chest = (class_1263) host.client.field_1687.getBlockEntity(new class_2338(-21, -50, 22));
        class_1263 shulker = (class_1263) host.client.field_1687.getBlockEntity(new class_2338(-19, -50, 20));
        chest.setStack(4, new class_1799(class_1802.field_8695, 5));
        shulker.setStack(0, new class_1799(class_1802.field_8634, 16));
        host.chat("#bot loot");
        host.ticks(1500);

        List<String> seen = host.drain();
        assertEquals(-50.0, player.method_23318(), seen::toString);
        assertTrue(chest.method_5438(4).method_7960() && shulker.method_5438(0).method_7960(), seen::toString);
        // count sums slots 0 to 35, so the items must have reached those slots.
        assertEquals(5, count(class_1802.field_8695));
        assertEquals(16, count(class_1802.field_8634));
        assertTrue(Game.saw(seen, "[chat] Loot Bot enabled. Descending to Y -50 before searching chests and shulkers."), seen::toString);
        assertTrue(Game.saw(seen, "[chat] Loot Bot finished: no more chests or shulkers nearby."), seen::toString);
    }

    @Test
    void lootStopsWithLavaNearAndDigsNoFurther() {
        standAt(40.5, -20.5);
        host.setBlock(41, Host.GROUND_Y, -21, "lava");
        host.chat("#bot loot");
        host.ticks(20);
        host.setBlock(41, Host.GROUND_Y, -21, "grass_block");

        // The player is still on the surface, so no digging started beside the lava.
        assertEquals(Host.GROUND_Y + 1, player.method_23318());
        assertTrue(Game.saw(host.drain(), "[chat] Lava nearby - Loot Bot stopped."));
    }

    @Test
    void stopAndCancelEndAnyJobButLootOffOnlyALootJob() {
        standAt(-20.5, 0.5);
        host.chat("#bot goto 20 64 0");
        // "loot off" must leave the running goto alone; only "cancel" stops it.
        host.chat("#bot loot off");
        host.ticks(10);
        double walked = player.method_23317();
        host.chat("#bot cancel");
        host.ticks(10);

        // walked > -20 proves the goto went on after "loot off"; an unchanged x after "cancel"
        // proves it stopped.
        assertTrue(walked > -20.0 && player.method_23317() == walked, player::toString);
        assertEquals(List.of("[chat] Going to 20.0, 64.0, 0.0.", "[chat] Loot Bot disabled.", "[chat] Cancelled."), host.drain());
    }

    @Test
    void wrongArgumentsAreAnsweredAndNothingRuns() {
        standAt(0.5, 0.5);
        host.chat("#bot goto a b c");
        host.chat("#bot goto 1 2");
        host.chat("#bot mine no_such_block");
        host.chat("#bot mine air");
        host.chat("#bot dance");
        host.ticks(5);

        // Each bad command gets its own reply in order, "mine air" is refused as an unknown block,
        // and the player has not moved.
        assertEquals(List.of("[chat] Coordinates must be numbers.", "[chat] Usage: #bot goto <x> <y> <z>",
                "[chat] Unknown block: no_such_block", "[chat] Unknown block: air",
                "[chat] Usage: #bot goto <x> <y> <z> | #bot mine <block> | #bot loot [on|off] | #bot fly [on|off] | #bot base finder | #bot cancel"),
                host.drain());
        assertEquals(0.5, player.method_23317());
    }

    @Test
    void flyTurnsFlightOnAndOff() {
        host.chat("#bot fly on");
        boolean flying = player.method_31549().field_7479;
        // Without an argument, "fly" switches flight off here because it was on.
        host.chat("#bot fly");

        assertTrue(flying && !player.method_31549().field_7479);
        assertEquals(List.of("[chat] Fly enabled.", "[chat] Fly disabled."), host.drain());
    }

    @Test
    void botTabAndClickGuiBotPanelRunTheJobs() {
        standAt(20.5, 20.5);
        host.pressKey("F4");
        Game.clickText(host, "Bot", 0, 1);
        Game.clickText(host, "Loot Bot", 0, 0);
        host.tick();
        // One tick after Loot Bot starts, it is digging the block under the player's feet at
        // 20,63,20.
        class_2338 digging = host.client.field_1761.breakingPos;
        // Switching Bot Active off stops the dig, leaving breakingPos null.
        Game.clickText(host, "Bot Active", 0, 0);
        host.tick();
        assertEquals(new class_2338(20, 63, 20), digging);
        assertEquals(null, host.client.field_1761.breakingPos);

        Game.menu(host, "BOT");
        List<String> fields = host.screen().stream().filter(line -> line.startsWith("  [field] ")).toList();
        // Fields 1 to 3 hold the player's block coordinates; substring(10) strips the
        // ten-character "  [field] " prefix.
        assertEquals(List.of("20", "64", "20"), fields.subList(1, 4).stream().map(line -> line.substring(10)).toList());
        // Sets the x field to 32, so GO TO COORDS targets 32, 64, 20.
        host.type(1, "32");
        host.click("GO TO COORDS");
        host.ticks(20);
        double walked = player.method_23317();
        host.click("STOP BOT");
        host.ticks(10);
        host.pressKey("ESCAPE");

        // walked > 23 shows the walk toward x 32 began; an unchanged x after STOP BOT shows that
        // it ended.
        assertTrue(walked > 23.0 && player.method_23317() == walked, player::toString);
        List<String> seen = host.drain();
        assertTrue(Game.saw(seen, "[chat] Going to 32.0, 64.0, 20.0."), seen::toString);
        assertTrue(Game.saw(seen, "[chat] Cancelled."), seen::toString);
    }

    private static int count(class_1792 item) {
        int total = 0;
        for (int slot = 0; slot < 36; slot++) {
            class_1799 stack = player.method_31548().method_5438(slot);
            total += stack.method_7909() == item ? stack.method_7947() : 0;
        }
        return total;
    }
}
