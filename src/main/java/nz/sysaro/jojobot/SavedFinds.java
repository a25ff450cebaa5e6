package nz.sysaro.jojobot;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2338;
import net.minecraft.class_310;

/**
 * Base finds recorded by the RTP Base Finder while "RECORD BASE FINDS" is on. The list and the
 * recording flag live in their own file in the config dir and are written on every change.
 */
@Environment(EnvType.CLIENT)
final class SavedFinds {
    private static final Gson gson = new GsonBuilder().setPrettyPrinting().create();
    private static final Path file = FabricLoader.getInstance().getConfigDir().resolve("zevrion-saved-finds.json");
    /** A find of the same kind and name within this many blocks (horizontally) is already known. */
    private static final int KNOWN_RADIUS = 16;
    private static final DateTimeFormatter TIME_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
            .withZone(ZoneId.systemDefault());

    private static final State state = load();

    private SavedFinds() {
    }

    static boolean isRecording() {
        return state.recording;
    }

    static boolean setRecording(boolean recording) {
        state.recording = recording;
        write();
        return recording;
    }

    /** Favourites first, newest first within each group. */
    static List<Entry> entries() {
        List<Entry> sorted = new ArrayList<>(state.entries);
        sorted.sort(Comparator.comparing((Entry entry) -> !entry.favorite)
                .thenComparing(Comparator.comparingLong((Entry entry) -> entry.time).reversed()));
        return sorted;
    }

    static void toggleFavorite(String key) {
        for (Entry entry : state.entries) {
            if (entry.key.equals(key)) {
                entry.favorite = !entry.favorite;
            }
        }
        write();
    }

    static void remove(String key) {
        state.entries.removeIf(entry -> entry.key.equals(key));
        write();
    }

    static boolean isKnown(String kind, String name, class_2338 pos) {
        for (Entry entry : state.entries) {
            if (entry.kind.equals(kind) && entry.name.equals(name)
                    && Math.abs(entry.x - pos.method_10263()) <= KNOWN_RADIUS
                    && Math.abs(entry.z - pos.method_10260()) <= KNOWN_RADIUS) {
                return true;
            }
        }
        return false;
    }

    static void save(class_310 client, String kind, String name, int count, class_2338 pos, String region) {
        Entry entry = new Entry();
        entry.key = UUID.randomUUID().toString();
        entry.kind = kind;
        entry.name = name;
        entry.count = count;
        entry.x = pos.method_10263();
        entry.y = pos.method_10264();
        entry.z = pos.method_10260();
        entry.region = region;
        entry.server = client.method_1558() == null ? "SINGLEPLAYER" : client.method_1558().field_3761;
        entry.time = System.currentTimeMillis();
        state.entries.add(entry);
        write();
    }

    private static State load() {
        if (!Files.isRegularFile(file)) {
            return new State();
        }
        try (Reader reader = Files.newBufferedReader(file)) {
            State loaded = gson.fromJson(reader, State.class);
            if (loaded != null && loaded.entries != null) {
                return loaded;
            }
        } catch (IOException | RuntimeException ignored) {
        }
        return new State();
    }

    private static void write() {
        try {
            ConfigManager.writeJson(file, gson, state);
        } catch (IOException ignored) {
        }
    }

    @Environment(EnvType.CLIENT)
    private static final class State {
        boolean recording;
        List<Entry> entries = new ArrayList<>();
    }

    @Environment(EnvType.CLIENT)
    static final class Entry {
        String key;
        String kind;
        String name;
        int count;
        int x;
        int y;
        int z;
        String region;
        String server;
        long time;
        boolean favorite;

        String key() {
            return key;
        }

        boolean isFavorite() {
            return favorite;
        }

        /** First row, in the words of the find message: "BLOCK: spawner x3". */
        String summary() {
            return count > 0 ? kind + ": " + name + " x" + count : kind + ": " + name;
        }

        /** Second row: where, which RTP region and server, and when. */
        String detail() {
            return x + ", " + y + ", " + z + " - " + region + " - " + server + " - "
                    + TIME_FORMAT.format(Instant.ofEpochMilli(time));
        }
    }
}
