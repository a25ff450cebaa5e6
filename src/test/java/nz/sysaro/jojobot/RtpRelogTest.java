package nz.sysaro.jojobot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.class_412;
import net.minecraft.client.main.Host;
import org.junit.jupiter.api.Test;

/** RELOG EVERY 30 MINUTES: once 30 minutes have passed on a quiet landing, the finder relogs through AutoRelog. */
class RtpRelogTest {
    private final Host host = Game.start();

    @Test
    void relogsToTheSameServerAfterThirtyMinutes() throws ReflectiveOperationException {
        Game.menu(host, "CLIENT", "MORE SETTINGS", "RTP BASE FINDER - OFF");
        host.click("RELOG EVERY 30 MINUTES");
        host.click("RTP BASE FINDER");
        host.pressKey("ESCAPE");
        host.ticks(3);
        host.drain();

        // A real 30-minute wait is replaced by moving the finder's clock on.
        RtpLoopTest.passSeconds(29 * 60, "relogTimer");
        host.tick();
        assertTrue(host.drain().isEmpty());
        RtpLoopTest.passSeconds(60, "relogTimer");
        host.tick();

        List<String> seen = host.drain();
        assertTrue(Game.saw(seen, "[chat] 30-minute RTP Base Finder relog starting."), seen::toString);
        assertTrue(Game.saw(seen, "[left the world] RTP Base Finder scheduled 30-minute relog"));
        assertEquals("localhost", ((class_412) host.client.field_1755).serverInfo.field_3761);
    }
}
