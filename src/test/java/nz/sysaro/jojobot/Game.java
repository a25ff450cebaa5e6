package nz.sysaro.jojobot;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.List;

import net.minecraft.client.main.Host;

/**
 * Starts the stand-in game with the mod's own registration, behind the licence gate, in a fresh config folder.
 * Each test class runs in its own JVM, so it gets one game.
 */
final class Game {
    private Game() {
    }

    static Host start() {
        try {
            System.setProperty("fabric.configDir", Files.createTempDirectory("jojobot-config").toString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Host host = new Host();
        host.start(() -> {
            try {
                Method register = JojoBotClient.class.getDeclaredMethod("registerHooks");
                register.setAccessible(true);
                register.invoke(new JojoBotClient());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        host.tick();
        // The keybind guide opens on a first start; these tests play on past it.
        host.click("DONE");
        host.drain();
        return host;
    }

    static boolean saw(List<String> output, String text) {
        return output.stream().anyMatch(line -> line.contains(text));
    }
}
