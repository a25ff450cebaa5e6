package nz.sysaro.jojobot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_304;
import net.minecraft.class_332;
import net.minecraft.class_3675;
import net.minecraft.client.main.Host;
import org.junit.jupiter.api.Test;

/** The RTP Base Finder's /rtp loop, started and stopped from its keys, the F8 RTP settings and the click GUI. */
class RtpLoopTest {
    private final Host host = Game.start();

    @Test
    void keysMenuAndClickGuiRunTheRtpLoop() throws Exception {
        bind("key.jojobot.toggle_rtp_base_finder", "KP_7");
        bind("key.jojobot.stop_rtp_base_finder", "KP_8");
        // While the finder runs, Auto Totem keeps a totem in the offhand even when its own toggle is off.
        host.client.field_1724.method_31548().setStack(20, new class_1799(class_1802.field_8288));
        host.pressKey("F4");
        clickText("Client", 1);
        clickText("RTP Base Finder", 0);
        host.tick();
        assertEquals(List.of("rtp asia"), host.client.networkHandler.sentCommands);
        clickText("RTP Base Finder", 0);
        assertFalse(RtpBaseFinder.isEnabled());

        // F8 over the click GUI opens the F8 menu.
        host.pressKey("F8");
        host.click("CLIENT");
        host.click("MORE SETTINGS");
        host.click("RTP BASE FINDER - OFF");
        host.type(0, "3");
        host.click("APPLY");
        host.click("RTP LOCATION");
        host.click("RTP BASE FINDER");
        host.pressKey("ESCAPE");
        long sentAt = System.nanoTime();
        host.tick();
        assertEquals("rtp east", lastCommand());

        // Nothing is found at the landing: the next /rtp waits for the 3 s delay in real time, not in ticks.
        host.ticks(80);
        assertEquals(2, rtpsSent());
        waitUntil(host, 6, () -> rtpsSent() == 3);
        assertEquals(3, rtpsSent());
        assertTrue(System.nanoTime() - sentAt >= 3_000_000_000L);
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

    /** Binds a key binding to a key, as a user does in Controls. */
    private static void bind(String id, String key) {
        for (class_304 binding : class_304.ALL) {
            if (binding.method_1431().equals(id)) {
                binding.method_1422(class_3675.class_307.field_1668.method_1447(Host.keyCode(key)));
            }
        }
    }

    /** Clicks the click GUI where it drew this text (it draws at 0.65 scale). */
    private void clickText(String text, int button) {
        class_332 context = new class_332(host.client.window.scaledWidth, host.client.window.scaledHeight);
        host.client.field_1755.method_25394(context, -1, -1, 0f);
        class_332.DrawnText drawn = context.texts.stream().filter(t -> t.text().equals(text)).findFirst().orElseThrow();
        host.click((drawn.x() + 1) * 0.65, (drawn.y() + 1) * 0.65, button);
    }

    /** Ticks at the game's pace until the condition holds, for at most that many seconds. */
    static void waitUntil(Host host, double seconds, BooleanSupplier condition) throws InterruptedException {
        long end = System.nanoTime() + (long) (seconds * 1e9);
        while (!condition.getAsBoolean() && System.nanoTime() < end) {
            host.waitSeconds(0.05);
        }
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
