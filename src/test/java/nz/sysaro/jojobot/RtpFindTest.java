package nz.sysaro.jojobot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_419;
import net.minecraft.client.main.Host;
import org.junit.jupiter.api.Test;

/**
 * Finds near a landing: a block target or a ground-item target (reported, /sethome), or a chunk the base finder flags
 * (STOP ON SUSPICIOUS CHUNK); each is recorded while RECORD BASE FINDS is on (the loop goes on), otherwise it stops the
 * loop, here with AUTO DISCONNECT ON FIND.
 */
class RtpFindTest {
    private final Host host = Game.start();

    @Test
    void findsAreReportedRecordedOrStopTheLoop() throws Exception {
        Game.menu(host, "CLIENT", "MORE SETTINGS", "RTP BASE FINDER - ");
        host.type(0, "3");
        host.click("APPLY");
        host.click("SETHOME ON TARGET FIND");
        host.click("RECORD BASE FINDS");
        host.click("TARGET LIST");
        host.type(0, "chest");
        host.type(1, "2");
        host.click("ADD");
        host.click("TARGET TYPE");
        host.type(0, "ender_pearl");
        host.type(1, "3");
        host.click("ADD");
        host.click("BACK TO RTP SETTINGS");
        host.click("RTP BASE FINDER");
        host.pressKey("ESCAPE");
        // With block targets the first /rtp waits until no chunk is left to scan for 20 ticks.
        host.ticks(25);
        assertEquals(List.of("rtp asia"), host.client.networkHandler.sentCommands);
        host.drain();

        class_2338 landing = host.client.field_1724.method_24515();
        host.setBlock(landing.method_10263() + 3, 63, landing.method_10260(), "chest");
        host.ticks(2);
        List<String> one = host.drain();
        assertTrue(one.isEmpty(), one.toString());
        host.setBlock(landing.method_10263() - 20, 40, landing.method_10260() + 5, "chest");
        // The landing's chunks are scanned a few a tick, within a time budget.
        for (int i = 0; i < 50 && SavedFinds.entries().isEmpty(); i++) {
            host.tick();
        }
        List<String> seen = host.drain();
        assertTrue(Game.saw(seen, "BASE RECORDED - BLOCK: chest x2 at "));
        assertEquals(List.of("rtp asia", "sethome"), host.client.networkHandler.sentCommands);
        assertEquals("BLOCK: chest x2", SavedFinds.entries().get(0).summary());

        // The loop goes on after the delay; the next landing has a spawner: a suspicious chunk, recorded, no /sethome.
        landing = nextLanding(3);
        host.setBlock(landing.method_10263() + 3, 20, landing.method_10260(), "spawner");
        for (int i = 0; i < 50 && SavedFinds.entries().size() < 2; i++) {
            host.tick();
        }
        assertTrue(Game.saw(host.drain(), "BASE RECORDED - SUSPICIOUS CHUNK at " + landing.method_10263() + ", 64, "));

        // At the next landing a ground item is found, not recorded: the finder stops and leaves the server.
        landing = nextLanding(4);
        Game.menu(host, "CLIENT", "MORE SETTINGS", "RTP BASE FINDER - ");
        host.click("RECORD BASE FINDS");
        host.click("AUTO DISCONNECT ON FIND");
        host.pressKey("ESCAPE");
        host.client.field_1687.addEntity(new class_1542(host.client.field_1687, landing.method_10263() + 2, 64,
                landing.method_10260(), new class_1799(class_1802.field_8634, 4)));
        host.ticks(2);
        seen = host.drain();
        assertTrue(Game.saw(seen, "BASE FOUND - GROUND ITEM: ender_pearl x4 at " + (landing.method_10263() + 2)));
        assertTrue(Game.saw(seen, "[left the world] Base Found"));
        assertEquals(List.of("rtp asia", "sethome", "rtp asia", "rtp asia", "sethome"),
                host.client.networkHandler.sentCommands);
        assertInstanceOf(class_419.class, host.client.field_1755);
        assertEquals(2, SavedFinds.entries().size());
    }

    /** Moves the finder's clock past the delay, ticks until that many commands were sent, then lets the server answer the last /rtp. */
    private class_2338 nextLanding(int commands) throws ReflectiveOperationException {
        RtpLoopTest.passSeconds(3, "lastRtpTime");
        for (int i = 0; i < 100 && host.client.networkHandler.sentCommands.size() < commands; i++) {
            host.tick();
        }
        assertEquals(commands, host.client.networkHandler.sentCommands.size());
        host.tick();
        host.drain();
        return host.client.field_1724.method_24515();
    }
}
