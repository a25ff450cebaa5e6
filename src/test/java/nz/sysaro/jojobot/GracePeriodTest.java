package nz.sysaro.jojobot;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A token of the right shape, but no licence server to confirm it: the example, started as a user starts it,
 * waits out the grace period and then leaves the world all the same.
 */
class GracePeriodTest {
    @Test
    void unconfirmedTokenLeavesAfterTheGracePeriod(@TempDir Path dir) throws Exception {
        // This JVM's settings: its agent, and its hosts file (the licence host is never looked up in real DNS).
        List<String> command = Game.javaCommand(System.getProperty("java.class.path"), "net.minecraft.client.main.Main");
        ProcessBuilder builder = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true);
        builder.environment().put("ZEVRION_INSTALL_TOKEN", "T".repeat(43));
        Process game = builder.start();
        game.getOutputStream().write("!wait 5\nstill here\n!wait 7\n".getBytes(StandardCharsets.UTF_8));
        game.getOutputStream().close();
        assertTrue(game.waitFor(60, TimeUnit.SECONDS));
        String seen = new String(game.getInputStream().readAllBytes(), StandardCharsets.UTF_8);

        int waiting = seen.indexOf("[chat] Veltrin Client is waiting for installation authorization.");
        int left = seen.indexOf("[left the world] Veltrin Client could not verify this installation.");
        assertTrue(waiting >= 0 && left > waiting, seen);
        // Still in the world after five seconds.
        int stillHere = seen.indexOf("[sent] still here");
        assertTrue(stillHere > waiting && stillHere < left, seen);
    }
}
