package nz.sysaro.jojobot;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.management.ManagementFactory;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.main.Host;
import net.minecraft.client.main.Main;

/**
 * Starts the stand-in game with the mod's own registration, behind the licence gate, in a fresh config folder.
 * Each test class runs in its own JVM, so it gets one game.
 */
final class Game {
    private Game() {
    }

    static Host start() {
        try {
            return start(Files.createTempDirectory("jojobot-config"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Starts in the given config folder (a restart, when an earlier start used it). */
    static Host start(Path configDir) {
        Host host = launch(configDir);
        // The keybind guide opens on a first start; these tests play on past it.
        host.click("DONE");
        host.drain();
        return host;
    }

    /** Starts in the given config folder and ticks once, as the player first sees the game. */
    static Host launch(Path configDir) {
        System.setProperty("fabric.configDir", configDir.toString());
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
        return host;
    }

    /**
     * Restarts the game in a new JVM (this one's agent and settings, the same config folder), runs the console example's
     * actions (see Main.run) and returns what the player saw. A product name is put in zevrion-product.txt on the
     * class path, as that build's jar holds it.
     */
    static List<String> restart(Path configDir, String product, String... actions) {
        try {
            String classPath = System.getProperty("java.class.path");
            if (product != null) {
                Path productDir = Files.createTempDirectory("jojobot-product");
                Files.writeString(productDir.resolve("zevrion-product.txt"), product);
                classPath = productDir + File.pathSeparator + classPath;
            }
            List<String> command = new ArrayList<>(List.of(ProcessHandle.current().info().command().orElseThrow()));
            command.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
            command.addAll(List.of("-cp", classPath, Game.class.getName(), configDir.toString()));
            command.addAll(List.of(actions));
            Process game = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
            List<String> seen = new String(game.getInputStream().readAllBytes(), StandardCharsets.UTF_8).lines().toList();
            game.waitFor();
            return seen;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The restarted game of restart(): the config folder, then the actions. */
    public static void main(String[] args) throws InterruptedException {
        Host host = start(Path.of(args[0]));
        for (String action : List.of(args).subList(1, args.length)) {
            Main.run(host, action);
            host.drain().forEach(System.out::println);
        }
        System.exit(0);
    }

    static boolean saw(List<String> output, String text) {
        return output.stream().anyMatch(line -> line.contains(text));
    }
}
