/*
 * Finds chunks near the client player that look built on or altered, scores them and draws
 * outlines around them in the world. Chunk positions come from a periodic ring walk around the
 * player and from load, block-change and unload hooks. They go into pendingChunks, whose contents
 * queuedChunks mirrors, and tick drains a few per tick under both a count limit and a nanosecond
 * deadline. scanChunk turns each chunk into a ChunkTally, and that tally's mode-specific threshold
 * decides whether a ChunkVerdict enters the bounded results map that onWorldRender draws. Settings
 * and mode changes, except renaming a preset, go through clearState, and the teleport hooks must
 * be called as a recordPosition then checkTeleport pair.
 */
package nz.sysaro.jojobot;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.minecraft.class_12249;
import net.minecraft.class_1297;
import net.minecraft.class_1923;
import net.minecraft.class_1937;
import net.minecraft.class_2244;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2323;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2480;
import net.minecraft.class_2533;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_2806;
import net.minecraft.class_2818;
import net.minecraft.class_2902;
import net.minecraft.class_310;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_638;
import net.minecraft.class_7923;

@Environment(EnvType.CLIENT)
final class SuspiciousChunkScanner {
    /**
     * tick runs the ring walk when the post-decremented cooldown reaches zero and then resets it
     * to this value. After the first walk, one runs every 41 ticks, because the counter is checked
     * at 40, 39 and so on down to 0.
     */
    private static final int SCAN_INTERVAL_TICKS = 40;
    /**
     * Chunks scanned per tick in the plain case. ADVANCED uses 4 and NON_RAIDED uses 1, while
     * CUSTOM raises this to GRACE_CHUNK_BUDGET while a teleport grace or pending grace chunks
     * exist.
     */
    private static final int PER_TICK_CHUNK_BUDGET = 8;
    private static final int ADVANCED_CHUNK_BUDGET = 4;
    /**
     * Minimum number of consecutive tunnel cells in a row before recordShaft counts a tunnel.
     */
    private static final int MIN_SHAFT_RUN = 8;
    private static final int GRACE_CHUNK_BUDGET = 24;
    private static final int NON_RAIDED_BUDGET = 1;
    /**
     * The deadline is checked only after a chunk finishes, so one slow chunk can overrun it, but
     * no further chunk starts that tick.
     */
    private static final long SCAN_TIME_BUDGET_NANOS = 3_000_000L;
    /**
     * After a world switch, tick scans nothing until this many milliseconds have passed.
     */
    private static final long LOAD_GRACE_MILLIS = 6_000L;
    /**
     * Timeline example: a teleport at t=0 opens grace until 18000 ms. Each deep chunk loaded
     * during it pushes the end to at least now plus GRACE_EXTEND_MILLIS, but never past
     * GRACE_MAX_MILLIS after the start, so grace lasts 35000 ms at most.
     */
    private static final long TELEPORT_GRACE_MILLIS = 18_000L;
    private static final long GRACE_EXTEND_MILLIS = 5_000L;
    private static final long GRACE_MAX_MILLIS = 35_000L;
    /**
     * A jump starts grace only if the player was below y=0 within this window, was below zero at
     * either end of the jump, or a grace is already running.
     */
    private static final long RECENT_MOVE_MILLIS = 20_000L;
    private static final long HEAVY_SCAN_TIME_BUDGET_NANOS = 6_000_000L;
    /**
     * Radius passed to FakeRenderDistance.chunkRadius; the value it returns is the radius the
     * spiral actually walks.
     */
    private static final int SCAN_RADIUS_CHUNKS = 12;
    /**
     * Caps queuedChunks in enqueue and enqueueSurroundings. It also caps graceChunks, which drops
     * its oldest entry first.
     */
    private static final int MAX_PENDING_CHUNKS = 768;
    private static final int MAX_RECENT_CHUNKS = 4096;
    /**
     * Filled-column length that NON_RAIDED requires. CUSTOM uses the preset's shaftLength, and
     * CLASSIC and ADVANCED use COVERED_SHAFT_LENGTH.
     */
    private static final int SHAFT_THRESHOLD = 20;
    private static final int COVERED_SHAFT_LENGTH = 20;
    private static final int MIN_SHAFT_COLUMNS = 8;
    /**
     * Shulker count needed before shulkers add score, count as a signal, confirm a chunk or supply
     * evidence.
     */
    private static final int MIN_SHULKERS = 4;
    private static final int MIN_DRIPSTONE_RUN = 6;
    private static final int CORRIDOR_MIN_LENGTH = 12;
    private static final int MAX_CACHED_RESULTS = 256;
    /**
     * Each tally keeps at most this many distinct evidence points and drops later ones, so the
     * order of the counting passes decides which points survive.
     */
    private static final int MAX_EVIDENCE_POINTS = 48;
    /**
     * Per-chunk cap on surface-kelp evidence, so one 2x2 group contributes at most 24 points.
     */
    private static final int MAX_LIST_POINTS = 6;
    /**
     * Compared with the squared horizontal distance from the player to a flagged chunk, so only
     * chunks within 512 blocks are drawn.
     */
    private static final double MAX_RENDER_DISTANCE_SQ = 512.0 * 512.0;
    /**
     * These bounds also set the bottom and top of each drawn outline, which makes every vertical
     * edge 160 blocks long.
     */
    private static final int MIN_SCAN_Y = -60;
    private static final int MAX_SCAN_Y = 100;
    /**
     * Width of the per-layer cell grid: a chunk's 16 columns plus one border cell on each side.
     */
    private static final int COLUMN_STRIDE = 18;
    /**
     * Four horizontal neighbour offsets written as {dx, dz}, used by isDropSpot.
     */
    private static final int[][] DIRECTIONS = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};
    private static final float LINE_WIDTH = 3.0F;
    private static final float FULL_ALPHA = 1.0F;
    private static final float LIKELY_GREEN = 0.55F;
    private static final float SPAWNER_GREEN = 0.05F;
    private static final float SUSPECT_GREEN = 0.82F;
    private static final float SUSPECT_BLUE = 0.12F;
    private static final float STRONG_GREEN = 0.22F;
    private static final float STRONG_BLUE = 0.04F;
    private static final float SPAWNER_ALPHA = 1.0F;
    private static final float LIKELY_BLUE = 0.05F;
    private static final float SPAWNER_BLUE = 0.05F;
    private static final float OUTLINE_ALPHA = 1.0F;
    /**
     * Work queue of chunk positions. The spiral appends to the tail, event hooks push to the head,
     * and sortPendingByDistance may reorder the whole queue.
     */
    private final Deque<class_1923> pendingChunks = new ArrayDeque<>();
    /**
     * Mirrors the membership of pendingChunks for constant-time duplicate checks. Each removal
     * from one collection must also happen on the other, as tick, forgetChunk and clearState do.
     */
    private final Set<class_1923> queuedChunks = new HashSet<>();
    /**
     * Chunks scanned to completion, kept in insertion order so tick can trim the oldest beyond
     * MAX_RECENT_CHUNKS. enqueueChunk skips these, so the spiral does not rescan a chunk until
     * enqueue or enqueueSurroundings removes its entry after a change.
     */
    private final Set<class_1923> recentChunks = new LinkedHashSet<>();
    /**
     * Flagged chunks with their verdicts. Replacing a verdict keeps the key's original place, so
     * eviction above MAX_CACHED_RESULTS drops the chunk that was flagged first.
     */
    private final Map<class_1923, ChunkVerdict> results = new LinkedHashMap<>();
    /**
     * Per-chunk kelp column scans, filled only by the CLASSIC and ADVANCED paths in scanChunk.
     */
    private final Map<class_1923, SurfaceScan> columnCache = new LinkedHashMap<>();
    /**
     * Corner positions (lowest x and z) of 2x2 chunk groups that currently pass isSurfaceChunk.
     */
    private final Set<class_1923> surfaceChunks = new HashSet<>();
    /**
     * Chunks loaded during a teleport grace that hold non-empty sections below y=0. scanCustom
     * removes an entry when it gives that chunk its one below-zero scan.
     */
    private final Set<class_1923> graceChunks = new LinkedHashSet<>();
    private final ChunkUpdateProfiler advancedScanner = new ChunkUpdateProfiler();
    private final BlockScanConfigs settings = new BlockScanConfigs();
    /**
     * The world the cached state belongs to; tick compares it with the client's current world to
     * detect a switch.
     */
    private class_638 world;
    private boolean enabled;
    private ScanMode mode = ScanMode.CLASSIC;
    /**
     * Ticks left until the next spiral; zero forces one on the next tick.
     */
    private int scanCooldown;
    private long loadGraceUntil;
    private long teleportGraceUntil;
    /**
     * Zero means no teleport grace has started since the last clearState, and in that case
     * extendGrace does nothing.
     */
    private long teleportGraceStart;
    private long lastBelowZeroTime;
    /**
     * Counts chunks newly added to results; clearState does not reset it.
     */
    private long foundCount;
    /**
     * Snapshot taken by recordPosition, then consumed and cleared by checkTeleport.
     */
    private class_243 previousPosition;
    /**
     * Player chunk at the time of the last sort; the queue is re-sorted only when this changes.
     */
    private class_1923 lastPlayerChunk;

    /**
     * Returns the new state, as setEnabled does.
     */
    boolean toggle(class_310 client) {
        return setEnabled(client, !enabled);
    }

    boolean isEnabled() {
        return enabled;
    }

    ScanMode getMode() {
        return mode;
    }

    BlockScanConfigs.Config preset() {
        return settings.active();
    }

    int presetCount() {
        return settings.count();
    }

    void nextPreset() {
        settings.selectNext();
        refresh();
    }

    void newPreset(boolean copyActive) {
        settings.addConfig(copyActive);
        refresh();
    }

    void deletePreset() {
        settings.removeActive();
        refresh();
    }

    /**
     * Unlike other preset edits, this only saves, so queued work and verdicts are kept.
     */
    void renamePreset(String name) {
        settings.renameActive(name);
        ConfigManager.save();
    }

    /**
     * Scan state is reset only when the rule was actually added.
     */
    boolean addRule(String blockId) {
        boolean added = settings.addRule(blockId);
        if (added) {
            refresh();
        }
        return added;
    }

    void removeRule(int index) {
        settings.removeRule(index);
        refresh();
    }

    BlockScanConfigs.Rule rule(int index) {
        return settings.ruleAt(index);
    }

    void setRuleCount(int index, int count) {
        settings.setMinimumCount(index, count);
        refresh();
    }

    void setRuleGrowth(int index, int growth) {
        settings.setMinimumGrowth(index, growth);
        refresh();
    }

    void setRequireAll(boolean value) {
        settings.setRequireAll(value);
        refresh();
    }

    void setHiddenShaft(boolean value) {
        settings.setHiddenShaft(value);
        refresh();
    }

    void setTeleportGraceScan(boolean value) {
        settings.setTeleportGraceScan(value);
        refresh();
    }

    void setShaftLength(int length) {
        settings.setShaftLength(length);
        refresh();
    }

    List<BlockScanConfigs.Config> getProfiles() {
        return settings.exportAll();
    }

    int presetIndex() {
        return settings.activeIndex();
    }

    /**
     * Replacing every profile also resets scanning, because the active rules may now differ.
     */
    void importProfiles(List<BlockScanConfigs.Config> profiles, int activeIndex) {
        settings.replaceAll(profiles, activeIndex);
        refresh();
    }

    /**
     * Shared by settings changes: drops all cached work and verdicts, schedules a spiral on the
     * next tick and saves the settings.
     */
    private void refresh() {
        clearState();
        scanCooldown = 0;
        ConfigManager.save();
    }

    /**
     * Returns a copy in insertion order, so later scans do not change the list.
     */
    List<class_1923> getScoredChunks() {
        return List.copyOf(results.keySet());
    }

    long getFoundCount() {
        return foundCount;
    }

    /**
     * Selecting the current mode again returns early and keeps all state.
     */
    void setMode(ScanMode mode) {
        if (this.mode == mode) {
            return;
        }
        this.mode = mode;
        clearState();
        scanCooldown = 0;
        ConfigManager.save();
    }

    /**
     * Switching either way clears state and captures the client's current world, so tick does not
     * mistake it for a world switch. Because clearState zeroes loadGraceUntil, enabling starts
     * scanning without a load grace. Passing the current value changes nothing.
     */
    boolean setEnabled(class_310 client, boolean value) {
        if (enabled == value) {
            return enabled;
        }
        enabled = value;
        clearState();
        world = client.field_1687;
        scanCooldown = 0;
        ConfigManager.save();
        return enabled;
    }

    /**
     * Nothing runs while disabled or without a player or world. The below-zero stamp and the
     * world-switch check come before the load-grace gate, so both still happen during grace.
     */
    void tick(class_310 client) {
        if (!enabled || client.field_1724 == null || client.field_1687 == null) {
            return;
        }

        var currentTimeMillis = System.currentTimeMillis();
        // Stamped on every tick the player's y is below zero; checkTeleport compares it against
        // RECENT_MOVE_MILLIS.
        if (client.field_1724.method_23318() < 0.0) {
            lastBelowZeroTime = currentTimeMillis;
        }
        // A world switch seen here clears everything and starts the load grace, the same way
        // onWorldChange does.
        if (world != client.field_1687) {
            clearState();
            world = client.field_1687;
            loadGraceUntil = System.currentTimeMillis() + LOAD_GRACE_MILLIS;
        }
        if (currentTimeMillis < loadGraceUntil) {
            return;
        }
        // Post-decrement means the old value is tested: a cooldown of 0 fires now and leaves the
        // counter at 40 for the next interval.
        if (scanCooldown-- <= 0) {
            scanCooldown = SCAN_INTERVAL_TICKS;
            enqueueSpiral(client);
        }
        // This is cheap while the player stays in the same chunk; see sortPendingByDistance.
        sortPendingByDistance(client);

        // CUSTOM scans faster while a teleport grace runs or grace chunks are still waiting, so
        // chunks that arrive after a jump are reached quickly.
        var graceBoost = mode == ScanMode.CUSTOM && (isTeleportGraceActive() || !graceChunks.isEmpty());
        var budget = switch (mode) {
            case ADVANCED -> ADVANCED_CHUNK_BUDGET;
            case NON_RAIDED -> NON_RAIDED_BUDGET;
            case CUSTOM -> graceBoost ? GRACE_CHUNK_BUDGET : PER_TICK_CHUNK_BUDGET;
            default -> PER_TICK_CHUNK_BUDGET;
        };
        var deadline = System.nanoTime() + (graceBoost ? HEAVY_SCAN_TIME_BUDGET_NANOS : SCAN_TIME_BUDGET_NANOS);
        // CLASSIC example: with a budget of 8 and a 3 ms deadline, if the third chunk finishes at
        // 3.2 ms the loop returns and the rest stay queued for the next tick.
        for (var processed = 0; processed < budget; processed++) {
            var chunkPos = pendingChunks.poll();
            if (chunkPos == null) {
                return;
            }

            // Removed together with the poll so the chunk can be queued again while or after it is
            // scanned.
            queuedChunks.remove(chunkPos);
            // The chunk may have unloaded since it was queued. A null result is dropped without
            // being marked recent, so a later spiral can queue it again.
            var chunk = client.field_1687.method_2935().method_2857(chunkPos.field_9181, chunkPos.field_9180,
                    class_2806.field_12803, false);
            // Only chunks that scanChunk fully evaluated are marked recent. A chunk skipped for
            // missing neighbours returns false and stays available to the spiral.
            if (chunk != null && scanChunk(client, chunk)) {
                recentChunks.add(chunkPos);
                // Iteration over a LinkedHashSet starts at the oldest insertion, so this evicts
                // the oldest entry first.
                while (recentChunks.size() > MAX_RECENT_CHUNKS) {
                    var oldest = recentChunks.iterator().next();
                    recentChunks.remove(oldest);
                }
            }
            // Checked after each chunk, so at least one chunk is processed per tick even when that
            // chunk alone exceeds the deadline.
            if (System.nanoTime() >= deadline) {
                return;
            }
        }
    }

    /**
     * Re-sorts the whole queue nearest first. It returns early when there are fewer than two
     * entries or the player is still in the chunk of the last sort, so the cost is paid only when
     * the player crosses a chunk border.
     */
    private void sortPendingByDistance(class_310 client) {
        if (pendingChunks.size() < 2 || client.field_1724 == null) {
            return;
        }

        var playerChunk = new class_1923(client.field_1724.method_24515());
        if (playerChunk.equals(lastPlayerChunk)) {
            return;
        }

        lastPlayerChunk = playerChunk;
        var sorted = new ArrayList<>(pendingChunks);
        // Ties on distance fall back to x and then z, giving a total order so chunks at equal
        // distance always end up in the same order.
        sorted.sort((first, second) -> {
            var byDistance = Long.compare(distanceSquared(first, playerChunk), distanceSquared(second, playerChunk));
            if (byDistance != 0) {
                return byDistance;
            }

            var byX = Integer.compare(first.field_9181, second.field_9181);
            if (byX != 0) {
                return byX;
            }
            return Integer.compare(first.field_9180, second.field_9180);
        });
        pendingChunks.clear();
        pendingChunks.addAll(sorted);
    }

    /**
     * Squared chunk distance, computed in long so large coordinates cannot overflow an int.
     * Example: chunks (3,4) and (0,0) give 9 + 16 = 25.
     */
    private static long distanceSquared(class_1923 from, class_1923 to) {
        var dx = (long) from.field_9181 - to.field_9181;
        var dz = (long) from.field_9180 - to.field_9180;
        return dx * dx + dz * dz;
    }

    void onChunkLoaded(class_310 client, int chunkX, int chunkZ) {
        if (!enabled || client.field_1687 == null) {
            return;
        }

        // advancedScanner receives events only in ADVANCED mode; clearState resets its state.
        if (mode == ScanMode.ADVANCED) {
            advancedScanner.onChunkLoaded(client, chunkX, chunkZ);
        }
        var pos = new class_1923(chunkX, chunkZ);
        // While a teleport grace is active in CUSTOM, a newly loaded chunk with deep content is
        // remembered for a below-zero scan and stretches the grace window.
        if (mode == ScanMode.CUSTOM && isTeleportGraceActive()) {
            var chunk = client.field_1687.method_2935().method_2857(chunkX, chunkZ, class_2806.field_12803, false);
            if (chunk != null && hasDeepBlocks(chunk)) {
                graceChunks.add(pos);
                // Drops the oldest entries first, since the LinkedHashSet keeps insertion order.
                while (graceChunks.size() > MAX_PENDING_CHUNKS) {
                    graceChunks.remove(graceChunks.iterator().next());
                }
                extendGrace(System.currentTimeMillis());
            }
        }
        // Hidden-shaft scans need the whole 3x3 block around a chunk, so a new chunk also queues
        // its eight neighbours, whose scans it can now complete.
        if (isHiddenShaftMode()) {
            enqueueNeighbors(client.field_1687, pos);
        } else {
            enqueue(client.field_1687, pos);
        }
    }

    /**
     * Queues the chunk holding the changed block, or the 3x3 block around it in hidden-shaft mode,
     * at the head of the queue.
     */
    void onBlockChanged(class_310 client, class_2338 pos, class_2680 state) {
        if (!enabled || client.field_1687 == null) {
            return;
        }

        if (mode == ScanMode.ADVANCED) {
            advancedScanner.onBlockUpdate(client, pos, state);
        }
        var chunkPos = new class_1923(pos);
        if (isHiddenShaftMode()) {
            enqueueNeighbors(client.field_1687, chunkPos);
        } else {
            enqueue(client.field_1687, chunkPos);
        }
    }

    /**
     * Batch form of onBlockChanged. Changed positions are first reduced to their distinct chunks,
     * so a batch that touches one chunk queues it once.
     */
    void onBlocksChanged(class_310 client, List<ChunkUpdateProfiler.BlockChange> changes) {
        if (!enabled || client.field_1687 == null || changes.isEmpty()) {
            return;
        }

        if (mode == ScanMode.ADVANCED) {
            advancedScanner.onBlockUpdates(client, changes);
        }
        var chunks = new HashSet<class_1923>();
        for (var change : changes) {
            chunks.add(new class_1923(change.position()));
        }
        for (var chunkPos : chunks) {
            if (isHiddenShaftMode()) {
                enqueueNeighbors(client.field_1687, chunkPos);
            } else {
                enqueue(client.field_1687, chunkPos);
            }
        }
    }

    /**
     * Grace entries and queue/result entries are dropped whether or not scanning is on; the
     * column-cache update runs only while enabled.
     */
    void onChunkUnloaded(class_310 client, class_1923 chunkPos) {
        graceChunks.remove(chunkPos);
        if (enabled) {
            if (mode == ScanMode.ADVANCED) {
                advancedScanner.onChunkUnloaded(client, chunkPos);
            }
            if (client.field_1687 != null) {
                // Removing the chunk's kelp scan can break 2x2 groups, and updateSurfaceNeighbors
                // re-evaluates them.
                removeColumn(client.field_1687, chunkPos);
            }
        }
        // In hidden-shaft mode the verdicts of the whole 3x3 block depended on this chunk, so all
        // nine are forgotten.
        if (isHiddenShaftMode()) {
            forgetNeighbors(chunkPos);
        } else {
            forgetChunk(chunkPos);
        }
    }

    /**
     * Must run before checkTeleport in the same update. The snapshot is taken only when CUSTOM has
     * teleportGraceScan on.
     */
    void recordPosition(class_310 client) {
        if (enabled && mode == ScanMode.CUSTOM && settings.active().teleportGraceScan) {
            previousPosition = client.field_1724 == null ? null : client.field_1724.method_73189();
        }
        if (enabled && mode == ScanMode.ADVANCED) {
            advancedScanner.snapshotPlayerPosition(client);
        }
    }

    /**
     * Compares the position against the recordPosition snapshot and then clears the snapshot, so
     * every check needs a fresh snapshot.
     */
    void checkTeleport(class_310 client) {
        if (enabled && mode == ScanMode.CUSTOM && settings.active().teleportGraceScan) {
            var currentPosition = client.field_1724 == null ? null : client.field_1724.method_73189();
            var currentTimeMillis = System.currentTimeMillis();
            // A jump counts when method_1025 between the two positions reaches 16 * 16. It must
            // also pass the below-zero test, which accepts a running grace so that chained jumps
            // renew it.
            var movedFar = previousPosition != null && currentPosition != null
                    && previousPosition.method_1025(currentPosition) >= 16.0 * 16.0;
            var recentlyBelowZero = previousPosition != null && currentPosition != null
                    && (previousPosition.field_1351 < 0.0 || currentPosition.field_1351 < 0.0
                    || currentTimeMillis - lastBelowZeroTime <= RECENT_MOVE_MILLIS
                    || isTeleportGraceActive());
            if (movedFar && recentlyBelowZero) {
                // Starting grace empties graceChunks, lifts any load grace and forces a spiral on
                // the next tick, so arriving chunks are scanned at once.
                teleportGraceStart = currentTimeMillis;
                teleportGraceUntil = currentTimeMillis + TELEPORT_GRACE_MILLIS;
                graceChunks.clear();
                loadGraceUntil = 0L;
                scanCooldown = 0;
            }
        }
        previousPosition = null;
        // Teleport detection in ADVANCED is delegated to advancedScanner; on a jump the queue is
        // dropped.
        if (enabled && mode == ScanMode.ADVANCED && advancedScanner.checkTeleport(client)) {
            clearQueue();
        }
    }

    void onViewDistanceChanged(class_310 client, int distance) {
        if (enabled && mode == ScanMode.ADVANCED) {
            advancedScanner.onViewDistanceChanged(client, distance);
        }
    }

    /**
     * Same reset as a world switch seen in tick; does nothing while disabled.
     */
    void onWorldChange(class_310 client) {
        if (enabled) {
            clearState();
            world = client.field_1687;
            scanCooldown = 0;
            loadGraceUntil = System.currentTimeMillis() + LOAD_GRACE_MILLIS;
        }
    }

    /**
     * Unlike clearState, this keeps results, recent chunks and caches. It delays the next spiral
     * by a full interval and starts a load grace of LOAD_GRACE_MILLIS.
     */
    private void clearQueue() {
        pendingChunks.clear();
        queuedChunks.clear();
        lastPlayerChunk = null;
        scanCooldown = SCAN_INTERVAL_TICKS;
        loadGraceUntil = System.currentTimeMillis() + LOAD_GRACE_MILLIS;
    }

    /**
     * Event-driven queueing puts the chunk at the head, so fresh changes are scanned before spiral
     * work. The chunk always leaves recentChunks so later spirals may queue it. Unloaded chunks,
     * duplicates and anything past MAX_PENDING_CHUNKS are not queued, and because add runs only
     * after the size check, a full queue leaves queuedChunks unchanged.
     */
    private void enqueue(class_638 world, class_1923 chunkPos) {
        var chunk = world.method_2935().method_2857(chunkPos.field_9181, chunkPos.field_9180, class_2806.field_12803,
                false);
        if (chunk == null) {
            return;
        }

        recentChunks.remove(chunkPos);
        if (queuedChunks.size() < MAX_PENDING_CHUNKS && queuedChunks.add(chunkPos)) {
            pendingChunks.addFirst(chunkPos);
        }
    }

    /**
     * Queues the 3x3 block centred on chunkPos, each chunk going through the checks in enqueue.
     */
    private void enqueueNeighbors(class_638 world, class_1923 chunkPos) {
        for (var dx = -1; dx <= 1; dx++) {
            for (var dz = -1; dz <= 1; dz++) {
                enqueue(world, new class_1923(chunkPos.field_9181 + dx, chunkPos.field_9180 + dz));
            }
        }
    }

    private void forgetNeighbors(class_1923 chunkPos) {
        for (var dx = -1; dx <= 1; dx++) {
            for (var dz = -1; dz <= 1; dz++) {
                forgetChunk(new class_1923(chunkPos.field_9181 + dx, chunkPos.field_9180 + dz));
            }
        }
    }

    /**
     * Removes every trace of one chunk from the queue, the recent set and the results.
     */
    private void forgetChunk(class_1923 chunkPos) {
        queuedChunks.remove(chunkPos);
        pendingChunks.remove(chunkPos);
        recentChunks.remove(chunkPos);
        results.remove(chunkPos);
    }

    /**
     * True for NON_RAIDED and for CUSTOM presets with hiddenShaft set; these modes run column
     * checks that read neighbouring chunks.
     */
    private boolean isHiddenShaftMode() {
        return mode == ScanMode.NON_RAIDED || (mode == ScanMode.CUSTOM && settings.active().hiddenShaft);
    }

    // Queues loaded chunks ring by ring, nearest ring first.
    private void enqueueSpiral(class_310 client) {
        // Example, ring 1 around (0,0): the first loop adds (-1,-1), (0,-1), (1,-1), (-1,1), (0,1)
        // and (1,1); the second adds (-1,0) and (1,0). Ring r therefore adds 8r chunks, and ring 0
        // adds only the centre.
        var center = new class_1923(client.field_1724.method_24515());
        var radius = FakeRenderDistance.chunkRadius(client, SCAN_RADIUS_CHUNKS);
        for (var ring = 0; ring <= radius; ring++) {
            for (var x = center.field_9181 - ring; x <= center.field_9181 + ring; x++) {
                enqueueChunk(client.field_1687, x, center.field_9180 - ring);
                if (ring != 0) {
                    enqueueChunk(client.field_1687, x, center.field_9180 + ring);
                }
            }
            for (var z = center.field_9180 - ring + 1; z < center.field_9180 + ring; z++) {
                enqueueChunk(client.field_1687, center.field_9181 - ring, z);
                if (ring != 0) {
                    enqueueChunk(client.field_1687, center.field_9181 + ring, z);
                }
            }
        }
    }

    /**
     * Spiral queueing appends to the tail and skips chunks already queued or recently scanned, so
     * repeated spirals do not redo finished work.
     */
    private void enqueueChunk(class_638 world, int chunkX, int chunkZ) {
        var pos = new class_1923(chunkX, chunkZ);
        if (queuedChunks.contains(pos) || recentChunks.contains(pos)) {
            return;
        }

        var chunk = world.method_2935().method_2857(chunkX, chunkZ, class_2806.field_12803, false);
        if (chunk != null) {
            queuedChunks.add(pos);
            pendingChunks.addLast(pos);
        }
    }

    /**
     * Scans one chunk and updates results. Returns false only when a hidden-shaft scan lacks its
     * 3x3 neighbours, in which case any old verdict is dropped; otherwise returns true whether or
     * not the chunk was flagged.
     */
    private boolean scanChunk(class_310 client, class_2818 chunk) {
        if (isHiddenShaftMode() && !isFullyLoaded(client.field_1687, chunk.method_12004())) {
            results.remove(chunk.method_12004());
            return false;
        }

        ChunkTally tally;
        if (mode == ScanMode.NON_RAIDED) {
            tally = scanNonRaided(client.field_1687, chunk);
        } else if (mode == ScanMode.CUSTOM) {
            tally = scanCustom(client.field_1687, chunk);
        } else {
            // CLASSIC and ADVANCED refresh this chunk's kelp scan first, so the 2x2 group applied
            // below reflects the current blocks.
            updateColumnCache(client.field_1687, chunk);
            tally = mode == ScanMode.CLASSIC ? scanClassic(client.field_1687, chunk) : scanAdvanced(client.field_1687, chunk);
            // Folds the best kelp group around this chunk into the tally, so a neighbouring
            // chunk's kelp can raise this chunk's score.
            tally.applyColumns(findBestColumnGroup(chunk.method_12004()));
        }
        if (mode == ScanMode.ADVANCED) {
            tally.applyAdvanced(advancedScanner.profileChunk(chunk));
        }
        // A chunk that no longer qualifies loses its verdict, so flagging it again later counts as
        // a new find.
        if (!tally.meetsThreshold(mode)) {
            results.remove(chunk.method_12004());
            return true;
        }

        var chunkPos = chunk.method_12004();
        var verdict = new ChunkVerdict(tally.describe(mode), tally.computeScore(mode), tally.spawners > 0,
                tally.confidence(mode), tally.evidencePoints());
        // An existing verdict is kept when its score is at least as high, unless the new verdict
        // has a spawner and the old one did not. Examples: old 30 without a spawner, new 20 with
        // one: replaced. Old 30 with a spawner, new 40: replaced. Old 30 and new 30, neither with
        // a spawner: kept.
        var previous = results.get(chunkPos);
        if (previous != null && previous.score() >= verdict.score()
                && (previous.hasSpawner() || !verdict.hasSpawner())) {
            return true;
        }
        results.put(chunkPos, verdict);
        while (results.size() > MAX_CACHED_RESULTS) {
            class_1923 oldest = results.keySet().iterator().next();
            results.remove(oldest);
        }
        // Only first-time flags are counted and announced; replacing an existing verdict stays
        // silent.
        if (client.field_1724 != null && previous == null) {
            foundCount++;
            ChatMessenger.announce(client);
        }
        return true;
    }

    private static ChunkTally scanClassic(class_638 world, class_2818 chunk) {
        var tally = new ChunkTally();
        countSpawners(chunk, tally);
        scanCoveredShafts(world, chunk, tally);
        return tally;
    }

    /**
     * Cheap counts come first. The world-query passes for shafts, tunnels, drops, dripstone and
     * entities run only when those counts make the chunk significant, while the nether-roof pass
     * always runs.
     */
    private static ChunkTally scanAdvanced(class_638 world, class_2818 chunk) {
        var tally = new ChunkTally();
        countBlockEntities(chunk, tally);
        countBlocks(world, chunk, tally);
        if (tally.isSignificant()) {
            scanCoveredShafts(world, chunk, tally);
            countOpenShafts(world, chunk, tally);
            countDropShafts(world, chunk, tally);
            countLongDripstone(world, chunk, tally);
            countEntities(world, chunk, tally);
        }
        countNetherRoof(world, chunk, tally);
        return tally;
    }

    /**
     * NON_RAIDED keeps a chunk only if it has a filled column of SHAFT_THRESHOLD blocks and no
     * chunk in its 3x3 block, itself included, has an open column of that length. Otherwise an
     * empty tally makes it fail the threshold.
     */
    private static ChunkTally scanNonRaided(class_638 world, class_2818 chunk) {
        var tally = new ChunkTally();
        scanShafts(world, chunk, tally, SHAFT_THRESHOLD);
        if (tally.shaftLines == 0 || hasNearbyShaft(world, chunk.method_12004(), SHAFT_THRESHOLD)) {
            return new ChunkTally();
        }
        return tally;
    }

    /**
     * Combines the active preset's block rules with optional filled-column detection. A chunk
     * listed in graceChunks is removed from that set and scanned once with scanChunkBelow(chunk,
     * 0) instead of scanChunk.
     */
    private ChunkTally scanCustom(class_638 world, class_2818 chunk) {
        var tally = new ChunkTally();
        var grace = settings.active().teleportGraceScan && graceChunks.remove(chunk.method_12004());
        var match = grace ? settings.scanChunkBelow(chunk, 0) : settings.scanChunk(chunk);
        if (match.matched()) {
            tally.hasCustomMatch = true;
            tally.customMatches = String.join(", ", match.matches());
        }
        var preset = settings.active();
        if (preset.hiddenShaft) {
            scanShafts(world, chunk, tally, preset.shaftLength);
            // As in NON_RAIDED, an open column nearby cancels the filled-column signal, but a
            // preset match still counts.
            if (tally.shaftLines > 0 && hasNearbyShaft(world, chunk.method_12004(), preset.shaftLength)) {
                tally.shaftLines = 0;
            }
        }
        return tally;
    }

    /**
     * Grace applies only while the preset's teleportGraceScan is on, so turning it off ends grace
     * at once.
     */
    private boolean isTeleportGraceActive() {
        return settings.active().teleportGraceScan && System.currentTimeMillis() <= teleportGraceUntil;
    }

    /**
     * Example: grace started at 1000 and ends at 19000. A deep chunk at 17000 moves the end to
     * 22000, while one at 33000 would ask for 38000 and be capped at 36000.
     */
    private void extendGrace(long now) {
        if (teleportGraceStart <= 0L) {
            return;
        }

        teleportGraceUntil = Math.min(teleportGraceStart + GRACE_MAX_MILLIS, Math.max(teleportGraceUntil, now + GRACE_EXTEND_MILLIS));
    }

    /**
     * True when some non-null section whose base y (method_31604 shifted left by 4) is below zero
     * has method_38292 false.
     */
    private static boolean hasDeepBlocks(class_2818 chunk) {
        var sections = chunk.method_12006();
        for (var i = 0; i < sections.length; i++) {
            var sectionY = chunk.method_31604(i) << 4;
            var section = sections[i];
            if (sectionY < 0 && section != null && !section.method_38292()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Stores the new kelp scan and updates the 2x2 groups around it. changed is true when the
     * stored scan differs, including when none was stored before, since a record never equals
     * null.
     */
    private void updateColumnCache(class_638 world, class_2818 chunk) {
        var chunkPos = chunk.method_12004();
        var scan = scanSurface(world, chunk);
        updateSurfaceNeighbors(world, chunkPos, !scan.equals(columnCache.put(chunkPos, scan)));
    }

    /**
     * Only an actual removal triggers regrouping.
     */
    private void removeColumn(class_638 world, class_1923 chunkPos) {
        if (columnCache.remove(chunkPos) != null) {
            updateSurfaceNeighbors(world, chunkPos, true);
        }
    }

    // Re-evaluates every 2x2 chunk group that contains the given chunk.
    private void updateSurfaceNeighbors(class_638 world, class_1923 chunkPos, boolean changed) {
        // A chunk belongs to the groups whose corner sits at offset -1 or 0 on each axis, so four
        // corners are checked.
        for (var dx = -1; dx <= 0; dx++) {
            for (var dz = -1; dz <= 0; dz++) {
                var neighbor = new class_1923(chunkPos.field_9181 + dx, chunkPos.field_9180 + dz);
                var previous = surfaceChunks.contains(neighbor);
                var current = isSurfaceChunk(world, neighbor);
                if (current) {
                    surfaceChunks.add(neighbor);
                } else {
                    surfaceChunks.remove(neighbor);
                }
                // Groups are re-queued when they gain or lose surface status, or when a surface
                // group's content changed. The chunk being scanned is excluded because its tally
                // is being built now.
                if (previous != current || current && changed) {
                    enqueueSurroundings(world, neighbor, chunkPos);
                }
            }
        }
    }

    /**
     * A group counts as surface only when all four chunks are loaded, each has at least one kelp
     * column, and every kelp column tops out under a block that passes method_26215. A chunk with
     * no kelp fails the whole group.
     */
    private boolean isSurfaceChunk(class_638 world, class_1923 chunkPos) {
        for (var dx = 0; dx <= 1; dx++) {
            for (var dz = 0; dz <= 1; dz++) {
                var check = new class_1923(chunkPos.field_9181 + dx, chunkPos.field_9180 + dz);
                if (world.method_2935().method_2857(check.field_9181, check.field_9180, class_2806.field_12803, false)
                        == null) {
                    return false;
                }

                var scan = columnCache.get(check);
                if (scan == null || scan.columns() == 0 || scan.surfaceColumns() != scan.columns()) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Queues the group's other chunks at the head, as enqueue does, so their verdicts pick up the
     * changed group.
     */
    private void enqueueSurroundings(class_638 world, class_1923 chunkPos, class_1923 exclude) {
        for (var dx = 0; dx <= 1; dx++) {
            for (var dz = 0; dz <= 1; dz++) {
                var neighbor = new class_1923(chunkPos.field_9181 + dx, chunkPos.field_9180 + dz);
                if (!neighbor.equals(exclude)
                        && world.method_2935().method_2857(neighbor.field_9181, neighbor.field_9180,
                        class_2806.field_12803, false) != null
                        && queuedChunks.size() < MAX_PENDING_CHUNKS && queuedChunks.add(neighbor)) {
                    recentChunks.remove(neighbor);
                    pendingChunks.addFirst(neighbor);
                }
            }
        }
    }

    /**
     * Among the up to four surface groups that contain center, picks the one with the most kelp
     * columns. Ties keep the first one found, and NONE, with zero columns, comes back when no
     * group qualifies.
     */
    private ColumnGroup findBestColumnGroup(class_1923 center) {
        var best = ColumnGroup.NONE;
        for (var dx = -1; dx <= 0; dx++) {
            for (var dz = -1; dz <= 0; dz++) {
                var corner = new class_1923(center.field_9181 + dx, center.field_9180 + dz);
                if (!surfaceChunks.contains(corner)) {
                    continue;
                }

                var columns = 0;
                List<class_2338> evidence = new ArrayList<>();
                for (var ox = 0; ox <= 1; ox++) {
                    for (var oz = 0; oz <= 1; oz++) {
                        var scan = columnCache.get(new class_1923(corner.field_9181 + ox, corner.field_9180 + oz));
                        if (scan != null) {
                            columns += scan.columns();
                            evidence.addAll(scan.evidence());
                        }
                    }
                }
                if (columns > best.columns()) {
                    best = new ColumnGroup(columns, List.copyOf(evidence));
                }
            }
        }

        return best;
    }

    /**
     * Finds the highest kelp block in each of the 256 columns, using Integer.MIN_VALUE for columns
     * without kelp. Sections that are null, have method_38292 true, or fail method_19523 for
     * isKelp are skipped whole.
     */
    private static SurfaceScan scanSurface(class_638 world, class_2818 chunk) {
        var topY = new int[256];
        Arrays.fill(topY, Integer.MIN_VALUE);
        var sections = chunk.method_12006();
        for (var i = 0; i < sections.length; i++) {
            var section = sections[i];
            if (section == null || section.method_38292() || !section.method_19523(SuspiciousChunkScanner::isKelp)) {
                continue;
            }

            var sectionY = chunk.method_31604(i) << 4;
            for (var x = 0; x < 16; x++) {
                for (var y = 0; y < 16; y++) {
                    for (var z = 0; z < 16; z++) {
                        if (isKelp(section.method_12254(x, y, z))) {
                            // The column index packs x and z into 0..255; for example, x=3 and z=5
                            // give 53.
                            var column = x << 4 | z;
                            topY[column] = Math.max(topY[column], sectionY + y);
                        }
                    }
                }
            }
        }

        var columns = 0;
        var surfaceColumns = 0;
        List<class_2338> evidence = new ArrayList<>();
        for (var x = 0; x < 16; x++) {
            for (var z = 0; z < 16; z++) {
                var top = topY[x << 4 | z];
                if (top == Integer.MIN_VALUE) {
                    continue;
                }

                columns++;
                var pos = new class_2338(chunk.method_12004().method_8326() + x, top,
                        chunk.method_12004().method_8328() + z);
                // A column counts as surface when the block above its highest kelp passes
                // method_26215. Only the first MAX_LIST_POINTS such tops are kept as evidence.
                if (world.method_8320(pos.method_10084()).method_26215()) {
                    surfaceColumns++;
                    if (evidence.size() < MAX_LIST_POINTS) {
                        evidence.add(pos);
                    }
                }
            }
        }

        return new SurfaceScan(columns, surfaceColumns, List.copyOf(evidence));
    }

    private static boolean isKelp(class_2680 state) {
        return state.method_27852(class_2246.field_9993) || state.method_27852(class_2246.field_10463);
    }

    /**
     * Sorts block entities into shulker, storage, machine and utility counts, and the continue
     * statements put each into the first matching category only. Shulker positions become evidence
     * only when at least MIN_SHULKERS are present.
     */
    private static void countBlockEntities(class_2818 chunk, ChunkTally tally) {
        List<class_2338> shulkers = new ArrayList<>();
        for (var blockEntity : chunk.method_12214().values()) {
            var block = blockEntity.method_11010().method_26204();
            if (block instanceof class_2480) {
                shulkers.add(blockEntity.method_11016());
                continue;
            }
            if (isStorageBlock(block)) {
                tally.storage++;
                tally.addEvidence(blockEntity.method_11016());
                continue;
            }
            if (isMachineBlock(block)) {
                tally.machines++;
                tally.addEvidence(blockEntity.method_11016());
                continue;
            }
            if (isUtilityBlock(block)) {
                tally.utilityEntities++;
                tally.addEvidence(blockEntity.method_11016());
            }
        }
        tally.shulkers = shulkers.size();
        if (tally.shulkers >= MIN_SHULKERS) {
            for (var pos : shulkers) {
                tally.addEvidence(pos);
            }
        }
    }

    private static void countBlocks(class_638 world, class_2818 chunk, ChunkTally tally) {
        var sections = chunk.method_12006();
        for (var i = 0; i < sections.length; i++) {
            var section = sections[i];
            // Sections are skipped unless they pass isNotableBlock, so spawners, deepslate, placed-marker,
            // farm and other categories are counted only inside sections that also hold a
            // rare-anchor, base, redstone or light block.
            if (section == null || section.method_38292() || !section.method_19523(SuspiciousChunkScanner::isNotableBlock)) {
                continue;
            }

            var sectionY = chunk.method_31604(i) << 4;
            for (var x = 0; x < 16; x++) {
                for (var y = 0; y < 16; y++) {
                    for (var z = 0; z < 16; z++) {
                        var state = section.method_12254(x, y, z);
                        var block = state.method_26204();
                        // This block only counts in the one dimension where it is placed rather than generated.
                        var eligible = block != class_2246.field_23152 || world.method_27983() == class_1937.field_25180;
                        var flagged = false;
                        if (block == class_2246.field_10260) {
                            tally.spawners++;
                            flagged = true;
                        }
                        // A block may fall into several categories and is counted in each. For
                        // example, a block listed in both isBaseBlock and isRareAnchor raises both
                        // rareAnchors and baseBlocks.
                        if (eligible && isRareAnchor(block)) {
                            tally.rareAnchors++;
                            flagged = true;
                        }
                        if (eligible && isBaseBlock(block)) {
                            tally.baseBlocks++;
                            flagged = true;
                        }
                        if (isRedstone(block)) {
                            tally.redstone++;
                            flagged = true;
                        }
                        if (isLightSource(block)) {
                            tally.lights++;
                            flagged = true;
                        }
                        if (block == class_2246.field_29031) {
                            tally.cobbledDeepslate++;
                            flagged = true;
                        }
                        if (isPlacedMarker(block)) {
                            tally.placedMarkers++;
                            flagged = true;
                        }
                        if (isFarm(block)) {
                            tally.farms++;
                            flagged = true;
                        }
                        if (isRotatedDeepslate(state)) {
                            tally.rotatedDeepslate++;
                            flagged = true;
                        }
                        // Amethyst and growth counts appear only in describe; they are never
                        // scored or marked as evidence.
                        if (block == class_2246.field_27161) {
                            tally.amethystClusters++;
                        }
                        if (isGrowthBlock(block)) {
                            tally.growth++;
                        }
                        if (flagged) {
                            tally.addEvidence(new class_2338(chunk.method_12004().method_8326() + x,
                                    sectionY + y, chunk.method_12004().method_8328() + z));
                        }
                    }
                }
            }
        }
    }

    private static boolean isNotableBlock(class_2680 state) {
        var block = state.method_26204();
        return isRareAnchor(block) || isBaseBlock(block) || isRedstone(block) || isLightSource(block);
    }

    private static boolean isStorageBlock(class_2248 block) {
        return block == class_2246.field_10034 || block == class_2246.field_10380 || block == class_2246.field_16328;
    }

    private static boolean isMachineBlock(class_2248 block) {
        return block == class_2246.field_10312 || block == class_2246.field_10181 || block == class_2246.field_16333
                || block == class_2246.field_16334 || block == class_2246.field_10333 || block == class_2246.field_10327
                || block == class_2246.field_10200 || block == class_2246.field_10228;
    }

    /**
     * Matches by registry path suffix as well as by block identity, so every variant whose name
     * ends in those suffixes counts.
     */
    private static boolean isUtilityBlock(class_2248 block) {
        var name = class_7923.field_41175.method_10221(block).method_12832();
        return block == class_2246.field_16330 || block == class_2246.field_10223 || block == class_2246.field_40276
                || block == class_2246.field_20422 || name.endsWith("_sign") || name.endsWith("_hanging_sign")
                || name.endsWith("_banner");
    }

    private static boolean isBaseBlock(class_2248 block) {
        return block instanceof class_2244 || block == class_2246.field_9980 || block == class_2246.field_10535
                || block == class_2246.field_10105 || block == class_2246.field_10414 || block == class_2246.field_23261
                || block == class_2246.field_23152;
    }

    /**
     * field_10327 is also a machine block. As a block entity it raises machines, and in the block
     * pass it raises rareAnchors, so one placement counts in both.
     */
    private static boolean isRareAnchor(class_2248 block) {
        return block == class_2246.field_10327 || block == class_2246.field_23261 || block == class_2246.field_23152;
    }

    private static boolean isRedstone(class_2248 block) {
        return block == class_2246.field_10560 || block == class_2246.field_10615 || block == class_2246.field_10282
                || block == class_2246.field_10450 || block == class_2246.field_10377 || block == class_2246.field_10091
                || block == class_2246.field_10524 || block == class_2246.field_22422 || block == class_2246.field_10179;
    }

    /**
     * field_10524 is also in isRedstone, so such a block raises both redstone and lights.
     */
    private static boolean isLightSource(class_2248 block) {
        return block == class_2246.field_16541 || block == class_2246.field_22110 || block == class_2246.field_10455
                || block == class_2246.field_10174 || block == class_2246.field_10524 || block == class_2246.field_10009;
    }

    private static boolean isPlacedMarker(class_2248 block) {
        return block == class_2246.field_9983 || block == class_2246.field_16492 || block == class_2246.field_10033
                || block == class_2246.field_27115 || block == class_2246.field_10576 || block == class_2246.field_10167
                || block == class_2246.field_10425 || block == class_2246.field_10025 || block == class_2246.field_10546
                || block == class_2246.field_23985 || block instanceof class_2323 || block instanceof class_2533;
    }

    private static boolean isFarm(class_2248 block) {
        return block == class_2246.field_10362 || block == class_2246.field_17563 || block == class_2246.field_10293
                || block == class_2246.field_10609 || block == class_2246.field_10247 || block == class_2246.field_10341
                || block == class_2246.field_9974 || block == class_2246.field_10302 || block == class_2246.field_46287
                || block == class_2246.field_46286 || block == class_2246.field_46285 || block == class_2246.field_46284;
    }

    /**
     * True for field_28888 states that have property field_12496 set to any value other than
     * field_11052.
     */
    private static boolean isRotatedDeepslate(class_2680 state) {
        return state.method_27852(class_2246.field_28888) && state.method_28498(class_2741.field_12496)
                && state.method_11654(class_2741.field_12496) != class_2350.class_2351.field_11052;
    }

    private static boolean isGrowthBlock(class_2248 block) {
        return block == class_2246.field_9993 || block == class_2246.field_10463 || block == class_2246.field_10597
                || block == class_2246.field_28675 || block == class_2246.field_28676 || block == class_2246.field_22123
                || block == class_2246.field_22124 || block == class_2246.field_23078 || block == class_2246.field_23079;
    }

    /**
     * Looks for two-high horizontal tunnels between y = max(MIN_SCAN_Y, bottom+1), which keeps the
     * floor at y-1 in the world, and min(32, top-3), which keeps the ceiling at y+2 in the world.
     * Rows along x are walked for z 1..14, then rows along z for x 1..14.
     */
    private static void countOpenShafts(class_638 world, class_2818 chunk, ChunkTally tally) {
        var chunkPos = chunk.method_12004();
        var minY = Math.max(MIN_SCAN_Y, world.method_31607() + 1);
        var maxY = Math.min(32, world.method_31600() - 3);
        var cursor = new class_2338.class_2339();
        for (var y = minY; y <= maxY; y++) {
            for (var z = 1; z < 15; z++) {
                var run = 0;
                for (var x = 0; x < 16; x++) {
                    var worldX = chunkPos.method_8326() + x;
                    var worldZ = chunkPos.method_8328() + z;
                    if (isShaftColumn(world, cursor, worldX, y, worldZ, true)) {
                        run++;
                    } else {
                        // The run ended at the previous cell, so worldX - 1 is its last cell.
                        recordShaft(tally, run, worldX - 1, y, worldZ, true);
                        run = 0;
                    }
                }
                // A run still open at the end of the row is recorded with method_8327 as its last
                // x.
                recordShaft(tally, run, chunkPos.method_8327(), y, chunkPos.method_8328() + z, true);
            }
            for (var z = 1; z < 15; z++) {
                var run = 0;
                for (var x = 0; x < 16; x++) {
                    // In this second pass the loop names are swapped: z picks the fixed x column
                    // and x walks along z.
                    var worldX = chunkPos.method_8326() + z;
                    var worldZ = chunkPos.method_8328() + x;
                    if (isShaftColumn(world, cursor, worldX, y, worldZ, false)) {
                        run++;
                    } else {
                        recordShaft(tally, run, worldX, y, worldZ - 1, false);
                        run = 0;
                    }
                }
                recordShaft(tally, run, chunkPos.method_8326() + z, y, chunkPos.method_8329(), false);
            }
        }
    }

    /**
     * Example: a run of 10 along x ending at x=107 counts as one tunnel, with evidence at x=102,
     * its middle.
     */
    private static void recordShaft(ChunkTally tally, int run, int x, int y, int z, boolean alongX) {
        if (run >= MIN_SHAFT_RUN) {
            tally.tunnels++;
            tally.addEvidence(new class_2338(alongX ? x - run / 2 : x, y, alongX ? z : z - run / 2));
        }
    }

    // A two-high air gap with solid floor and ceiling and at least three solid side walls.
    private static boolean isShaftColumn(class_638 world, class_2338.class_2339 cursor, int x, int y, int z,
                                         boolean alongX) {
        return world.method_8320(cursor.method_10103(x, y, z)).method_26215()
                && world.method_8320(cursor.method_10103(x, y + 1, z)).method_26215()
                && isSolidFullBlock(world.method_8320(cursor.method_10103(x, y - 1, z)))
                && isSolidFullBlock(world.method_8320(cursor.method_10103(x, y + 2, z)))
                && (alongX
                ? (isSolidFullBlock(world.method_8320(cursor.method_10103(x, y, z - 1))) ? 1 : 0)
                + (isSolidFullBlock(world.method_8320(cursor.method_10103(x, y + 1, z - 1))) ? 1 : 0)
                + (isSolidFullBlock(world.method_8320(cursor.method_10103(x, y, z + 1))) ? 1 : 0)
                + (isSolidFullBlock(world.method_8320(cursor.method_10103(x, y + 1, z + 1))) ? 1 : 0)
                : (isSolidFullBlock(world.method_8320(cursor.method_10103(x - 1, y, z))) ? 1 : 0)
                + (isSolidFullBlock(world.method_8320(cursor.method_10103(x - 1, y + 1, z))) ? 1 : 0)
                + (isSolidFullBlock(world.method_8320(cursor.method_10103(x + 1, y, z))) ? 1 : 0)
                + (isSolidFullBlock(world.method_8320(cursor.method_10103(x + 1, y + 1, z))) ? 1 : 0)) >= 3;
    }

    private static boolean isSolidFullBlock(class_2680 state) {
        return !state.method_26215() && state.method_26227().method_15769() && state.method_26225();
    }

    /**
     * Counts capped drops: a solid top block, at the heightmap field_13203 value minus one, with
     * four open cells straight below it, each walled on at least three sides. minY = bottom+4
     * keeps the lowest checked cell inside the world, and edge columns are skipped.
     */
    private static void countDropShafts(class_638 world, class_2818 chunk, ChunkTally tally) {
        var chunkPos = chunk.method_12004();
        var minY = Math.max(1, world.method_31607() + 4);
        var maxY = Math.min(MAX_SCAN_Y, world.method_31600() - 1);
        var cursor = new class_2338.class_2339();
        for (var x = 1; x < 15; x++) {
            var worldX = chunkPos.method_8326() + x;
            for (var z = 1; z < 15; z++) {
                var worldZ = chunkPos.method_8328() + z;
                var surfaceY = chunk.method_12005(class_2902.class_2903.field_13203, x, z) - 1;
                if (surfaceY < minY || surfaceY > maxY
                        || !isSolidWallBlock(world.method_8320(cursor.method_10103(worldX, surfaceY, worldZ)))) {
                    continue;
                }

                var ok = true;
                for (var k = 1; k <= 4; k++) {
                    if (!isDropSpot(world, cursor, worldX, surfaceY - k, worldZ)) {
                        ok = false;
                        break;
                    }
                }

                if (ok) {
                    tally.coveredEntrances++;
                    tally.addEvidence(new class_2338(worldX, surfaceY, worldZ));
                }
            }
        }
    }

    /**
     * Requires the cell to pass method_26215 with no fluid, and at least three of its four
     * horizontal neighbours to be solid walls.
     */
    private static boolean isDropSpot(class_638 world, class_2338.class_2339 cursor, int x, int y, int z) {
        var state = world.method_8320(cursor.method_10103(x, y, z));
        if (!state.method_26215() || !state.method_26227().method_15769()) {
            return false;
        }

        var count = 0;
        for (var direction : DIRECTIONS) {
            if (isSolidWallBlock(world.method_8320(cursor.method_10103(x + direction[0], y, z + direction[1])))) {
                count++;
            }
        }
        return count >= 3;
    }

    /**
     * Counts vertical runs of field_28048 at least MIN_DRIPSTONE_RUN long in each column. Each run
     * is one count with its lowest block as evidence, and a run that reaches maxY is closed after
     * the loop.
     */
    private static void countLongDripstone(class_638 world, class_2818 chunk, ChunkTally tally) {
        var chunkPos = chunk.method_12004();
        var minY = Math.max(MIN_SCAN_Y, world.method_31607());
        var maxY = Math.min(MAX_SCAN_Y, world.method_31600() - 1);
        var cursor = new class_2338.class_2339();
        for (var x = 0; x < 16; x++) {
            var worldX = chunkPos.method_8326() + x;
            for (var z = 0; z < 16; z++) {
                var worldZ = chunkPos.method_8328() + z;
                var run = 0;
                var start = minY;
                for (var y = minY; y <= maxY; y++) {
                    if (world.method_8320(cursor.method_10103(worldX, y, worldZ)).method_27852(class_2246.field_28048)) {
                        if (run == 0) {
                            start = y;
                        }
                        run++;
                    } else {
                        if (run >= MIN_DRIPSTONE_RUN) {
                            tally.longDripstone++;
                            tally.addEvidence(new class_2338(worldX, start, worldZ));
                        }
                        run = 0;
                    }
                }
                if (run >= MIN_DRIPSTONE_RUN) {
                    tally.longDripstone++;
                    tally.addEvidence(new class_2338(worldX, start, worldZ));
                }
            }
        }
    }

    /**
     * Entities matched by isUtilityEntity inside the chunk's full-height box raise baseEntities
     * unless method_31481 is true for them.
     */
    private static void countEntities(class_638 world, class_2818 chunk, ChunkTally tally) {
        var chunkPos = chunk.method_12004();
        var box = new class_238(chunkPos.method_8326(), world.method_31607(), chunkPos.method_8328(),
                chunkPos.method_8326() + 16.0, world.method_31600(), chunkPos.method_8328() + 16.0);
        for (var entity : world.method_8333(null, box, SuspiciousChunkScanner::isUtilityEntity)) {
            if (!entity.method_31481()) {
                tally.baseEntities++;
                tally.addEvidence(entity.method_24515());
            }
        }
    }

    /**
     * Runs only in dimension field_25180 with a world top above 128. Every block at y 128 or
     * higher that is neither empty nor field_9987 counts, and four or more mark the chunk
     * CONFIRMED.
     */
    private static void countNetherRoof(class_638 world, class_2818 chunk, ChunkTally tally) {
        if (world.method_27983() != class_1937.field_25180 || world.method_31600() <= 128) {
            return;
        }

        var chunkPos = chunk.method_12004();
        var cursor = new class_2338.class_2339();
        for (var x = 0; x < 16; x++) {
            var worldX = chunkPos.method_8326() + x;
            for (var z = 0; z < 16; z++) {
                var worldZ = chunkPos.method_8328() + z;
                for (var y = 128; y < world.method_31600(); y++) {
                    var state = world.method_8320(cursor.method_10103(worldX, y, worldZ));
                    if (!state.method_26215() && !state.method_27852(class_2246.field_9987)) {
                        tally.netherRoofBlocks++;
                        tally.addEvidence(cursor);
                    }
                }
            }
        }
    }

    /**
     * Matches by registry path: a few exact names, plus any name containing "minecart" or ending
     * in "_boat" or "_raft".
     */
    private static boolean isUtilityEntity(class_1297 entity) {
        var typeName = class_7923.field_41177.method_10221(entity.method_5864()).method_12832();
        return typeName.equals("armor_stand") || typeName.equals("item_frame") || typeName.equals("glow_item_frame")
                || typeName.equals("villager") || typeName.equals("allay") || typeName.contains("minecart")
                || typeName.endsWith("_boat") || typeName.endsWith("_raft");
    }

    /**
     * Counts every spawner block in the chunk. Sections that method_19523 rejects for isSpawner
     * are skipped without a per-block pass.
     */
    private static void countSpawners(class_2818 chunk, ChunkTally tally) {
        for (var section : chunk.method_12006()) {
            if (section == null || section.method_38292() || !section.method_19523(SuspiciousChunkScanner::isSpawner)) {
                continue;
            }

            for (var x = 0; x < 16; x++) {
                for (var y = 0; y < 16; y++) {
                    for (var z = 0; z < 16; z++) {
                        if (isSpawner(section.method_12254(x, y, z))) {
                            tally.spawners++;
                        }
                    }
                }
            }
        }
    }

    private static boolean isSpawner(class_2680 state) {
        return state.method_26204() == class_2246.field_10260;
    }

    /**
     * CLASSIC and ADVANCED use the fixed COVERED_SHAFT_LENGTH.
     */
    private static void scanCoveredShafts(class_638 world, class_2818 chunk, ChunkTally tally) {
        scanShafts(world, chunk, tally, COVERED_SHAFT_LENGTH);
    }

    // Finds columns where a solid block differing from its solid neighbours repeats vertically for at least threshold blocks.
    private static void scanShafts(class_638 world, class_2818 chunk, ChunkTally tally, int threshold) {
        var chunkPos = chunk.method_12004();
        // Edge columns are scanned only when the neighbouring chunk is loaded, because isSolidWall
        // reads one cell past the chunk edge.
        var minX = isChunkLoaded(world, chunkPos.field_9181 - 1, chunkPos.field_9180) ? 0 : 1;
        var maxX = isChunkLoaded(world, chunkPos.field_9181 + 1, chunkPos.field_9180) ? 15 : 14;
        var minZ = isChunkLoaded(world, chunkPos.field_9181, chunkPos.field_9180 - 1) ? 0 : 1;
        var maxZ = isChunkLoaded(world, chunkPos.field_9181, chunkPos.field_9180 + 1) ? 15 : 14;
        var minY = Math.max(MIN_SCAN_Y, world.method_31607());
        var maxY = Math.min(MAX_SCAN_Y, world.method_31600() - 1);
        var cells = new class_2680[COLUMN_STRIDE * COLUMN_STRIDE];
        var runs = new int[256];
        var found = new int[256];
        Arrays.fill(found, Integer.MIN_VALUE);
        var cursor = new class_2338.class_2339();
        // Walks the range one layer at a time and counts, for each column, how many consecutive
        // layers pass isSolidWall. Example with threshold 20: wall layers from y=-40 to -21 reach
        // 20 at y=-21 and store the start -40. The column is then skipped, so it counts once
        // however long the run continues.
        for (var y = minY; y <= maxY; y++) {
            fillColumnCells(world, chunk, y, cells, cursor);
            for (var x = minX; x <= maxX; x++) {
                for (var z = minZ; z <= maxZ; z++) {
                    var column = x << 4 | z;
                    if (found[column] != Integer.MIN_VALUE) {
                        continue;
                    }

                    if (isSolidWall(cells, x, z)) {
                        if (++runs[column] >= threshold) {
                            found[column] = y - threshold + 1;
                        }
                    } else {
                        runs[column] = 0;
                    }
                }
            }
        }
        for (var x = minX; x <= maxX; x++) {
            for (var z = minZ; z <= maxZ; z++) {
                var shaftY = found[x << 4 | z];
                if (shaftY != Integer.MIN_VALUE) {
                    tally.shaftLines++;
                    tally.addEvidence(new class_2338(chunkPos.method_8326() + x, shaftY, chunkPos.method_8328() + z));
                }
            }
        }
    }

    /**
     * Checks the 3x3 block around chunkPos, the chunk itself included, for an open column;
     * unloaded neighbours are skipped.
     */
    private static boolean hasNearbyShaft(class_638 world, class_1923 chunkPos, int threshold) {
        for (var dx = -1; dx <= 1; dx++) {
            for (var dz = -1; dz <= 1; dz++) {
                var neighbor = world.method_2935()
                        .method_2857(chunkPos.field_9181 + dx, chunkPos.field_9180 + dz, class_2806.field_12803, false);
                if (neighbor != null && columnHasShaft(world, neighbor, threshold)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Like scanShafts, but covers all 256 columns, looks for isShaftCell runs and returns at the
     * first run that reaches threshold.
     */
    private static boolean columnHasShaft(class_638 world, class_2818 chunk, int threshold) {
        var minY = Math.max(MIN_SCAN_Y, world.method_31607());
        var maxY = Math.min(MAX_SCAN_Y, world.method_31600() - 1);
        var cells = new class_2680[COLUMN_STRIDE * COLUMN_STRIDE];
        var runs = new int[256];
        var cursor = new class_2338.class_2339();
        for (var y = minY; y <= maxY; y++) {
            fillColumnCells(world, chunk, y, cells, cursor);
            for (var x = 0; x < 16; x++) {
                for (var z = 0; z < 16; z++) {
                    var column = x << 4 | z;
                    if (isShaftCell(cells, x, z)) {
                        if (++runs[column] >= threshold) {
                            return true;
                        }
                    } else {
                        runs[column] = 0;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Needs an open centre cell with at least three of its four horizontal neighbours solid. Since
     * + binds tighter than >=, and >= tighter than &&, the neighbour count is compared before &&
     * applies.
     */
    private static boolean isShaftCell(class_2680[] cells, int x, int z) {
        var index = cellIndex(x, z);
        return isOpenSpace(cells[index])
                && (isSolidWallBlock(cells[index + COLUMN_STRIDE]) ? 1 : 0)
                + (isSolidWallBlock(cells[index - COLUMN_STRIDE]) ? 1 : 0)
                + (isSolidWallBlock(cells[index + 1]) ? 1 : 0)
                + (isSolidWallBlock(cells[index - 1]) ? 1 : 0) >= 3;
    }

    /**
     * The centre and at least three neighbours must be solid walls, and at least three neighbours
     * must be a different block from the centre, so a solid mass of a single block never
     * qualifies.
     */
    private static boolean isSolidWall(class_2680[] cells, int x, int z) {
        var index = cellIndex(x, z);
        var center = cells[index];
        if (!isSolidWallBlock(center)) {
            return false;
        }

        var block = center.method_26204();
        var stateXPos = cells[index + COLUMN_STRIDE];
        var stateXNeg = cells[index - COLUMN_STRIDE];
        var stateZPos = cells[index + 1];
        var stateZNeg = cells[index - 1];
        var supports = (isSolidWallBlock(stateXPos) ? 1 : 0) + (isSolidWallBlock(stateXNeg) ? 1 : 0)
                + (isSolidWallBlock(stateZPos) ? 1 : 0) + (isSolidWallBlock(stateZNeg) ? 1 : 0);
        var differentBlocks = 0
                + (stateXPos.method_26204() != block ? 1 : 0)
                + (stateXNeg.method_26204() != block ? 1 : 0)
                + (stateZPos.method_26204() != block ? 1 : 0)
                + (stateZNeg.method_26204() != block ? 1 : 0);
        return supports >= 3 && differentBlocks >= 3;
    }

    private static boolean isOpenSpace(class_2680 state) {
        return state.method_26215() && state.method_26227().method_15769();
    }

    /**
     * Requires the chunk and all eight of its neighbours to be loaded.
     */
    private static boolean isFullyLoaded(class_638 world, class_1923 chunkPos) {
        for (var dx = -1; dx <= 1; dx++) {
            for (var dz = -1; dz <= 1; dz++) {
                if (!isChunkLoaded(world, chunkPos.field_9181 + dx, chunkPos.field_9180 + dz)) {
                    return false;
                }
            }
        }

        return true;
    }

    private static boolean isChunkLoaded(class_638 world, int chunkX, int chunkZ) {
        return world.method_2935().method_2857(chunkX, chunkZ, class_2806.field_12803, false) != null;
    }

    /**
     * Solid here means method_26215 is false, there is no fluid, and method_26225 is true.
     */
    private static boolean isSolidWallBlock(class_2680 state) {
        return !state.method_26215() && state.method_26227().method_15769() && state.method_26225();
    }

    // Cells cover the chunk plus a one-block border, stored in an 18x18 grid.
    private static int cellIndex(int x, int z) {
        // Example: (-1,-1) maps to 0, (0,0) to 19 and (16,16) to 323. Neighbours along x are
        // COLUMN_STRIDE apart and neighbours along z are 1 apart.
        return (x + 1) * COLUMN_STRIDE + z + 1;
    }

    /**
     * Fills one y layer of the 18x18 grid: inner cells are read from the chunk and border cells
     * from the world, so neighbouring chunks supply the edges.
     */
    private static void fillColumnCells(class_638 world, class_2818 chunk, int y, class_2680[] cells,
                                        class_2338.class_2339 cursor) {
        var chunkPos = chunk.method_12004();
        for (var x = -1; x <= 16; x++) {
            var worldX = chunkPos.method_8326() + x;
            for (var z = -1; z <= 16; z++) {
                cursor.method_10103(worldX, y, chunkPos.method_8328() + z);
                cells[cellIndex(x, z)] = x >= 0 && x < 16 && z >= 0 && z < 16
                        ? chunk.method_8320(cursor)
                        : world.method_8320(cursor);
            }
        }
    }

    /**
     * Draws each flagged chunk in range as a wireframe column from MIN_SCAN_Y to MAX_SCAN_Y.
     * Nothing is drawn while the GUI is open, when disabled, with no results or no player, or when
     * the consumers are not a class_4597.class_4598.
     */
    void onWorldRender(WorldRenderContext context) {
        var client = class_310.method_1551();
        if (GuiState.isOpen() || !enabled || results.isEmpty() || client.field_1724 == null
                || !(context.consumers() instanceof class_4597.class_4598 consumers)) {
            return;
        }

        var cameraPos = context.worldState().field_63082.field_63078;
        var layer = class_12249.method_76015();
        var buffer = consumers.method_73477(layer);
        for (var entry : results.entrySet()) {
            var key = entry.getKey();
            var value = entry.getValue();
            var startX = key.method_33940();
            var startZ = key.method_33942();
            var translatedX = startX - client.field_1724.method_23317();
            var translatedZ = startZ - client.field_1724.method_23321();
            // Range is measured from the player's position; the drawn coordinates below are then
            // taken relative to the camera.
            if (translatedX * translatedX + translatedZ * translatedZ > MAX_RENDER_DISTANCE_SQ) {
                continue;
            }

            var x0 = key.method_8326() - cameraPos.field_1352;
            var z0 = key.method_8328() - cameraPos.field_1350;
            var x1 = x0 + 16.0;
            var z1 = z0 + 16.0;
            var y0 = MIN_SCAN_Y - cameraPos.field_1351;
            var y1 = MAX_SCAN_Y - cameraPos.field_1351;
            var red = 1.0F;
            // Spawner verdicts take the spawner colours first. Otherwise STRONG and CONFIRMED
            // share the strong colours through enum order, LIKELY has its own, and SUSPECT takes
            // the rest. Red is always 1.
            var green = value.hasSpawner() ? SPAWNER_GREEN
                    : value.confidence().compareTo(Confidence.STRONG) >= 0 ? STRONG_GREEN
                    : value.confidence() == Confidence.LIKELY ? LIKELY_GREEN : SUSPECT_GREEN;
            var blue = value.hasSpawner() ? SPAWNER_BLUE
                    : value.confidence().compareTo(Confidence.STRONG) >= 0 ? STRONG_BLUE
                    : value.confidence() == Confidence.LIKELY ? LIKELY_BLUE : SUSPECT_BLUE;
            // Two rectangles at the bottom and top plus four vertical edges make the twelve edges
            // of the box.
            drawBox(buffer, x0, y0, z0, x1, z1, red, green, blue);
            drawBox(buffer, x0, y1, z0, x1, z1, red, green, blue);
            drawLine(buffer, x0, y0, z0, x0, y1, z0, red, green, blue);
            drawLine(buffer, x1, y0, z0, x1, y1, z0, red, green, blue);
            drawLine(buffer, x1, y0, z1, x1, y1, z1, red, green, blue);
            drawLine(buffer, x0, y0, z1, x0, y1, z1, red, green, blue);
        }
        // Flushes the line layer once, after all boxes are emitted.
        consumers.method_22994(layer);
    }

    private static void drawBox(class_4588 buffer, double x0, double y, double z0, double x1, double z1,
                                float red, float green, float blue) {
        drawLine(buffer, x0, y, z0, x1, y, z0, red, green, blue);
        drawLine(buffer, x1, y, z0, x1, y, z1, red, green, blue);
        drawLine(buffer, x1, y, z1, x0, y, z1, red, green, blue);
        drawLine(buffer, x0, y, z1, x0, y, z0, red, green, blue);
    }

    /**
     * Emits one segment as two vertices that share the normalised direction as their normal. Every
     * call here has length 16 or 160, so the division by length never divides by zero.
     */
    private static void drawLine(class_4588 buffer, double x1, double y1, double z1, double x2, double y2, double z2,
                                 float red, float green, float blue) {
        var dx = x2 - x1;
        var dy = y2 - y1;
        var dz = z2 - z1;
        var length = Math.sqrt(dx * dx + dy * dy + dz * dz);
        var nx = (float) (dx / length);
        var ny = (float) (dy / length);
        var nz = (float) (dz / length);
        buffer.method_22912((float) x1, (float) y1, (float) z1).method_22915(red, green, blue, FULL_ALPHA)
                .method_22914(nx, ny, nz).method_75298(LINE_WIDTH);
        buffer.method_22912((float) x2, (float) y2, (float) z2).method_22915(red, green, blue, FULL_ALPHA)
                .method_22914(nx, ny, nz).method_75298(LINE_WIDTH);
    }

    /**
     * Resets all scan caches, grace timers and the teleport snapshot, and resets advancedScanner
     * for the client's current world. enabled, mode, scanCooldown and foundCount are left to the
     * caller.
     */
    private void clearState() {
        pendingChunks.clear();
        queuedChunks.clear();
        lastPlayerChunk = null;
        recentChunks.clear();
        results.clear();
        columnCache.clear();
        surfaceChunks.clear();
        advancedScanner.resetForWorld(class_310.method_1551().field_1687);
        loadGraceUntil = 0L;
        graceChunks.clear();
        teleportGraceUntil = 0L;
        teleportGraceStart = 0L;
        lastBelowZeroTime = 0L;
        previousPosition = null;
    }

    @Environment(EnvType.CLIENT)
    enum ScanMode {
        CLASSIC("Classic"),
        ADVANCED("Sus Chunk"),
        NON_RAIDED("Non-Raided"),
        CUSTOM("Custom");

        final String label;

        ScanMode(String label) {
            this.label = label;
        }

        /**
         * Cycles CLASSIC, ADVANCED, NON_RAIDED, CUSTOM and back to CLASSIC.
         */
        ScanMode next() {
            return switch (this) {
                case CLASSIC -> ADVANCED;
                case ADVANCED -> NON_RAIDED;
                case NON_RAIDED -> CUSTOM;
                case CUSTOM -> CLASSIC;
            };
        }

        /**
         * Matches the constant name, not the label, ignoring case; null or unknown names give
         * CLASSIC.
         */
        static ScanMode fromName(String name) {
            if (name != null) {
                for (var mode : values()) {
                    if (mode.name().equalsIgnoreCase(name)) {
                        return mode;
                    }
                }
            }
            return CLASSIC;
        }
    }

    /**
     * Declaration order matters: onWorldRender compares by ordinal, so STRONG and CONFIRMED rank
     * above LIKELY and SUSPECT.
     */
    @Environment(EnvType.CLIENT)
    private enum Confidence {
        SUSPECT("suspect"),
        LIKELY("likely"),
        STRONG("strong"),
        CONFIRMED("confirmed");

        private final String label;

        Confidence(String label) {
            this.label = label;
        }
    }

    /**
     * Stored in results. scanChunk uses score and hasSpawner to decide replacement, and
     * onWorldRender uses hasSpawner and confidence to pick the colour.
     */
    @Environment(EnvType.CLIENT)
    private record ChunkVerdict(String summary, int score, boolean hasSpawner, Confidence confidence,
                                List<class_2338> evidencePoints) {
    }

    /**
     * Kelp summary for one chunk: columns with any kelp, the columns whose top is open above, and
     * up to MAX_LIST_POINTS of those tops.
     */
    @Environment(EnvType.CLIENT)
    private record SurfaceScan(int columns, int surfaceColumns, List<class_2338> evidence) {
    }

    @Environment(EnvType.CLIENT)
    private record ColumnGroup(int columns, List<class_2338> evidence) {
        /**
         * Returned when no surface group contains the chunk; its zero columns leave surfaceKelp at
         * 0.
         */
        private static final ColumnGroup NONE = new ColumnGroup(0, List.of());
    }

    /**
     * Mutable counters for one chunk scan, plus the mode-specific rules that turn them into a
     * threshold, score, confidence and text. Counters that the current mode's passes never touch
     * stay zero.
     */
    @Environment(EnvType.CLIENT)
    private static final class ChunkTally {
        /**
         * Insertion-ordered and free of duplicates, so repeated positions do not use up the cap.
         */
        private final Set<class_2338> evidencePoints = new LinkedHashSet<>();
        private int spawners;
        private int shaftLines;
        private int storage;
        private int shulkers;
        private int machines;
        private int baseBlocks;
        private int redstone;
        private int lights;
        private int tunnels;
        private int baseEntities;
        private int utilityEntities;
        private int cobbledDeepslate;
        private int placedMarkers;
        private int farms;
        private int rotatedDeepslate;
        private int amethystClusters;
        private int growth;
        private int surfaceKelp;
        private int coveredEntrances;
        private int longDripstone;
        private int netherRoofBlocks;
        private int rareAnchors;
        private int advancedScore;
        private String advancedSummary;
        private boolean hasCustomMatch;
        private String customMatches;

        void addEvidence(class_2338 pos) {
            if (evidencePoints.size() < MAX_EVIDENCE_POINTS) {
                evidencePoints.add(pos.method_10062());
            }
        }

        /**
         * Copies the profiler's score and summary and appends its evidence after the chunk's own,
         * under the same cap.
         */
        void applyAdvanced(ChunkUpdateProfiler.ProfileResult result) {
            this.advancedScore = result.score();
            this.advancedSummary = result.summary();
            for (var pos : result.evidence()) {
                addEvidence(pos);
            }
        }

        List<class_2338> evidencePoints() {
            return List.copyOf(evidencePoints);
        }

        /**
         * Replaces surfaceKelp with the group's column count instead of adding to it.
         */
        void applyColumns(ColumnGroup group) {
            this.surfaceKelp = group.columns();
            for (var pos : group.evidence()) {
                addEvidence(pos);
            }
        }

        /**
         * CLASSIC, NON_RAIDED and CUSTOM each need any one of their own signals. ADVANCED passes
         * outright on kelp, enough shulkers, nether roof blocks or a heavy count; otherwise it
         * needs signals plus base score. Example: 3 storage and 2 machines give 2 signals and a
         * base of 12 + 6 = 18, which passes the first rule.
         */
        boolean meetsThreshold(ScanMode mode) {
            if (mode == ScanMode.CLASSIC) {
                return spawners > 0 || shaftLines > 0 || surfaceKelp > 0;
            }
            if (mode == ScanMode.NON_RAIDED) {
                return shaftLines > 0;
            }
            if (mode == ScanMode.CUSTOM) {
                return hasCustomMatch || shaftLines > 0;
            }
            if (surfaceKelp > 0 || shulkers >= MIN_SHULKERS || netherRoofBlocks >= 4 || isHeavy()) {
                return true;
            }
            var signals = signalCount();
            var base = baseAdvancedScore();
            return (signals >= 2 && base >= 12)
                    || (signals >= 1 && base >= 8 && advancedScore >= 8)
                    || ((cobbledDeepslate >= 4 || rotatedDeepslate >= 3) && advancedScore >= 8 && signals >= 1);
        }

        /**
         * Examples: CLASSIC with 1 spawner, no columns and 12 kelp columns gives 10 + min(20 + 3,
         * 28) = 33. CUSTOM with a match and one column gives 24 + 20 = 44. NON_RAIDED reaches its
         * cap of 60 at three columns.
         */
        int computeScore(ScanMode mode) {
            if (mode == ScanMode.CLASSIC) {
                return spawners * 10 + shaftLines * 10
                        + (surfaceKelp > 0 ? Math.min(20 + surfaceKelp / 4, 28) : 0);
            }

            if (mode == ScanMode.NON_RAIDED) {
                return Math.min(shaftLines * 20, 60);
            }
            if (mode == ScanMode.CUSTOM) {
                return (hasCustomMatch ? 24 : 0) + Math.min(shaftLines * 20, 60);
            }

            // Each extra feature adds a capped amount, most of them only past a minimum count. For
            // tunnels, 1 adds 0, 2 add 4 and 5 add the capped 6.
            return baseAdvancedScore()
                    + Math.min(rareAnchors * 12, 36)
                    + Math.min(spawners * 2, 4)
                    + (tunnels >= 2 ? Math.min(tunnels * 2, 6) : 0)
                    + (shaftLines >= 2 ? Math.min(shaftLines * 2, 6) : 0)
                    + (coveredEntrances >= 2 ? Math.min(coveredEntrances * 2, 6) : 0)
                    + (baseEntities >= 3 ? Math.min(baseEntities, 6) : 0)
                    + (cobbledDeepslate >= 4 ? Math.min(cobbledDeepslate / 2, 8) : 0)
                    + (placedMarkers >= 8 ? Math.min(placedMarkers / 3, 6) : 0)
                    + (farms >= 12 ? Math.min(farms / 4, 6) : 0)
                    + (rotatedDeepslate >= 3 ? Math.min(rotatedDeepslate * 2, 8) : 0)
                    + (netherRoofBlocks >= 4 ? Math.min(12 + netherRoofBlocks / 2, 24) : 0)
                    + (surfaceKelp > 0 ? Math.min(20 + surfaceKelp / 4, 28) : 0)
                    + advancedBonus();
        }

        /**
         * Example: 6 storage give the capped 20, 2 machines give 6, and 2 lights give 0 because at
         * least 3 are needed.
         */
        private int baseAdvancedScore() {
            return Math.min(storage * 4, 20)
                    + (shulkers >= MIN_SHULKERS ? Math.min(shulkers * 6, 30) : 0)
                    + Math.min(machines * 3, 15)
                    + (utilityEntities >= 2 ? Math.min(utilityEntities, 6) : 0)
                    + Math.min(baseBlocks * 2, 12)
                    + Math.min(redstone, 10)
                    + (lights >= 3 ? Math.min(lights, 6) : 0);
        }

        /**
         * Number of categories that reach their minimum, from zero to seven.
         */
        private int signalCount() {
            return (storage > 0 ? 1 : 0) + (shulkers >= MIN_SHULKERS ? 1 : 0)
                    + (machines >= 2 ? 1 : 0) + (utilityEntities >= 2 ? 1 : 0)
                    + (baseBlocks >= 2 ? 1 : 0) + (redstone >= 2 ? 1 : 0)
                    + (lights >= 3 ? 1 : 0);
        }

        private boolean isHeavy() {
            return storage >= 5 || machines >= 6 || redstone >= 12 || baseBlocks >= 8;
        }

        /**
         * Gates the expensive passes in scanAdvanced, using only the cheap counts available at
         * that point.
         */
        private boolean isSignificant() {
            return shulkers >= MIN_SHULKERS || baseAdvancedScore() >= 8 || isHeavy();
        }

        /**
         * The profiler score adds at most 8 points, and only when at least one local signal backs
         * it.
         */
        private int advancedBonus() {
            return signalCount() > 0 ? Math.min(advancedScore, 8) : 0;
        }

        /**
         * Enough shulkers or nether roof blocks confirm a chunk regardless of score. Otherwise 36
         * and above is STRONG, 20 to 35 is LIKELY and lower is SUSPECT, so the CLASSIC example
         * score of 33 is LIKELY.
         */
        Confidence confidence(ScanMode mode) {
            if (shulkers >= MIN_SHULKERS || netherRoofBlocks >= 4) {
                return Confidence.CONFIRMED;
            }
            var score = computeScore(mode);
            return score >= 36 ? Confidence.STRONG : score >= 20 ? Confidence.LIKELY : Confidence.SUSPECT;
        }

        /**
         * Builds the summary stored in the verdict, with addCount leaving out zero counts. Only
         * the ADVANCED form is prefixed with confidence and score.
         */
        String describe(ScanMode mode) {
            if (mode == ScanMode.CLASSIC) {
                var parts = new ArrayList<String>();
                addCount(parts, "spawners", spawners);
                addCount(parts, "vertical-lines", shaftLines);
                addCount(parts, "surface-kelp-2x2", surfaceKelp);
                return String.join(", ", parts);
            }

            if (mode == ScanMode.NON_RAIDED) {
                return "hidden-shafts=" + shaftLines;
            }
            if (mode == ScanMode.CUSTOM) {
                var parts = new ArrayList<String>();
                // customMatches holds the matched names that scanCustom joined from the preset
                // match.
                if (hasCustomMatch && customMatches != null && !customMatches.isBlank()) {
                    parts.add(customMatches);
                }
                addCount(parts, "hidden-shafts", shaftLines);
                return String.join(", ", parts);
            }

            var parts = new ArrayList<String>();
            addCount(parts, "storage", storage);
            if (shulkers >= MIN_SHULKERS) {
                addCount(parts, "shulkers", shulkers);
            }
            addCount(parts, "machines", machines);
            addCount(parts, "utility-entities", utilityEntities);
            addCount(parts, "base-blocks", baseBlocks);
            addCount(parts, "redstone", redstone);
            addCount(parts, "lights", lights);
            addCount(parts, "tunnels", tunnels);
            addCount(parts, "covered-shafts", shaftLines);
            addCount(parts, "covered-entrances", coveredEntrances);
            addCount(parts, "base-entities", baseEntities);
            addCount(parts, "cobbled-deepslate", cobbledDeepslate);
            addCount(parts, "placed-markers", placedMarkers);
            addCount(parts, "farms", farms);
            addCount(parts, "rotated-deepslate", rotatedDeepslate);
            addCount(parts, "amethyst-clusters", amethystClusters);
            addCount(parts, "growth", growth);
            addCount(parts, "surface-kelp-2x2", surfaceKelp);
            addCount(parts, "long-dripstone", longDripstone);
            addCount(parts, "nether-roof-blocks", netherRoofBlocks);
            addCount(parts, "rare-anchors", rareAnchors);
            addCount(parts, "spawners", spawners);
            if (advancedSummary != null) {
                parts.add(advancedSummary);
            }
            return "confidence=" + confidence(mode).label
                    + ", score=" + computeScore(mode)
                    + ", " + String.join(", ", parts);
        }

        private static void addCount(List<String> parts, String label, int count) {
            if (count > 0) {
                parts.add(label + "=" + count);
            }
        }
    }
}
