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
import java.util.function.BooleanSupplier;

import net.minecraft.class_304;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_3675;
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
            List<String> command = javaCommand(classPath, Game.class.getName(), configDir.toString());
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

    /** A new JVM started as this one was (its agent and settings), running the main class on the class path. */
    static List<String> javaCommand(String classPath, String mainClass, String... args) {
        List<String> command = new ArrayList<>(List.of(ProcessHandle.current().info().command().orElseThrow()));
        command.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
        command.addAll(List.of("-cp", classPath, mainClass));
        command.addAll(List.of(args));
        return command;
    }

    /** The restarted game of restart(): the config folder, then the actions. A first start there shows the keybind guide. */
    public static void main(String[] args) throws InterruptedException {
        Host host = launch(Path.of(args[0]));
        host.drain();
        for (String action : List.of(args).subList(1, args.length)) {
            Main.run(host, action);
            host.drain().forEach(System.out::println);
        }
        System.exit(0);
    }

    static boolean saw(List<String> output, String text) {
        return output.stream().anyMatch(line -> line.contains(text));
    }

    /** Plays on at the game's pace until the condition holds, for at most 10 s (services answer off the game thread). */
    static boolean await(Host host, BooleanSupplier condition) throws InterruptedException {
        for (long end = System.nanoTime() + 10_000_000_000L; !condition.getAsBoolean(); host.waitSeconds(0.05)) {
            if (System.nanoTime() > end) {
                return false;
            }
        }
        return true;
    }

    /** Opens the F8 menu and clicks through it; the click GUI, which F8 opens while it is on, is turned off (and saved so). */
    static void menu(Host host, String... labels) {
        ClickGui.setEnabled(false);
        host.client.method_1507(null);
        host.pressKey("F8");
        for (String label : labels) {
            if (!host.click(label)) {
                throw new AssertionError(label + " in " + host.screen());
            }
        }
        host.drain();
    }

    /** Clicks the n-th place (from 0) where the open click GUI drew this text (it draws at 0.65 scale). */
    static void clickText(Host host, String text, int n, int button) {
        class_332.DrawnText drawn = host.screenFrame().texts.stream().filter(t -> t.text().equals(text)).skip(n).findFirst()
                .orElseThrow(() -> new AssertionError(text + " #" + n));
        host.click((drawn.x() + 1) * 0.65, (drawn.y() + 1) * 0.65, button);
    }

    /** Clicks the n-th widget (from 0) of the open screen labelled exactly so. */
    static void clickNth(Host host, String label, int n) {
        class_339 widget = host.client.field_1755.getChildren().stream()
                .filter(child -> child instanceof class_339 w && w.method_25369().getString().equals(label))
                .map(child -> (class_339) child).skip(n).findFirst().orElseThrow(() -> new AssertionError(label + " #" + n));
        host.click(widget.method_46426() + widget.method_25368() / 2.0, widget.method_46427() + widget.method_25364() / 2.0, 0);
    }

    /** Binds a key binding to a key (a GLFW key name), as a user does in Controls. */
    static void bind(String id, String key) {
        class_304.ALL.stream().filter(binding -> binding.method_1431().equals(id)).findFirst().orElseThrow()
                .method_1422(class_3675.class_307.field_1668.method_1447(Host.keyCode(key)));
    }
}
