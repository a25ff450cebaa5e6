package nz.sysaro.jojobot;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

/**
 * Named copies of the whole config, kept in one file in the config dir for the CONFIGS screen.
 * Each copy holds the JSON that ConfigManager writes, under a stable id.
 */
@Environment(EnvType.CLIENT)
final class LocalConfigs {
    private static final Gson gson = new GsonBuilder().setPrettyPrinting().create();
    private static final Path file = FabricLoader.getInstance().getConfigDir().resolve("zevrion-local-configs.json");

    private static final List<Stored> stored = load();

    private LocalConfigs() {
    }

    @Environment(EnvType.CLIENT)
    record Entry(String id, String name) {
    }

    @Environment(EnvType.CLIENT)
    record Result(boolean success, String message, String id) {
    }

    static List<Entry> list() {
        List<Entry> entries = new ArrayList<>();
        for (Stored config : stored) {
            entries.add(new Entry(config.id, config.name));
        }
        return entries;
    }

    static Result saveNew(String name) {
        if (name.isBlank()) {
            return new Result(false, "Enter a config name first.", null);
        }
        return add(name, ConfigManager.toJson(), "Saved the current settings as “" + name.trim() + "”.");
    }

    static Result saveCopy(String name, String json) {
        return add(name, json, "Saved a local copy of “" + name.trim() + "”.");
    }

    static Result update(String id, String name) {
        Stored config = find(id);
        if (config == null) {
            return new Result(false, "Select a saved local config first.", null);
        }
        if (!name.isBlank()) {
            config.name = name.trim();
        }
        config.settings = JsonParser.parseString(ConfigManager.toJson());
        if (!write()) {
            return new Result(false, "Could not write the local configs file.", null);
        }
        return new Result(true, "Updated “" + config.name + "” with the current settings.", config.id);
    }

    static Result load(String id) {
        Stored config = find(id);
        if (config == null) {
            return new Result(false, "Select a saved local config first.", null);
        }
        String error = ConfigManager.applyJson(gson.toJson(config.settings));
        if (error != null) {
            return new Result(false, error, config.id);
        }
        return new Result(true, "Loaded every setting from “" + config.name + "”.", config.id);
    }

    static Result delete(String id) {
        Stored config = find(id);
        if (config == null) {
            return new Result(false, "Select a saved local config first.", null);
        }
        stored.remove(config);
        if (!write()) {
            return new Result(false, "Could not write the local configs file.", null);
        }
        return new Result(true, "Deleted “" + config.name + "”.", config.id);
    }

    static String nameOf(String id) {
        Stored config = find(id);
        return config == null ? null : config.name;
    }

    static String exportJson(String id) {
        Stored config = find(id);
        return config == null ? null : gson.toJson(config.settings);
    }

    private static Result add(String name, String json, String message) {
        Stored config = new Stored();
        config.id = UUID.randomUUID().toString();
        config.name = name.trim();
        config.settings = JsonParser.parseString(json);
        stored.add(config);
        if (!write()) {
            stored.remove(config);
            return new Result(false, "Could not write the local configs file.", null);
        }
        return new Result(true, message, config.id);
    }

    private static Stored find(String id) {
        for (Stored config : stored) {
            if (config.id.equals(id)) {
                return config;
            }
        }
        return null;
    }

    private static List<Stored> load() {
        List<Stored> loaded = new ArrayList<>();
        if (!Files.isRegularFile(file)) {
            return loaded;
        }
        try (Reader reader = Files.newBufferedReader(file)) {
            Stored[] configs = gson.fromJson(reader, Stored[].class);
            if (configs != null) {
                loaded.addAll(List.of(configs));
            }
        } catch (IOException | RuntimeException ignored) {
        }
        return loaded;
    }

    private static boolean write() {
        try {
            ConfigManager.writeJson(file, gson, stored);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Environment(EnvType.CLIENT)
    private static final class Stored {
        String id;
        String name;
        JsonElement settings;
    }
}
