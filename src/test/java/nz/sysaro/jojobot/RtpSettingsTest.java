/*
 * Each test first opens the RTP settings. The tests check the delay's 3-120 second range; the
 * block and item target lists with their 16-entry cap, toggling, amounts and removal; and the
 * saved finds list, which shows favourites first. They act through typed field indexes and clicked
 * button labels on the open screen, then read results from RtpBaseFinder and SavedFinds.
 */
package nz.sysaro.jojobot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.class_2338;
import net.minecraft.class_339;
import net.minecraft.client.main.Host;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The RTP settings' target list and saved finds views. */
class RtpSettingsTest {
    private static final Host host = Game.start();
    /**
     * Each array holds 17 ids, one over the cap of 16, so the last add (anvil) must be refused
     * with the "Up to 16" message.
     */
    private static final String[] BLOCKS = {"spawner", "glass", "chest", "trapped_chest", "barrel", "hopper", "furnace",
            "blast_furnace", "smoker", "brewing_stand", "beacon", "dispenser", "dropper", "lectern", "enchanting_table",
            "crafting_table", "anvil"};
    private static final String[] ITEMS = {"totem_of_undying", "ender_pearl", "bone", "elytra", "experience_bottle",
            "golden_apple", "enchanted_golden_apple", "rotten_flesh", "spider_eye", "poisonous_potato", "pufferfish",
            "chicken", "bow", "glass_pane", "oak_boat", "skeleton_skull", "anvil"};

    @BeforeEach
    void openRtpSettings() {
        Game.menu(host, "CLIENT", "MORE SETTINGS", "RTP BASE FINDER - ");
    }

    @Test
    void delayIsKeptWithinThreeTo120Seconds() {
        // 2 is below the range, 121 is above it and x is not a number; each must be rejected.
        for (String seconds : new String[] {"2", "121", "x"}) {
            host.type(0, seconds);
            host.click("APPLY");
            assertTrue(Game.saw(host.drain(), "RTP delay must be 3-120 seconds."));
        }
        // 120 is accepted, so the upper bound is inclusive.
        host.type(0, "120");
        host.click("APPLY");
        assertTrue(Game.saw(host.drain(), "RTP Base Finder delay set to 120 seconds."));
        assertEquals(120, RtpBaseFinder.getDelaySeconds());
    }

    @Test
    void targetListAddsTogglesSetsAmountsAndRemovesUpTo16Each() {
        host.click("TARGET LIST");
        addAll(BLOCKS);
        assertTrue(Game.saw(host.drain(), "Use a valid block and an amount from 1-4096. Up to 16 can be saved."));
        assertEquals(16, RtpBaseFinder.getBlockTargets().size());

        // spawner was added first, so it is row 0; clicking its name switches it off.
        host.click("spawner");
        assertFalse(RtpBaseFinder.getBlockTargets().get(0).isEnabled());
        host.type(2, "5");
        host.click("SET");
        assertTrue(Game.saw(host.drain(), "spawner will stop RTP at 5 blocks."));
        assertEquals(5, RtpBaseFinder.getBlockTargets().get(0).getMinimumCount());
        // The first X removes spawner, which moves glass to index 0 and leaves 15 targets.
        host.click("X");
        assertEquals("glass", RtpBaseFinder.getBlockTargets().get(0).getBlockName());
        assertEquals(15, RtpBaseFinder.getBlockTargets().size());

        host.click("TARGET TYPE");
        addAll(ITEMS);
        assertTrue(Game.saw(host.drain(), "Use a valid item and an amount from 1-4096. Up to 16 can be saved."));
        assertEquals(16, RtpBaseFinder.getItemTargets().size());
        host.click("X");
        assertEquals(15, RtpBaseFinder.getItemTargets().size());
    }

    @Test
    void savedFindsListFavouritesFirstWithFavAndX() {
        SavedFinds.save(host.client, "BLOCK", "chest", 2, new class_2338(1, 40, 3), "asia");
        SavedFinds.save(host.client, "GROUND ITEM", "bone", 5, new class_2338(900, 64, 3), "east");
        host.click("SAVED FINDS");
        // With no favourites, bone, which was saved second, is listed above chest.
        assertEquals(List.of("GROUND ITEM: bone x5", "FAV", "BLOCK: chest x2", "FAV"), rows());

        // Index 1 is the second FAV, which belongs to chest; favouriting it moves chest to the
        // top, marked * FAV.
        Game.clickNth(host, "FAV", 1);
        assertEquals(List.of("BLOCK: chest x2", "* FAV", "GROUND ITEM: bone x5", "FAV"), rows());
        // The second X now belongs to bone, so only chest stays saved.
        Game.clickNth(host, "X", 1);
        assertEquals(List.of("BLOCK: chest x2"), SavedFinds.entries().stream().map(SavedFinds.Entry::summary).toList());
    }

    private static void addAll(String[] ids) {
        for (String id : ids) {
            host.type(0, id);
            host.type(1, "2");
            host.click("ADD");
        }
    }

    /** The saved finds' summaries and FAV buttons, in the order shown. */
    private static List<String> rows() {
        // Keeps labels that contain ": " (summaries) or end in FAV (FAV and * FAV), and drops X
        // and the other buttons.
        return host.client.field_1755.getChildren().stream().filter(child -> child instanceof class_339)
                .map(child -> ((class_339) child).method_25369().getString())
                .filter(label -> label.contains(": ") || label.endsWith("FAV")).toList();
    }
}
