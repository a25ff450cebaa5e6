// Stand-in for Fabric Loader's FabricLoader (only the config directory), written from the mod's calls; not part of the mod.
package net.fabricmc.loader.api;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Fabric Loader declares FabricLoader as an interface; here it is a concrete class with one
 * instance.
 */
public class FabricLoader {
    /** System property that points the config directory elsewhere (for tests). */
    public static final String CONFIG_DIR_PROPERTY = "fabric.configDir";

    private static final FabricLoader INSTANCE = new FabricLoader();

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    /** The directory named by -Dfabric.configDir, else "config" under the working directory; created on demand. */
    public Path getConfigDir() {
        String configured = System.getProperty(CONFIG_DIR_PROPERTY);
        Path dir = (configured != null && !configured.isBlank() ? Path.of(configured) : Path.of("config")).toAbsolutePath();
        try {
            Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return dir;
    }
}
