package nz.sysaro.jojobot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.main.Host;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.services.CommunityService;
import standin.services.StandInHttps;

/** CONFIGS: named local copies of the settings, and the community library of configs. */
class ConfigsTest {
    private static Path configDir;
    private static Host host;

    @BeforeAll
    static void start() throws Exception {
        // The stand-in front end is up (and trusted) before the client makes its HTTPS client; /configs is not served yet.
        StandInHttps.start();
        configDir = Files.createTempDirectory("jojobot-config");
        // A copy edited by hand into a shape the config cannot take.
        Files.writeString(configDir.resolve("zevrion-local-configs.json"),
                "[{\"id\": \"broken\", \"name\": \"Broken\", \"settings\": {\"flySpeed\": \"fast\"}}]");
        host = Game.start(configDir);
    }

    @Test
    void localConfigsSaveUpdateLoadDeleteAndPage() throws Exception {
        Game.menu(host, "CONFIG", "LOCAL CONFIGS");
        FlyController.setSpeedLevel(3);
        host.type(0, "Alpha");
        host.click("SAVE CURRENT AS NEW");
        FlyController.setSpeedLevel(5);
        host.type(0, "Beta");
        host.click("UPDATE SELECTED");
        FlyController.setSpeedLevel(2);
        host.click("LOAD");
        assertEquals(5, FlyController.getSpeedLevel());
        await("Loaded every setting from “Beta”.");
        assertFalse(Game.saw(host.screen(), "Alpha"));

        host.click("Broken");
        host.click("LOAD");
        assertTrue(Game.saw(host.screen(), "Config error"), host.screen()::toString);
        assertEquals(5, FlyController.getSpeedLevel());

        for (int copy = 1; copy <= 5; copy++) {
            host.type(0, "Copy " + copy);
            host.click("SAVE CURRENT AS NEW");
        }
        assertTrue(Game.saw(host.screen(), "PAGE 1/2") && !Game.saw(host.screen(), "● Copy 5"), host.screen()::toString);
        host.click(">");
        assertTrue(Game.saw(host.screen(), "PAGE 2/2") && Game.saw(host.screen(), "● Copy 5"), host.screen()::toString);
        host.click("DELETE");
        assertTrue(Game.saw(host.screen(), "Deleted “Copy 5”.") && Game.saw(host.screen(), "PAGE 1/1"), host.screen()::toString);

        List<String> seen = Game.restart(configDir, null, "!key F8", "!click CONFIG", "!click LOCAL CONFIGS", "!screen");
        assertTrue(Game.saw(seen, "Beta") && Game.saw(seen, "Copy 4") && !Game.saw(seen, "Copy 5"), seen::toString);
    }

    @Test
    void communityConfigsArePostedDownloadedAndCounted() throws Exception {
        Game.menu(host, "CONFIG", "LOCAL CONFIGS");
        host.click("COMMUNITY");
        await("The community config service could not be reached.");

        CommunityService.start();
        host.click("LOCAL CONFIGS");
        FlyController.setSpeedLevel(7);
        host.type(0, "Shared");
        host.click("SAVE CURRENT AS NEW");
        host.click("POST FOR EVERYONE");
        await("Posted “Shared” for everyone.");
        host.click("COMMUNITY");
        host.click("REFRESH COMMUNITY CONFIGS");
        await("Shared  ·  0 users");

        host.click("Shared");
        FlyController.setSpeedLevel(1);
        host.click("DOWNLOAD + APPLY");
        await("Shared  ·  1 users");
        assertEquals(7, FlyController.getSpeedLevel());
        assertTrue(Game.saw(host.screen(), "Applied every setting from “Shared”."), host.screen()::toString);
        host.click("SAVE LOCAL COPY");
        await("Saved a local copy of “Shared”.");
        assertEquals(2, LocalConfigs.list().stream().filter(entry -> entry.name().equals("Shared")).count());
    }

    /** Plays on until the screen shows the text (the service answers off the game thread). */
    private static void await(String text) throws InterruptedException {
        assertTrue(Game.await(host, () -> Game.saw(host.screen(), text)), host.screen()::toString);
    }
}
