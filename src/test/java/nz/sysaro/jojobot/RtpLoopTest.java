package nz.sysaro.jojobot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.client.main.Host;
import org.junit.jupiter.api.Test;

/** The RTP Base Finder's /rtp loop, started and stopped from its keys, the F8 RTP settings and the click GUI. */
class RtpLoopTest {
    private final Host host = Game.start();

    @Test
    void keysMenuAndClickGuiRunTheRtpLoop() throws Exception {
        Game.bind("key.jojobot.toggle_rtp_base_finder", "KP_7");
        Game.bind("key.jojobot.stop_rtp_base_finder", "KP_8");
        // While the finder runs, Auto Totem keeps a totem in the offhand even when its own toggle is off.
        host.client.field_1724.method_31548().setStack(20, new class_1799(class_1802.field_8288));
        host.pressKey("F4");
        Game.clickText(host, "Client", 0, 1);
        Game.clickText(host, "RTP Base Finder", 0, 0);
        host.tick();
        assertEquals(List.of("rtp asia"), host.client.networkHandler.sentCommands);
        Game.clickText(host, "RTP Base Finder", 0, 0);
        assertFalse(RtpBaseFinder.isEnabled());

        Game.menu(host, "CLIENT", "MORE SETTINGS", "RTP BASE FINDER - OFF");
        host.type(0, "3");
        host.click("APPLY");
        host.click("RTP LOCATION");
        host.click("RTP BASE FINDER");
        host.pressKey("ESCAPE");
        host.tick();
        assertEquals("rtp east", lastCommand());

        // Nothing is found at the landing: the next /rtp waits for the 3 s delay on the clock, not in ticks (none 2 s on).
        passSeconds(2, "lastRtpTime");
        host.ticks(80);
        assertEquals(2, rtpsSent());
        passSeconds(1, "lastRtpTime");
        host.ticks(80);
        assertEquals(3, rtpsSent());
        assertTrue(host.client.field_1724.method_6079().method_31574(class_1802.field_8288));

        host.pressKey("KP_8");
        assertTrue(Game.saw(host.drain(), "RTP Base Finder stopped by keybind."));
        host.ticks(5);
        assertEquals(3, rtpsSent());

        // The server stops answering: with no progress for the delay + 20 s, /rtp is sent again.
        host.serverCommands.remove("rtp");
        host.pressKey("KP_7");
        assertEquals(4, rtpsSent());
        passSeconds(24, "lastProgressTime", "lastRtpTime");
        host.tick();
        assertEquals(5, rtpsSent());
        host.pressKey("KP_7");
        List<String> seen = host.drain();
        assertTrue(Game.saw(seen, "RTP Base Finder enabled."));
        assertTrue(Game.saw(seen, "[action bar] RTP Base Finder failsafe: retrying /rtp east."));
        assertTrue(Game.saw(seen, "RTP Base Finder disabled."));
    }

    private String lastCommand() {
        List<String> sent = host.client.networkHandler.sentCommands;
        return sent.get(sent.size() - 1);
    }

    private long rtpsSent() {
        return host.client.networkHandler.sentCommands.stream().filter(command -> command.startsWith("rtp ")).count();
    }

    /** Moves the finder's wall clock on: its time stamps (System.nanoTime) are put that many seconds back. */
    static void passSeconds(long seconds, String... fields) throws ReflectiveOperationException {
        for (String name : fields) {
            var field = RtpBaseFinder.class.getDeclaredField(name);
            field.setAccessible(true);
            field.setLong(null, field.getLong(null) - seconds * 1_000_000_000L);
        }
    }
}
