/*
 * Sets the finder's delay, location, three toggles and a switched-off chest target in a host that
 * writes to a temporary config directory, and saves one find directly. A second host is then
 * started on the same directory with a list of key, click and screen steps. Its messages are
 * checked for each setting, the target with its amount, and the find.
 */
package nz.sysaro.jojobot;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_2338;
import net.minecraft.client.main.Host;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The RTP settings, targets (ConfigManager) and saved finds (SavedFinds) come back after a restart. */
class RtpRestartTest {

    @Test
    void settingsTargetsAndFindsAreBackAfterARestart(@TempDir Path configDir) {
        Host host = Game.start(configDir);
        Game.menu(host, "CLIENT", "MORE SETTINGS", "RTP BASE FINDER - OFF");
        // Field 0 holds the delay; 7 must show again as that field's text after the restart.
        host.type(0, "7");
        host.click("APPLY");
        host.click("RTP LOCATION");
        host.click("STOP ON SUSPICIOUS CHUNK");
        host.click("SETHOME ON TARGET FIND");
        host.click("RECORD BASE FINDS");
        host.click("TARGET LIST");
        host.type(0, "chest");
        host.type(1, "3");
        host.click("ADD");
        // Clicking the added target's name switches it off; its amount of 3 must come back with
        // it.
        host.click("chest");
        SavedFinds.save(host.client, "GROUND ITEM", "bone", 5, new class_2338(900, 64, 3), "east");

        List<String> seen = Game.restart(configDir, null, "!key F8", "!click CLIENT", "!click MORE SETTINGS",
                "!click RTP BASE FINDER - OFF", "!screen", "!click SETHOME ON TARGET FIND", "!click RECORD BASE FINDS",
                "!click RTP BASE FINDER", "!click TARGET LIST", "!screen", "!click BACK TO RTP SETTINGS",
                "!click SAVED FINDS", "!screen");

        assertTrue(Game.saw(seen, "[field] 7"), seen::toString);
        assertTrue(Game.saw(seen, "[RTP LOCATION: EAST]"));
        assertTrue(Game.saw(seen, "Set Home On Target Find disabled."));
        assertTrue(Game.saw(seen, "Record Base Finds disabled."));
        // Suspicious chunks off and the only target switched off: the finder has nothing to stop on.
        assertTrue(Game.saw(seen, "Enable a block/item target or turn on Stop On Suspicious Chunk first."));
        assertTrue(Game.saw(seen, "[chest]"));
        assertTrue(Game.saw(seen, "[field] 3"));
        assertTrue(Game.saw(seen, "[GROUND ITEM: bone x5]"));
    }
}
