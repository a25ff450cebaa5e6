package nz.sysaro.jojobot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_156;
import net.minecraft.class_642;
import net.minecraft.client.main.Host;
import org.junit.jupiter.api.Test;
import standin.services.CommunityService;

/** F8 MAP: the global map on the community service, for the DonutSMP overworld. */
class GlobalMapTest {
    @Test
    void theMapTabSharesChunksSendsPingsAndOpensTheWebsite() throws Exception {
        CommunityService.start();
        Path configDir = Files.createTempDirectory("jojobot-config");
        Host host = Game.start(configDir);
        host.client.currentServerEntry = new class_642("DonutSMP", "donutsmp.net");
        Game.menu(host, "MAP", "PING BASE");
        await(host, "[TURN ON GLOBAL MAP FIRST]");

        host.click("GLOBAL MAP");
        await(host, "[STATUS: ONLINE - 0 CHUNKS MAPPED]");
        host.deliverChunk(7, 7);
        await(host, "[STATUS: ONLINE - 1 CHUNKS MAPPED]");
        host.click("DEATH PINGS");
        host.client.field_1724.setHealth(0);
        Game.await(host, () -> !CommunityService.PINGS.isEmpty());
        host.client.field_1724.setHealth(20);
        host.click("PING BASE");
        await(host, "[BASE PING SAVED AT 0 64 0]");
        host.click("PING BASE");
        await(host, "[BASE PING COOLDOWN - 5 MIN LEFT]");
        assertEquals(List.of("death 0 64 0", "base 0 64 0"), CommunityService.PINGS);
        host.click("OPEN GLOBAL MAP WEBSITE");
        assertEquals(List.of(URI.create("https://community.example/map")), class_156.OPENED);

        // Both toggles are back on after a restart: clicked there, each one turns off.
        List<String> seen = Game.restart(configDir, null, "!key F8", "!click MAP", "!click GLOBAL MAP", "!click DEATH PINGS", "!screen");
        assertTrue(Game.saw(seen, "[STATUS: OFF]") && Game.saw(seen, "[DEATH PINGS OFF]"), seen::toString);
    }

    /** Plays on until the map tab, or the map tab opened again, shows the text (the service answers off the game thread). */
    private static void await(Host host, String text) throws InterruptedException {
        assertTrue(Game.await(host, () -> Game.saw(host.screen(), text) || reopened(host, text)), host.screen()::toString);
    }

    private static boolean reopened(Host host, String text) {
        Game.menu(host, "MAP");
        return Game.saw(host.screen(), text);
    }
}
