/*
 * Sends flat chunks with a few blocks set in them to the game's base finder and reads back what it
 * flagged. The flags come from the wireframe boxes one world frame draws: one full-chunk column
 * per flagged chunk, keyed by chunk and coloured by verdict. build records every chunk it sends in
 * built. After each test, flatten resends those chunks plain, or unloads the ones beyond view
 * distance, turns the finder off and puts the player back at the origin. The finder under test is
 * read by reflection from WorldEvents' static chunkListener field. Unordered tests take JUnit's
 * default order, so the one marked Integer.MAX_VALUE runs after them all.
 */
package nz.sysaro.jojobot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.class_1923;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_2338;
import net.minecraft.class_2637;
import net.minecraft.class_2666;
import net.minecraft.class_2680;
import net.minecraft.class_2708;
import net.minecraft.class_2758;
import net.minecraft.class_2769;
import net.minecraft.class_2818;
import net.minecraft.class_4597.class_4598.Shape;
import net.minecraft.class_638;
import net.minecraft.client.main.Host;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The base finder on chunks the server sends, built for each test in a flat world; what it flags is read from the
 * wireframe columns one world frame draws (chunk → colour).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class BaseFinderTest {
    /**
     * The colours scan reports for each verdict: a spawner, a likely base and a suspect chunk.
     */
    private static final int SPAWNER = 0xFFFF0C0C;
    private static final int LIKELY = 0xFFFF8C0C;
    private static final int SUSPECT = 0xFFFFD11E;
    /**
     * The exact chat lines that drain returns when the finder is switched on, switched off, or
     * finds a chunk.
     */
    private static final String ON = "[chat] Base finder enabled. Scanning received chunks for possible player builds.";
    private static final String OFF = "[chat] Base finder disabled and results cleared.";
    private static final String FOUND = "[chat] Base finder: suspicious chunk found.";
    private static Host host;
    /**
     * Chunks this test changed; flatten reads it and then clears it.
     */
    private static final Set<class_1923> built = new HashSet<>();

    @BeforeAll
    static void start() {
        host = Game.start();
    }

    @AfterEach
    void flatten() {
        // Closes any screen a test left open (on and editor keep the menu open) before the reset
        // command is sent.
        host.client.method_1507(null);
        host.chat("#bot base finder off");
        // Moves the player back to 0.5, Host.GROUND_Y + 1, 0.5 with the server's position packet.
        host.client.networkHandler.method_11157(new class_2708(0.5, Host.GROUND_Y + 1, 0.5));
        for (class_1923 pos : built) {
            // Chunks outside Host.VIEW_DISTANCE of the origin chunk are unloaded rather than
            // resent, for example (25,25) and (26,25) from the below-zero test.
            if (Math.abs(pos.field_9181) > Host.VIEW_DISTANCE || Math.abs(pos.field_9180) > Host.VIEW_DISTANCE) {
                host.client.networkHandler.method_11107(new class_2666(pos));
            } else {
                host.deliverChunk(pos.field_9181, pos.field_9180);
            }
        }
        built.clear();
        // Discards the reset's output so the next test's first drain holds only its own lines.
        host.drain();
    }

    @Test
    void eachToggleTurnsItOnAndABuiltChunkIsAnnouncedOnceCountedAndDrawn() throws Exception {
        // Sets the mode without switching the finder on, so the chat toggle's own message can be
        // checked next.
        mode("Classic");
        host.chat("#bot base finder");
        assertEquals(List.of(ON), host.drain());
        // The count is read before building, so the +1 check holds whatever earlier tests found.
        long found = finder().getFoundCount();
        build(1, 1, chunk -> put(chunk, 4, 20, 4, "spawner"));

        assertEquals(Map.of(new class_1923(1, 1), SPAWNER), scan());
        // A second scan must draw the same and add no second FOUND line: a chunk is announced only
        // once.
        assertEquals(Map.of(new class_1923(1, 1), SPAWNER), scan());
        assertEquals(List.of(FOUND), host.drain());
        assertEquals(found + 1, finder().getFoundCount());
        host.chat("#bot base finder off");
        assertEquals(List.of(OFF), host.drain());
        // Switching off clears the results, so nothing is drawn.
        assertEquals(Map.of(), scan());

        Game.menu(host, "ESP");
        host.click("BASE FINDER");
        assertEquals(List.of(ON), host.drain());
        // Switching on from the ESP tab judges the chunks already loaded again, so (1,1) is found
        // and announced anew, which is why FOUND comes before OFF below.
        assertEquals(Set.of(new class_1923(1, 1)), scan().keySet());
        host.click("BASE FINDER");
        assertEquals(List.of(FOUND, OFF), host.drain());

        host.click("CLIENT");
        host.click("CLICK GUI");
        Game.clickText(host, "Donut", 0, 1);
        Game.clickText(host, "Base Finder", 0, 0);
        assertTrue(finder().isEnabled());
        assertEquals(Set.of(new class_1923(1, 1)), scan().keySet());
        Game.clickText(host, "Base Finder", 0, 0);
        // Switching off from the click GUI also clears what is drawn.
        assertFalse(finder().isEnabled());
        assertEquals(Map.of(), scan());
    }

    @Test
    void classicFlagsSpawnersCoveredShaftsAndSurfaceKelp() {
        on("Classic");
        build(1, 0, chunk -> put(chunk, 4, 20, 4, "spawner"));
        // A shaft filled with another block than the stone around it: 20 blocks flag, 19 do not.
        build(0, 1, chunk -> column(chunk, 8, -40, 20, "cobblestone"));
        build(-1, 1, chunk -> column(chunk, 8, -40, 19, "cobblestone"));
        // Kelp open to the air in every chunk of a 2x2 group.
        for (int x = -2; x <= -1; x++) {
            for (int z = -2; z <= -1; z++) {
                build(x, z, chunk -> put(chunk, 5, Host.GROUND_Y, 5, "kelp"));
            }
        }

        // Each chunk of the 2x2 kelp group is LIKELY, the spawner chunk is SPAWNER and the 20-high
        // shaft is SUSPECT; the 19-high shaft at (-1,1) is absent.
        assertEquals(Map.of(new class_1923(1, 0), SPAWNER, new class_1923(0, 1), SUSPECT,
                new class_1923(-2, -2), LIKELY, new class_1923(-1, -2), LIKELY, new class_1923(-2, -1), LIKELY,
                new class_1923(-1, -1), LIKELY), scan());
    }

    @Test
    void susChunkWeighsBlockEntitiesBlocksTunnelsEntrancesAndThePacketProfile() {
        on("Sus Chunk");
        // Five chests make a chunk LIKELY; eight crafting tables below make it only SUSPECT;
        // smallBase alone is SUSPECT as well.
        build(1, 0, chunk -> row(chunk, 30, 5, "chest"));
        build(0, 1, chunk -> row(chunk, 30, 8, "crafting_table"));
        build(-1, -1, BaseFinderTest::smallBase);
        // The same with three 2-high tunnels below y 32, and with three covered drops under the grass.
        build(-1, 0, chunk -> {
            smallBase(chunk);
            // z takes 3, 7 and 11, giving three tunnels along x from 2 to 9, two blocks high at y
            // 20 and 21.
            for (int z = 3; z <= 11; z += 4) {
                for (int x = 2; x < 10; x++) {
                    put(chunk, x, 20, z, "air");
                    put(chunk, x, 21, z, "air");
                }
            }
        });
        build(0, -1, chunk -> {
            smallBase(chunk);
            // x takes 3, 7 and 11; each air column runs from Host.GROUND_Y - 4 to Host.GROUND_Y -
            // 1, so the surface block stays on top.
            for (int x = 3; x <= 11; x += 4) {
                column(chunk, x, Host.GROUND_Y - 4, 4, "air");
            }
        });
        // Too little alone, until the server changes a block in them after they loaded (a block update, a section update).
        build(1, 1, chunk -> row(chunk, 30, 2, "chest"));
        build(-1, 1, chunk -> row(chunk, 30, 2, "chest"));

        assertEquals(Map.of(new class_1923(1, 0), LIKELY, new class_1923(0, 1), SUSPECT, new class_1923(-1, -1), SUSPECT,
                new class_1923(-1, 0), LIKELY, new class_1923(0, -1), LIKELY), scan());
        // World block 24,10,24 lies in chunk (1,1), since 24 >> 4 is 1.
        host.setBlock(24, 10, 24, "cobblestone");
        // A multi-block update at -8,10,24 falls in chunk (-1,1), since -8 >> 4 is -1.
        host.client.networkHandler.method_11100(
                new class_2637(Map.of(new class_2338(-8, 10, 24), Host.block("cobblestone").method_9564())));
        Map<class_1923, Integer> columns = scan();
        // Both chunks with two chests, unflagged before, must be SUSPECT once a block changed in
        // them after loading.
        assertEquals(SUSPECT, columns.get(new class_1923(1, 1)));
        assertEquals(SUSPECT, columns.get(new class_1923(-1, 1)));
    }

    @Test
    void susChunkFlagsBlocksOnTheNetherRoof() {
        class_638 overworld = host.client.field_1687;
        // Swaps in a new nether world; the finally block always puts the overworld back.
        host.client.field_1687 = new class_638(class_1937.field_25180);
        try {
            for (int x = -1; x <= 1; x++) {
                for (int z = -1; z <= 1; z++) {
                    // Plain chunks around the origin are delivered to the new world before the two
                    // test chunks are built.
                    host.deliverChunk(x, z);
                }
            }
            // Four netherrack at y 130 must flag the chunk; three in (0,1) must not.
            build(1, 0, chunk -> row(chunk, 130, 4, "netherrack"));
            build(0, 1, chunk -> row(chunk, 130, 3, "netherrack"));
            // The finder is switched on after building, so these chunks are judged at switch-on.
            on("Sus Chunk");

            assertEquals(Set.of(new class_1923(1, 0)), scan().keySet());
        } finally {
            host.chat("#bot base finder off");
            host.client.field_1687 = overworld;
            // The built chunks belong to the discarded world; clearing them stops flatten from
            // resending them into the overworld.
            built.clear();
        }
    }

    @Test
    void nonRaidedFlagsCoveredShaftsOnlyWhereNoOpenShaftIsNear() {
        on("Non-Raided");
        build(1, 0, chunk -> column(chunk, 8, -40, 20, "cobblestone"));
        build(-1, 0, chunk -> column(chunk, 8, -40, 20, "cobblestone"));
        // (-1,1) holds an open air shaft next to (-1,0), so only the covered shaft at (1,0), with
        // no open shaft near, is flagged.
        build(-1, 1, chunk -> column(chunk, 8, -40, 20, "air"));

        assertEquals(Map.of(new class_1923(1, 0), LIKELY), scan());
    }

    @Test
    void customFlagsByTheRulesEditedInTheF8Editor() {
        editor();
        // NEW starts a custom preset with no rules.
        host.click("NEW");
        build(1, 0, chunk -> {
            // (1,0) gets two obsidian and age-7 wheat, (0,1) one obsidian and age-0 wheat, (-1,0)
            // only age-7 wheat.
            row(chunk, 30, 2, "obsidian");
            put(chunk, 8, 30, 8, wheat(7));
        });
        build(0, 1, chunk -> {
            row(chunk, 30, 1, "obsidian");
            put(chunk, 8, 30, 8, wheat(0));
        });
        build(-1, 0, chunk -> put(chunk, 8, 30, 8, wheat(7)));
        class_1923 both = new class_1923(1, 0);
        class_1923 one = new class_1923(0, 1);
        class_1923 ripe = new class_1923(-1, 0);

        addRule("obsidian");
        assertEquals(Set.of(both, one), scan().keySet());
        addRule("wheat");
        assertEquals(Set.of(both, one, ripe), scan().keySet());
        // The button shows the current setting, so clicking "Rules: Any" makes every rule required
        // and drops the wheat-only chunk.
        host.click("Rules: Any");
        assertEquals(Set.of(both, one), scan().keySet());
        // Typing 7 into field 3 and applying drops (0,1), whose wheat is age 0, so that value
        // works as the wheat rule's minimum age.
        host.type(3, "7");
        Game.clickNth(host, "APPLY", 1);
        assertEquals(Set.of(both), scan().keySet());
        host.click("Rules: All");
        assertEquals(Set.of(both, one, ripe), scan().keySet());
        // After REMOVE, (-1,0) is no longer flagged, so the wheat rule was the one removed and the
        // obsidian rule stays.
        host.click("REMOVE");
        assertEquals(Set.of(both, one), scan().keySet());
        // A count of 2 on the obsidian rule leaves only (1,0), which has two.
        host.type(2, "2");
        Game.clickNth(host, "APPLY", 0);
        assertEquals(Set.of(both), scan().keySet());
    }

    @Test
    void customPresetsAndHiddenShaftsFromTheF8Editor() {
        editor();
        host.click("NEW");
        addRule("obsidian");
        host.type(0, "Vault");
        host.click("RENAME");
        build(1, 0, chunk -> put(chunk, 8, 30, 8, "obsidian"));
        // A 10-high shaft is not flagged while hidden shafts are off.
        build(0, 1, chunk -> column(chunk, 8, -40, 10, "cobblestone"));
        assertEquals(Set.of(new class_1923(1, 0)), scan().keySet());
        host.click("COPY");
        assertTrue(host.screen().contains("  Vault Copy"), host.screen()::toString);
        assertEquals(Set.of(new class_1923(1, 0)), scan().keySet());

        host.click("NEW");
        assertEquals(Set.of(), scan().keySet());
        host.click("Hidden Shafts");
        assertEquals(Set.of(), scan().keySet());
        // Field 4 set to 10 and the third APPLY lower the shaft length from its default of 20, so
        // the 10-high column is flagged.
        host.type(4, "10");
        Game.clickNth(host, "APPLY", 2);
        assertEquals(Set.of(new class_1923(0, 1)), scan().keySet());
        // DELETE removes the current preset and selects Vault Copy, whose obsidian rule flags
        // (1,0) again.
        host.click("DELETE");
        assertTrue(host.screen().stream().anyMatch(line -> line.startsWith("  [Current Preset") && line.endsWith(": Vault Copy]")),
                host.screen()::toString);
        assertEquals(Set.of(new class_1923(1, 0)), scan().keySet());
    }

    @Test
    void editOverAnOpenColourPickerOpensTheEditor() {
        on("Custom");
        host.click("PLAYER COLOR");
        // EDIT must open the editor even while the colour picker is open; the [NEW] button shows
        // that it did.
        host.click("EDIT");

        assertTrue(host.screen().contains("  [NEW]"), host.screen()::toString);
    }

    @Test
    void loadingAConfigWithAnotherPresetJudgesTheChunksAgain() {
        editor();
        host.click("NEW");
        Game.menu(host, "CONFIG", "LOCAL CONFIGS");
        host.type(0, "No rules");
        // Saves the config while the current preset has no rules; the obsidian rule is added only
        // after the save.
        host.click("SAVE CURRENT AS NEW");
        Game.menu(host, "ESP", "EDIT");
        addRule("obsidian");
        build(1, 0, chunk -> put(chunk, 8, 30, 8, "obsidian"));
        assertEquals(Set.of(new class_1923(1, 0)), scan().keySet());

        // Loading the saved config must judge the loaded chunks again, so (1,0) is no longer
        // flagged.
        Game.menu(host, "CONFIG", "LOCAL CONFIGS", "No rules", "LOAD");
        assertEquals(Set.of(), scan().keySet());
    }

    @Test
    void belowZeroCaptureCountsOnlyBlocksBelowZeroInChunksLoadedAfterATeleportDown() {
        editor();
        host.click("NEW");
        addRule("obsidian");
        host.click("Below-0 Capture");
        // The player is moved to 400.5, -30, 400.5, in chunk (25,25) since 400 >> 4 is 25, next to
        // the two chunks built below.
        host.client.networkHandler.method_11157(new class_2708(400.5, -30, 400.5));
        build(25, 25, chunk -> put(chunk, 8, 10, 8, "obsidian"));
        build(26, 25, chunk -> put(chunk, 8, -10, 8, "obsidian"));

        // With Below-0 Capture on, only obsidian at y -10 counts; the block at y 10 is ignored
        // until the option is switched off.
        assertEquals(Set.of(new class_1923(26, 25)), scan().keySet());
        host.click("Below-0 Capture");
        assertEquals(Set.of(new class_1923(25, 25), new class_1923(26, 25)), scan().keySet());
    }

    @Test
    void theEspHideKeyHidesTheColumns() {
        on("Classic");
        build(1, 0, chunk -> put(chunk, 4, 20, 4, "spawner"));
        String key = "key.jojobot.toggle_block_esp_visibility";
        // Binds the action to KP_5, giving it a key to press.
        Game.bind(key, "KP_5");

        assertEquals(Set.of(new class_1923(1, 0)), scan().keySet());
        host.client.method_1507(null);
        host.pressKey(key);
        assertEquals(Map.of(), scan());
        host.pressKey(key);
        assertEquals(Set.of(new class_1923(1, 0)), scan().keySet());
    }

    /** Last: it points the config at the restarted scanner, away from the game's. */
    @Test
    @Order(Integer.MAX_VALUE)
    void enabledModeAndPresetsAreBackAfterARestart() throws Exception {
        editor();
        host.click("NEW");
        addRule("obsidian");
        host.type(0, "Vault");
        host.click("RENAME");
        host.click("Hidden Shafts");
        // A new scanner, filled only from the saved config.
        SuspiciousChunkScanner restarted = new SuspiciousChunkScanner();

        ConfigManager.load(new BlockHighlighter(), new EntityHighlightRenderer(), restarted);

        assertTrue(restarted.isEnabled());
        assertEquals(SuspiciousChunkScanner.ScanMode.CUSTOM, restarted.getMode());
        assertEquals(presets(finder()), presets(restarted));
        assertEquals(finder().presetIndex(), restarted.presetIndex());
        // Vault is the last preset: any rules, shaft length 20, one obsidian rule with count 1 and
        // age -1.
        assertTrue(presets(restarted).endsWith("Vault any shaft 20 [minecraft:obsidian x1 age -1]"), presets(restarted));
    }

    private static SuspiciousChunkScanner finder() throws Exception {
        // chunkListener is a private static field, so it is made accessible and read with a null
        // instance.
        Field field = WorldEvents.class.getDeclaredField("chunkListener");
        field.setAccessible(true);
        return (SuspiciousChunkScanner) field.get(null);
    }

    /** Every preset: its name, switches and rules. */
    private static String presets(SuspiciousChunkScanner scanner) {
        StringBuilder text = new StringBuilder();
        for (BlockScanConfigs.Config preset : scanner.getProfiles()) {
            // Each preset becomes "name any|all [shaft N] [below-0] [rules]", joined with "; ", so
            // two scanners compare as one string.
            text.append(text.isEmpty() ? "" : "; ").append(preset.name).append(preset.requireAll ? " all" : " any")
                    .append(preset.hiddenShaft ? " shaft " + preset.shaftLength : "")
                    .append(preset.teleportGraceScan ? " below-0" : "").append(" ").append(preset.rules.stream()
                            .map(rule -> rule.block + " x" + rule.minimumCount + " age " + rule.minimumGrowth).toList());
        }
        return text.toString();
    }

    /** The server sends a flat chunk with these blocks built in it. */
    private static void build(int chunkX, int chunkZ, Consumer<class_2818> blocks) {
        built.add(new class_1923(chunkX, chunkZ));
        host.deliverChunk(chunkX, chunkZ, blocks);
    }

    private static void put(class_2818 chunk, int x, int y, int z, String id) {
        put(chunk, x, y, z, Host.block(id).method_9564());
    }

    private static void put(class_2818 chunk, int x, int y, int z, class_2680 state) {
        // x and z are offsets inside the chunk, added to the values method_8326 and method_8328
        // give for its position; y is absolute.
        class_1923 pos = chunk.method_12004();
        chunk.setBlockState(new class_2338(pos.method_8326() + x, y, pos.method_8328() + z), state);
    }

    /** Two chests and two furnaces. */
    private static void smallBase(class_2818 chunk) {
        row(chunk, 30, 2, "chest");
        put(chunk, 2, 31, 2, "furnace");
        put(chunk, 4, 31, 2, "furnace");
    }

    private static void row(class_2818 chunk, int y, int count, String id) {
        for (int i = 0; i < count; i++) {
            // The i-th block goes at local x 2 + 2i, z 2; a count of 3 gives x 2, 4 and 6.
            put(chunk, 2 + 2 * i, y, 2, id);
        }
    }

    /** A column of blocks at the chunk's x = z = at, from y up. */
    private static void column(class_2818 chunk, int at, int y, int height, String id) {
        for (int i = 0; i < height; i++) {
            put(chunk, at, y + i, at, id);
        }
    }

    /** Some ticks of scanning, then the columns one world frame draws: chunk → colour. */
    private static Map<class_1923, Integer> scan() {
        // 45 ticks give the finder time to judge the chunks before the frame is drawn.
        host.ticks(45);
        class_243 eye = host.client.field_1724.method_33571();
        Map<class_1923, Integer> columns = new HashMap<>();
        for (Shape shape : host.renderWorld().shapes()) {
            // Every shape must be a 16 by 16 column; adding the eye's y back shows it spans world
            // y -60 to 100, and any other shape fails the test.
            assertTrue(shape.box() && Math.abs(shape.x2() - shape.x1() - 16) < 1e-3
                    && Math.abs(shape.z2() - shape.z1() - 16) < 1e-3 && Math.abs(shape.y1() + eye.field_1351 + 60) < 1e-3
                    && Math.abs(shape.y2() + eye.field_1351 - 100) < 1e-3, shape::toString);
            // Adding the eye back gives world x and z, rounded against float error; >> 4 floors to
            // the chunk, so 16 gives 1 and -16 gives -1.
            columns.put(new class_1923((int) Math.round(shape.x1() + eye.field_1352) >> 4,
                    (int) Math.round(shape.z1() + eye.field_1350) >> 4), shape.color());
        }
        return columns;
    }

    /** Sets the mode on the F8 menu's ESP tab and turns the finder on; the menu stays open. */
    private static void on(String mode) {
        mode(mode);
        host.chat("#bot base finder on");
        host.drain();
    }

    private static void mode(String mode) {
        Game.menu(host, "ESP");
        // Clicks the mode button at most four times until the label shows the wanted mode in upper
        // case, such as [MODE: SUS CHUNK].
        for (int i = 0; i < 4 && !host.screen().contains("  [MODE: " + mode.toUpperCase() + "]"); i++) {
            host.click("MODE:");
        }
        host.drain();
    }

    /** The custom preset editor, with the finder on in Custom mode. */
    private static void editor() {
        on("Custom");
        host.click("EDIT");
    }

    private static void addRule(String block) {
        host.type(1, block);
        host.click("ADD");
    }

    private static class_2680 wheat(int age) {
        class_2680 state = Host.block("wheat").method_9564();
        for (class_2769<?> property : state.method_28501()) {
            // Finds the int property named age on wheat's default state and returns the state with
            // it set.
            if (property instanceof class_2758 ageProperty && property.method_11899().equals("age")) {
                return state.with(ageProperty, age);
            }
        }
        throw new IllegalStateException("wheat has no age");
    }
}
