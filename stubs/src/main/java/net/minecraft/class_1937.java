// Stand-in for Minecraft 1.21.11's class_1937 (world), written from the mod's calls; not part of the mod.
// Keeps chunks by chunk position (an unloaded chunk is null), entities, weather and a scoreboard.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

public abstract class class_1937 implements class_1936 {
    public static final class_5321<class_1937> field_25179 = dimension("overworld");
    public static final class_5321<class_1937> field_25180 = dimension("the_nether");

    private final class_5321<class_1937> registryKey;
    private final int bottomY;
    private final int height;
    protected final Map<class_1923, class_2818> chunks = new ConcurrentHashMap<>();
    protected final List<class_1297> entities = new CopyOnWriteArrayList<>();
    /**
     * Each world owns its own scoreboard here, whereas the game's server worlds all return the
     * server's single scoreboard.
     */
    private final class_269 scoreboard = new class_269();
    private float rainGradient;
    private float thunderGradient;

    protected class_1937(class_5321<class_1937> registryKey, int bottomY, int height) {
        this.registryKey = registryKey;
        this.bottomY = bottomY;
        this.height = height;
    }

    private static class_5321<class_1937> dimension(String path) {
        return class_5321.of(class_5321.ofRegistry(class_2960.method_60655("minecraft", "dimension")),
                class_2960.method_60655("minecraft", path));
    }

    public class_5321<class_1937> method_27983() { return registryKey; }

    public class_269 method_8428() { return scoreboard; }

    /**
     * The delta argument is ignored here and in the thunder getter below, and the last value set
     * is returned; the game's world interpolates by delta between the previous and current tick's
     * gradient.
     */
    public float method_8430(float delta) { return rainGradient; }

    public float method_8478(float delta) { return thunderGradient; }

    @Override
    public int method_31607() { return bottomY; }

    @Override
    public int method_31600() { return bottomY + height - 1; }

    // ---- blocks ----

    @Override
    public class_2680 method_8320(class_2338 pos) {
        class_2818 chunk = getChunk(pos.method_10263() >> 4, pos.method_10260() >> 4);
        // A block in an unloaded chunk reads as air here and the chunk stays unloaded, whereas the
        // game's server world loads or generates the chunk on such a read.
        return chunk == null ? class_2246.field_10124.method_9564() : chunk.method_8320(pos);
    }

    @Override
    public class_3610 method_8316(class_2338 pos) {
        return method_8320(pos).method_26227();
    }

    @Override
    public boolean method_22340(class_2338 pos) {
        return getChunk(pos.method_10263() >> 4, pos.method_10260() >> 4) != null;
    }

    /** Host-side: sets a block; does nothing (and returns false) in an unloaded chunk or outside the height limits. */
    public boolean setBlockState(class_2338 pos, class_2680 state) {
        class_2818 chunk = getChunk(pos.method_10263() >> 4, pos.method_10260() >> 4);
        return chunk != null && chunk.setBlockState(pos, state) != null;
    }

    /** Host-side. */
    public class_2586 getBlockEntity(class_2338 pos) {
        class_2818 chunk = getChunk(pos.method_10263() >> 4, pos.method_10260() >> 4);
        return chunk == null ? null : chunk.getBlockEntity(pos);
    }

    /** Host-side: puts a block entity into its loaded chunk; returns false when that chunk is not loaded. */
    public boolean addBlockEntity(class_2586 blockEntity) {
        class_2338 pos = blockEntity.method_11016();
        class_2818 chunk = getChunk(pos.method_10263() >> 4, pos.method_10260() >> 4);
        if (chunk == null) return false;
        chunk.addBlockEntity(blockEntity);
        return true;
    }

    // ---- chunks (host-side) ----

    /** The loaded chunk at chunk coordinates, or null. */
    public class_2818 getChunk(int chunkX, int chunkZ) {
        return chunks.get(new class_1923(chunkX, chunkZ));
    }

    /** Loads an empty (all-air) chunk unless one is loaded already; returns the loaded chunk. */
    public class_2818 loadChunk(int chunkX, int chunkZ) {
        return chunks.computeIfAbsent(new class_1923(chunkX, chunkZ), pos -> new class_2818(this, pos));
    }

    /** Unloads a chunk; returns it, or null when it was not loaded. */
    public class_2818 unloadChunk(int chunkX, int chunkZ) {
        return chunks.remove(new class_1923(chunkX, chunkZ));
    }

    public Collection<class_2818> getLoadedChunks() {
        return chunks.values();
    }

    // ---- entities ----

    /** Host-side. */
    public void addEntity(class_1297 entity) {
        if (!entities.contains(entity)) entities.add(entity);
    }

    /** Host-side. */
    public void removeEntity(class_1297 entity) {
        entities.remove(entity);
    }

    @Override
    public List<? extends class_1657> method_18456() {
        List<class_1657> players = new ArrayList<>();
        for (class_1297 e : entities) {
            if (e instanceof class_1657 p) players.add(p);
        }
        return players;
    }

    @Override
    public List<class_1297> method_8333(class_1297 except, class_238 box, Predicate<? super class_1297> predicate) {
        List<class_1297> result = new ArrayList<>();
        for (class_1297 e : entities) {
            if (e != except && box.intersects(e.method_5829()) && (predicate == null || predicate.test(e))) result.add(e);
        }
        return result;
    }

    @Override
    public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate) {
        List<T> result = new ArrayList<>();
        for (class_1297 e : entities) {
            if (type.isInstance(e)) {
                T t = type.cast(e);
                if (box.intersects(e.method_5829()) && (predicate == null || predicate.test(t))) result.add(t);
            }
        }
        return result;
    }

    // ---- particles, weather ----

    @Override
    public void method_8406(class_2394 particle, double x, double y, double z, double vx, double vy, double vz) {
    }

    /** Host-side: 0..1. */
    public void setRainGradient(float rainGradient) { this.rainGradient = rainGradient; }

    /** Host-side: 0..1. */
    public void setThunderGradient(float thunderGradient) { this.thunderGradient = thunderGradient; }
}
