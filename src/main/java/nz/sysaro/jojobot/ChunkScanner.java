/*
 * Finds chunks whose contents match suspicious-build heuristics and outlines each one in the
 * world. Chunk loads, block changes, unloads and a periodic ring pass around the player feed a
 * deduplicated queue. tick polls that queue nearest-first at a mode-dependent rate, and scanChunk
 * fills a Tally through the CLASSIC, ADVANCED, NON_RAIDED or CUSTOM scan, keeping reportable
 * chunks in results. CLASSIC and ADVANCED also track per-chunk column stats whose 2x2 groups
 * requeue neighbours when they change. Mode, enable, world and most preset changes reset shared
 * state through clearAll, and render draws results each frame.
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
import net.minecraft.class_1297;
import net.minecraft.class_1921;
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
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_2806;
import net.minecraft.class_2818;
import net.minecraft.class_2826;
import net.minecraft.class_2902;
import net.minecraft.class_310;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_638;
import net.minecraft.class_7923;

@Environment(EnvType.CLIENT)
final class ChunkScanner {
    /**
     * Ticks between ring passes. Because tick tests scanCooldown-- <= 0 before resetting it, a
     * pass actually fires every SCAN_INTERVAL + 1 = 41 ticks while scanning is live.
     */
    private static final int SCAN_INTERVAL = 40;
    /**
     * Per-tick scan budget for CLASSIC, NON_RAIDED and CUSTOM outside a grace window. ADVANCED has
     * no budget, and CUSTOM during grace uses CUSTOM_CHUNKS_PER_TICK.
     */
    private static final int CHUNKS_PER_TICK = 1;
    private static final int CUSTOM_CHUNKS_PER_TICK = 24;
    /**
     * Milliseconds tick waits after a world change, or after an ADVANCED teleport reset, before
     * scanning resumes.
     */
    private static final long SETTLE_MILLIS = 6000L;
    /**
     * Length in milliseconds of the CUSTOM grace window opened by a qualifying jump in
     * onPlayerPostTick.
     */
    private static final long GRACE_MILLIS = 12000L;
    /**
     * Upper bound on the ring radius in enqueueAroundPlayer; the client's value from method_38521
     * is used when it is smaller.
     */
    private static final int PLAYER_RADIUS_CHUNKS = 12;
    /**
     * Cap shared by the queued set (in enqueue and enqueueOthers) and by graceChunks.
     */
    private static final int MAX_QUEUED = 768;
    /**
     * Cap on the loaded history. Trimming evicts the chunk added earliest, so a long session
     * forgets old chunks and the ring pass can scan them again.
     */
    private static final int MAX_LOADED_HISTORY = 4096;

    /**
     * Minimum run of stacked blocks for CLASSIC, ADVANCED and NON_RAIDED vertical-line detection;
     * CUSTOM uses the preset's shaftLength instead.
     */
    private static final int SHAFT_MIN_HEIGHT = 20;
    private static final int TALL_PILLAR_HEIGHT = 20;
    private static final int MIN_TUNNEL_LENGTH = 8;
    private static final int MIN_CEILING_DEPTH = 4;
    private static final int MIN_DRIPSTONE_RUN = 6;
    private static final int CONFIRM_LIMIT = 12;
    /**
     * Maximum number of kept findings; scanChunk evicts the earliest-inserted key once the map
     * exceeds it.
     */
    private static final int MAX_RESULTS = 256;
    /**
     * Per-tally cap on distinct evidence positions; addEvidence ignores any further calls.
     */
    private static final int MAX_EVIDENCE = 48;
    /**
     * Per-chunk cap on sample positions stored in ColumnStats, so a 2x2 group contributes at most
     * 24.
     */
    private static final int MAX_SAMPLE_POINTS = 6;
    /**
     * Squared horizontal distance (512 blocks) between the player and a chunk centre beyond which
     * render skips a finding.
     */
    private static final double VIEW_DISTANCE_SQ = 512.0 * 512.0;

    /**
     * Vertical bounds that the column scans clamp into the world's own limits; they are also the
     * fixed bottom and top of every rendered box.
     */
    private static final int MIN_Y = -60;
    private static final int MAX_Y = 100;

    /**
     * The four horizontal neighbours of a column, used by the shaft, ceiling and open-cell checks.
     */
    private static final int[][] NEIGHBOR_OFFSETS = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};

    private static final float LINE_WIDTH = 3.0F;
    private static final float BOX_ALPHA = 1.0F;
    private static final float LIKELY_GREEN = 0.55F;
    private static final float SPAWNER_GREEN = 0.05F;
    private static final float SUSPECT_GREEN = 0.82F;
    private static final float SUSPECT_BLUE = 0.12F;
    private static final float STRONG_GREEN = 0.22F;
    private static final float STRONG_BLUE = 0.04F;
    private static final float SPAWNER_ALPHA = 1.0F;
    private static final float LIKELY_BLUE = 0.05F;
    private static final float SPAWNER_BLUE = 0.05F;
    private static final float FILL_ALPHA = 1.0F;

    /**
     * Work queue of chunk positions. tick re-sorts it by distance on every tick, so where enqueue
     * placed an entry does not decide when it is polled.
     */
    private final Deque<class_1923> queue = new ArrayDeque<>();
    /**
     * Mirror of queue membership for constant-time duplicate checks. Every path that adds to queue
     * adds here too, and tick, forget and the clears remove from both.
     */
    private final Set<class_1923> queued = new HashSet<>();
    /**
     * Chunks scanned successfully, in insertion order so the oldest can be evicted.
     * enqueueIfLoaded skips these, while event-driven enqueues remove the entry first.
     */
    private final Set<class_1923> loaded = new LinkedHashSet<>();
    /**
     * Reported findings keyed by chunk. Insertion order drives eviction, and replacing a value
     * keeps its original slot.
     */
    private final Map<class_1923, Finding> results = new LinkedHashMap<>();
    /**
     * Per-chunk column stats for CLASSIC and ADVANCED. qualifying holds the lower-corner chunk of
     * every 2x2 group whose four chunks are all surface-covered.
     */
    private final Map<class_1923, ColumnStats> columnStats = new LinkedHashMap<>();
    private final Set<class_1923> qualifying = new HashSet<>();
    /**
     * Chunks loaded during a CUSTOM grace window that still owe one scanChunkBelow pass;
     * scanCustom consumes each entry once.
     */
    private final Set<class_1923> graceChunks = new LinkedHashSet<>();
    private final ChunkUpdateProfiler advancedScanner = new ChunkUpdateProfiler();
    private final BlockScanConfigs settings = new BlockScanConfigs();

    private class_638 world;
    private boolean enabled;
    private Mode mode = Mode.CLASSIC;
    private int scanCooldown;
    /**
     * Wall-clock millisecond time before which tick does nothing; 0 means no wait.
     */
    private long settleUntil;
    private long graceUntil;
    /**
     * Count of first-time findings since this scanner was created; clearAll leaves it untouched.
     */
    private long detections;
    /**
     * Player position captured in onPlayerPreTick and cleared at the end of every
     * onPlayerPostTick, so a jump is measured within a single tick.
     */
    private class_243 teleportOrigin;

    /**
     * Flips enabled through setEnabled, so the same clearing applies, and returns the new state.
     */
    boolean toggle(class_310 client) {
        return setEnabled(client, !enabled);
    }

    boolean isEnabled() {
        return enabled;
    }

    Mode getMode() {
        return mode;
    }

    BlockScanConfigs.Config preset() {
        return settings.active();
    }

    int presetCount() {
        return settings.count();
    }

    /**
     * Each change to the active preset or its rules goes through invalidate, because results
     * computed under the old preset no longer match it.
     */
    void nextPreset() {
        settings.selectNext();
        invalidate();
    }

    void newPreset(boolean copyActive) {
        settings.addConfig(copyActive);
        invalidate();
    }

    void deletePreset() {
        settings.removeActive();
        invalidate();
    }

    /**
     * Only marks the configuration dirty; scan state and results are kept.
     */
    void renamePreset(String name) {
        settings.renameActive(name);
        ConfigManager.markDirty();
    }

    /**
     * A rejected rule leaves results in place; only a successful add clears them.
     */
    boolean addRule(String blockId) {
        boolean added = settings.addRule(blockId);
        if (added) {
            invalidate();
        }
        return added;
    }

    void removeRule(int index) {
        settings.removeRule(index);
        invalidate();
    }

    BlockScanConfigs.Rule rule(int index) {
        return settings.ruleAt(index);
    }

    void setRuleCount(int index, int count) {
        settings.setMinimumCount(index, count);
        invalidate();
    }

    void setRuleGrowth(int index, int growth) {
        settings.setMinimumGrowth(index, growth);
        invalidate();
    }

    void setRequireAll(boolean requireAll) {
        settings.setRequireAll(requireAll);
        invalidate();
    }

    void setHiddenShaft(boolean hiddenShaft) {
        settings.setHiddenShaft(hiddenShaft);
        invalidate();
    }

    void setTeleportGraceScan(boolean teleportGraceScan) {
        settings.setTeleportGraceScan(teleportGraceScan);
        invalidate();
    }

    void setShaftLength(int length) {
        settings.setShaftLength(length);
        invalidate();
    }

    List<BlockScanConfigs.Config> getPresets() {
        return settings.exportAll();
    }

    int presetIndex() {
        return settings.activeIndex();
    }

    /**
     * Replaces the presets without clearing scan state or marking the configuration dirty.
     */
    void restorePresets(List<BlockScanConfigs.Config> configs, int configIndex) {
        settings.replaceAll(configs, configIndex);
    }

    /**
     * Clears everything and zeroes the cooldown so the next live tick runs a ring pass at once.
     * settleUntil is left at the 0 clearAll set, so scanning resumes without a wait.
     */
    private void invalidate() {
        clearAll();
        scanCooldown = 0;
        ConfigManager.markDirty();
    }

    /**
     * Snapshot of the reported chunk keys, oldest first.
     */
    List<class_1923> getScannedChunks() {
        return List.copyOf(results.keySet());
    }

    long getDetectionCount() {
        return detections;
    }

    /**
     * An unchanged mode is a no-op. Any switch drops all scan state, because each mode fills
     * results with its own scoring.
     */
    void setMode(Mode newMode) {
        if (mode == newMode) {
            return;
        }
        mode = newMode;
        clearAll();
        scanCooldown = 0;
        ConfigManager.markDirty();
    }

    /**
     * Returns the current state unchanged when no transition happens. Enabling and disabling both
     * clear state, and the current world is remembered so tick does not treat it as a switch and
     * impose a settle wait.
     */
    boolean setEnabled(class_310 client, boolean enable) {
        if (enabled == enable) {
            return enabled;
        }
        enabled = enable;
        clearAll();
        world = client.field_1687;
        scanCooldown = 0;
        ConfigManager.markDirty();
        return enabled;
    }

    /**
     * Each call detects a world switch, honours the settle window, and runs a ring pass when the
     * cooldown expires. It then polls up to a mode-dependent number of chunks and scans each one
     * that is still present.
     */
    void tick(class_310 client) {
        if (!enabled || client.field_1724 == null || client.field_1687 == null) {
            return;
        }
        // A world different from the one remembered makes the old positions meaningless, so state
        // is cleared and scanning waits SETTLE_MILLIS while the new area loads.
        if (world != client.field_1687) {
            clearAll();
            world = client.field_1687;
            settleUntil = System.currentTimeMillis() + SETTLE_MILLIS;
        }
        if (System.currentTimeMillis() < settleUntil) {
            return;
        }
        // The decrement runs after the test. With cooldown 0 the pass runs and the counter becomes
        // 40; it then counts down through 40 skipped ticks and fires again on the 41st. While
        // settling this line is never reached, so the countdown pauses.
        if (scanCooldown-- <= 0) {
            scanCooldown = SCAN_INTERVAL;
            enqueueAroundPlayer(client);
        }

        sortQueueByDistance(client);

        // While the grace window is open or grace chunks are still pending, CUSTOM raises its
        // budget to 24 chunks per tick so freshly loaded chunks get their grace scan quickly.
        // ADVANCED drains the whole queue every tick.
        boolean customLimit = mode == Mode.CUSTOM && (isTeleportGraceActive() || !graceChunks.isEmpty());
        int limit = customLimit ? CUSTOM_CHUNKS_PER_TICK : (mode == Mode.ADVANCED ? Integer.MAX_VALUE : CHUNKS_PER_TICK);
        int processed = 0;
        while (processed < limit) {
            class_1923 pos = queue.poll();
            if (pos == null) {
                break;
            }
            ++processed;
            queued.remove(pos);
            // method_2857 with false can return null for a chunk that left after being queued.
            // Such a position is dropped from queue and queued without being recorded as loaded.
            class_2818 chunk = client.field_1687.method_2935()
                    .method_2857(pos.field_9181, pos.field_9180, class_2806.field_12803, false);
            // Only a true return records the chunk as scanned. A false return, from a hidden-shaft
            // scan with an incomplete 3x3, leaves the chunk eligible for the next ring pass.
            if (chunk != null && scanChunk(client, chunk)) {
                loaded.add(pos);
                // Trims from the earliest-added end. Re-adding an existing position does not move
                // it, so the order stays first-scan order.
                while (loaded.size() > MAX_LOADED_HISTORY) {
                    class_1923 oldest = loaded.iterator().next();
                    loaded.remove(oldest);
                }
            }
        }
    }

    /**
     * Sorts by squared chunk distance from the player's chunk, breaking ties by x then z so the
     * order is deterministic. With the player in chunk (0,0), (1,1) at 2 comes before (2,0) at 4,
     * and (0,1) precedes (1,0) because both are at 1 and 0 < 1.
     */
    private void sortQueueByDistance(class_310 client) {
        if (queue.size() < 2 || client.field_1724 == null) {
            return;
        }
        class_1923 origin = new class_1923(client.field_1724.method_24515());
        List<class_1923> ordered = new ArrayList<>(queue);
        ordered.sort((first, second) -> {
            long firstDistance = distanceSquared(first, origin);
            long secondDistance = distanceSquared(second, origin);
            int byDistance = Long.compare(firstDistance, secondDistance);
            if (byDistance != 0) {
                return byDistance;
            }
            int byX = Integer.compare(first.field_9181, second.field_9181);
            return byX != 0 ? byX : Integer.compare(first.field_9180, second.field_9180);
        });
        queue.clear();
        queue.addAll(ordered);
    }

    /**
     * Widens to long before subtracting so extreme chunk coordinates cannot overflow int; (3,4)
     * against (0,0) gives 25.
     */
    private static long distanceSquared(class_1923 a, class_1923 b) {
        long dx = (long) a.field_9181 - b.field_9181;
        long dz = (long) a.field_9180 - b.field_9180;
        return dx * dx + dz * dz;
    }

    /**
     * Under hidden-shaft scanning a chunk's result depends on its eight neighbours through
     * isLoadedAround and hasShaftNear, so a load requeues the whole 3x3 block; otherwise only the
     * chunk itself is queued.
     */
    void onChunkLoaded(class_310 mc, int x, int z) {
        if (!enabled || mc.field_1687 == null) {
            return;
        }
        if (mode == Mode.ADVANCED) {
            advancedScanner.onChunkLoaded(mc, x, z);
        }
        class_1923 pos = new class_1923(x, z);
        // Grace marking happens only while the window is open, and the set is trimmed oldest-first
        // to MAX_QUEUED.
        if (mode == Mode.CUSTOM && isTeleportGraceActive()) {
            graceChunks.add(pos);
            while (graceChunks.size() > MAX_QUEUED) {
                class_1923 oldest = graceChunks.iterator().next();
                graceChunks.remove(oldest);
            }
        }
        if (usesHiddenShaftScan()) {
            enqueueNeighborhood(mc.field_1687, pos);
        } else {
            enqueue(mc.field_1687, pos);
        }
    }

    /**
     * A single block change requeues its chunk, or the 3x3 around it under hidden-shaft scanning,
     * so the chunk is rescanned with the new state.
     */
    void onBlockChanged(class_310 mc, class_2338 pos, class_2680 state) {
        if (!enabled || mc.field_1687 == null) {
            return;
        }
        if (mode == Mode.ADVANCED) {
            advancedScanner.onBlockUpdate(mc, pos, state);
        }
        class_1923 chunkPos = new class_1923(pos);
        if (usesHiddenShaftScan()) {
            enqueueNeighborhood(mc.field_1687, chunkPos);
        } else {
            enqueue(mc.field_1687, chunkPos);
        }
    }

    void onBlocksChanged(class_310 mc, List<ChunkUpdateProfiler.BlockChange> changes) {
        if (!enabled || mc.field_1687 == null || changes.isEmpty()) {
            return;
        }
        if (mode == Mode.ADVANCED) {
            advancedScanner.onBlockUpdates(mc, changes);
        }

        // Collecting chunk positions first means a batch that touches many blocks in one chunk
        // enqueues that chunk only once.
        Set<class_1923> touched = new HashSet<>();
        for (ChunkUpdateProfiler.BlockChange change : changes) {
            touched.add(new class_1923(change.position()));
        }

        for (class_1923 pos : touched) {
            if (usesHiddenShaftScan()) {
                enqueueNeighborhood(mc.field_1687, pos);
            } else {
                enqueue(mc.field_1687, pos);
            }
        }
    }

    /**
     * Grace marks are dropped and chunks forgotten even while disabled. Column stats are cleared
     * only while enabled, which can requeue 2x2 groups that lose qualification. Under hidden-shaft
     * scanning the neighbours' results are dropped as well, because they no longer have a full 3x3
     * loaded.
     */
    void onChunkUnloaded(class_310 mc, class_1923 pos) {
        graceChunks.remove(pos);
        if (enabled) {
            if (mode == Mode.ADVANCED) {
                advancedScanner.onChunkUnloaded(mc, pos);
            }
            if (mc.field_1687 != null) {
                clearColumnStats(mc.field_1687, pos);
            }
        }
        if (usesHiddenShaftScan()) {
            forgetNeighborhood(pos);
        } else {
            forget(pos);
        }
    }

    /**
     * Records the position before the player tick; only CUSTOM with teleport grace enabled and
     * ADVANCED use it.
     */
    void onPlayerPreTick(class_310 client) {
        if (enabled && mode == Mode.CUSTOM && settings.active().teleportGraceScan) {
            teleportOrigin = client.field_1724 == null ? null : client.field_1724.method_73189();
        }
        if (enabled && mode == Mode.ADVANCED) {
            advancedScanner.snapshotPlayerPosition(client);
        }
    }

    void onPlayerPostTick(class_310 client) {
        if (enabled && mode == Mode.CUSTOM && settings.active().teleportGraceScan) {
            class_243 current = client.field_1724 == null ? null : client.field_1724.method_73189();
            // The jump qualifies when method_1025 between the pre-tick and post-tick positions is
            // at least 256.0.
            boolean large = teleportOrigin != null && current != null && teleportOrigin.method_1025(current) >= 256.0;
            // A long jump counts only if it starts or ends below y = 0.
            boolean underground = large && (teleportOrigin.field_1351 < 0.0 || current.field_1351 < 0.0);
            // Opens the grace window. Old grace marks are discarded, any settle wait is cancelled
            // and the cooldown is zeroed, so the next tick runs a ring pass immediately.
            if (underground) {
                graceUntil = System.currentTimeMillis() + GRACE_MILLIS;
                graceChunks.clear();
                settleUntil = 0L;
                scanCooldown = 0;
            }
        }
        teleportOrigin = null;
        // ADVANCED delegates teleport detection to the profiler. On a hit, resetScan drops pending
        // work and waits SETTLE_MILLIS, but it keeps results and the loaded history, so ring
        // passes do not requeue chunks already scanned.
        if (enabled && mode == Mode.ADVANCED && advancedScanner.checkTeleport(client)) {
            resetScan();
        }
    }

    void onViewDistanceChanged(class_310 client, int distance) {
        if (enabled && mode == Mode.ADVANCED) {
            advancedScanner.onViewDistanceChanged(client, distance);
        }
    }

    /**
     * Ignored while disabled, since setEnabled records the world on the next enable. When enabled,
     * state is cleared and a settle wait begins.
     */
    void onWorldChange(class_310 client) {
        if (!enabled) {
            return;
        }
        clearAll();
        world = client.field_1687;
        scanCooldown = 0;
        settleUntil = System.currentTimeMillis() + SETTLE_MILLIS;
    }

    /**
     * Unlike clearAll, this drops only pending work. The cooldown is set to a full interval, so
     * the first ring pass comes after the settle wait plus another countdown.
     */
    private void resetScan() {
        queue.clear();
        queued.clear();
        scanCooldown = SCAN_INTERVAL;
        settleUntil = System.currentTimeMillis() + SETTLE_MILLIS;
    }

    /**
     * Used by the event paths. It requires the chunk to be present, removes it from the loaded
     * history so later ring passes may pick it again, and pushes it to the head unless it is
     * already queued or MAX_QUEUED is reached. The history removal happens even when the cap
     * rejects the position.
     */
    private void enqueue(class_638 world, class_1923 pos) {
        if (world.method_2935().method_2857(pos.field_9181, pos.field_9180, class_2806.field_12803, false) == null) {
            return;
        }
        loaded.remove(pos);
        if (queued.size() < MAX_QUEUED && queued.add(pos)) {
            queue.addFirst(pos);
        }
    }

    /**
     * Enqueues the 3x3 block centred on pos in nine calls; enqueue skips any chunk that is not
     * present.
     */
    private void enqueueNeighborhood(class_638 world, class_1923 pos) {
        for (int dx = -1; dx <= 1; ++dx) {
            for (int dz = -1; dz <= 1; ++dz) {
                enqueue(world, new class_1923(pos.field_9181 + dx, pos.field_9180 + dz));
            }
        }
    }

    private void forgetNeighborhood(class_1923 pos) {
        for (int dx = -1; dx <= 1; ++dx) {
            for (int dz = -1; dz <= 1; ++dz) {
                forget(new class_1923(pos.field_9181 + dx, pos.field_9180 + dz));
            }
        }
    }

    /**
     * Drops every trace of a chunk, including its finding; queue.remove scans the deque linearly.
     */
    private void forget(class_1923 pos) {
        queued.remove(pos);
        queue.remove(pos);
        loaded.remove(pos);
        results.remove(pos);
    }

    private boolean usesHiddenShaftScan() {
        return mode == Mode.NON_RAIDED || (mode == Mode.CUSTOM && settings.active().hiddenShaft);
    }

    /**
     * Walks square rings outward from the player's chunk. Ring r visits rows z = ±r for x in [-r,
     * r] and columns x = ±r for z strictly between them, giving 8r positions, or 1 for r = 0. The
     * ring != 0 guards stop ring 0 from visiting its single chunk twice. Radius 12 gives 625
     * positions.
     */
    private void enqueueAroundPlayer(class_310 client) {
        class_1923 origin = new class_1923(client.field_1724.method_24515());
        int radius = Math.min(client.field_1690.method_38521(), PLAYER_RADIUS_CHUNKS);
        for (int ring = 0; ring <= radius; ++ring) {
            for (int x = origin.field_9181 - ring; x <= origin.field_9181 + ring; ++x) {
                enqueueIfLoaded(client.field_1687, x, origin.field_9180 - ring);
                if (ring != 0) {
                    enqueueIfLoaded(client.field_1687, x, origin.field_9180 + ring);
                }
            }
            for (int z = origin.field_9180 - ring + 1; z < origin.field_9180 + ring; ++z) {
                enqueueIfLoaded(client.field_1687, origin.field_9181 - ring, z);
                if (ring != 0) {
                    enqueueIfLoaded(client.field_1687, origin.field_9181 + ring, z);
                }
            }
        }
    }

    /**
     * Ring-pass enqueue: skips chunks already queued or scanned, appends to the tail, and does not
     * apply the MAX_QUEUED cap.
     */
    private void enqueueIfLoaded(class_638 world, int x, int z) {
        class_1923 pos = new class_1923(x, z);
        if (queued.contains(pos) || loaded.contains(pos)) {
            return;
        }
        if (world.method_2935().method_2857(x, z, class_2806.field_12803, false) != null) {
            queued.add(pos);
            queue.addLast(pos);
        }
    }

    /**
     * Returns false only when hidden-shaft scanning lacks a fully loaded 3x3 block. Every other
     * path returns true, including a chunk that no longer qualifies and has its old finding
     * removed.
     */
    private boolean scanChunk(class_310 client, class_2818 chunk) {
        if (usesHiddenShaftScan() && !isLoadedAround(client.field_1687, chunk.method_12004())) {
            results.remove(chunk.method_12004());
            return false;
        }
        Tally tally;
        if (mode == Mode.NON_RAIDED) {
            tally = scanNonRaided(client.field_1687, chunk);
        } else if (mode == Mode.CUSTOM) {
            tally = scanCustom(client.field_1687, chunk);
        } else {
            // Column stats must be updated before summarizing, because summarizeColumns reads
            // qualifying, which refreshNeighbors has just recomputed for this chunk.
            updateColumnStats(client.field_1687, chunk);
            tally = mode == Mode.CLASSIC ? scanClassic(client.field_1687, chunk) : scanAdvanced(client.field_1687, chunk);
            tally.applyColumns(summarizeColumns(chunk.method_12004()));
        }
        // Only ADVANCED blends in the profiler's score, summary and evidence, after the mode scan
        // and before the report decision.
        if (mode == Mode.ADVANCED) {
            tally.applyAdvanced(advancedScanner.profileChunk(chunk));
        }
        if (!tally.shouldReport(mode)) {
            results.remove(chunk.method_12004());
            return true;
        }
        class_1923 chunkPos = chunk.method_12004();
        Finding result = new Finding(
                tally.describe(mode),
                tally.score(mode),
                tally.spawners > 0,
                tally.confidence(mode),
                tally.evidencePoints());

        // A rescan keeps the old finding when it scores at least as high and does not newly add a
        // spawner. Old 30 without a spawner and new 20 with one: replaced. Old 30 with a spawner
        // and new 40 without: replaced. Old 30 and new 30: kept.
        Finding existing = results.get(chunkPos);
        if (existing != null && existing.score() >= result.score() && (existing.hasSpawner() || !result.hasSpawner())) {
            return true;
        }

        results.put(chunkPos, result);
        // Re-putting an existing key keeps its slot, so only a new key can push the map past
        // MAX_RESULTS; the earliest key is then evicted.
        while (results.size() > MAX_RESULTS) {
            class_1923 oldest = results.keySet().iterator().next();
            results.remove(oldest);
        }
        // Counts and announces only first-time findings; upgrades of an existing chunk stay
        // silent.
        if (client.field_1724 != null && existing == null) {
            ++detections;
            ChatMessenger.announce(client);
        }
        return true;
    }

    /**
     * Counts spawner blocks plus vertical lines of SHAFT_MIN_HEIGHT; scanChunk then adds the
     * surface column summary.
     */
    private static Tally scanClassic(class_638 world, class_2818 chunk) {
        Tally tally = new Tally();
        countSpawners(chunk, tally);
        countVerticalLines(world, chunk, tally);
        return tally;
    }

    /**
     * The cheap block-entity and block passes run first. The costly world lookups run only for
     * suspicious tallies, except countNetherRoof, which always runs.
     */
    private static Tally scanAdvanced(class_638 world, class_2818 chunk) {
        Tally tally = new Tally();
        countBlockEntities(chunk, tally);
        countBlocks(world, chunk, tally);
        // The gate needs at least four shulker-type entities, a base score of 8, or high activity;
        // two storage entities alone give baseScore 8 and open it.
        if (tally.isSuspicious()) {
            countVerticalLines(world, chunk, tally);
            countTunnels(world, chunk, tally);
            countCoveredEntrances(world, chunk, tally);
            countDripstone(world, chunk, tally);
            countEntities(world, chunk, tally);
        }
        countNetherRoof(world, chunk, tally);
        return tally;
    }

    /**
     * Reports a chunk's solid pillars only when no open shaft of the same height exists in the 3x3
     * around it. Otherwise it returns an empty tally, which shouldReport rejects.
     */
    private static Tally scanNonRaided(class_638 world, class_2818 chunk) {
        Tally tally = new Tally();
        scanVerticalLines(world, chunk, tally, SHAFT_MIN_HEIGHT);
        return tally.verticalLines != 0 && !hasShaftNear(world, chunk.method_12004(), SHAFT_MIN_HEIGHT) ? tally : new Tally();
    }

    private Tally scanCustom(class_638 world, class_2818 chunk) {
        Tally tally = new Tally();
        // The remove both tests and consumes the grace mark, so each chunk loaded during grace
        // gets scanChunkBelow with 0 once; later scans use scanChunk.
        boolean grace = settings.active().teleportGraceScan && graceChunks.remove(chunk.method_12004());
        BlockScanConfigs.ScanResult presetResult = grace ? settings.scanChunkBelow(chunk, 0) : settings.scanChunk(chunk);
        if (presetResult.matched()) {
            tally.hasMatch = true;
            tally.matchText = String.join(", ", presetResult.matches());
        }
        BlockScanConfigs.Config active = settings.active();
        if (active.hiddenShaft) {
            scanVerticalLines(world, chunk, tally, active.shaftLength);
            // With an open shaft nearby the pillars are discarded, but a preset match still
            // reports.
            if (tally.verticalLines > 0 && hasShaftNear(world, chunk.method_12004(), active.shaftLength)) {
                tally.verticalLines = 0;
            }
        }
        return tally;
    }

    /**
     * graceUntil is 0 after clearAll, so this stays false until a qualifying jump sets it; the
     * bound is inclusive.
     */
    private boolean isTeleportGraceActive() {
        return settings.active().teleportGraceScan && System.currentTimeMillis() <= graceUntil;
    }

    /**
     * Records compare component by component, so changed is true when any count or evidence point
     * differs, and also when there were no previous stats.
     */
    private void updateColumnStats(class_638 world, class_2818 chunk) {
        class_1923 pos = chunk.method_12004();
        ColumnStats next = computeColumnStats(world, chunk);
        ColumnStats previous = columnStats.put(pos, next);
        refreshNeighbors(world, pos, !next.equals(previous));
    }

    /**
     * Removing stats can disqualify up to four 2x2 groups, so neighbours are refreshed only when
     * stats existed.
     */
    private void clearColumnStats(class_638 world, class_1923 pos) {
        if (columnStats.remove(pos) != null) {
            refreshNeighbors(world, pos, true);
        }
    }

    // Re-evaluates every 2x2 chunk group that contains pos and requeues its other chunks when it changes.
    private void refreshNeighbors(class_638 world, class_1923 pos, boolean changed) {
        // The pivots are the lower-corner chunks of the four groups; for pos (5,7) they are (4,6),
        // (4,7), (5,6) and (5,7). A requeue happens on a qualification flip, or on any stats
        // change inside a group that still qualifies.
        for (int dx = -1; dx <= 0; ++dx) {
            for (int dz = -1; dz <= 0; ++dz) {
                class_1923 pivot = new class_1923(pos.field_9181 + dx, pos.field_9180 + dz);
                boolean wasQualifying = qualifying.contains(pivot);
                boolean isQualifying = isSurfaceCovered(world, pivot);
                if (isQualifying) {
                    qualifying.add(pivot);
                } else {
                    qualifying.remove(pivot);
                }
                if (wasQualifying != isQualifying || (isQualifying && changed)) {
                    enqueueOthers(world, pivot, pos);
                }
            }
        }
    }

    /**
     * A group qualifies when all four chunks are present and have stats with at least one column,
     * and every column's top passes the check computeColumnStats uses for surfaceColumns. A
     * neighbour not yet scanned has no stats, so the group fails until that neighbour is scanned.
     */
    private boolean isSurfaceCovered(class_638 world, class_1923 pos) {
        for (int dx = 0; dx <= 1; ++dx) {
            for (int dz = 0; dz <= 1; ++dz) {
                class_1923 neighbor = new class_1923(pos.field_9181 + dx, pos.field_9180 + dz);
                if (world.method_2935().method_2857(neighbor.field_9181, neighbor.field_9180, class_2806.field_12803, false) == null) {
                    return false;
                }
                ColumnStats stats = columnStats.get(neighbor);
                if (stats == null || stats.columns() == 0 || stats.surfaceColumns() != stats.columns()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Follows the same cap and duplicate rules as enqueue, except the history entry is removed
     * only after the add succeeds. exclude is the chunk that triggered the refresh.
     */
    private void enqueueOthers(class_638 world, class_1923 pivot, class_1923 exclude) {
        for (int dx = 0; dx <= 1; ++dx) {
            for (int dz = 0; dz <= 1; ++dz) {
                class_1923 pos = new class_1923(pivot.field_9181 + dx, pivot.field_9180 + dz);
                if (pos.equals(exclude)) {
                    continue;
                }
                if (world.method_2935().method_2857(pos.field_9181, pos.field_9180, class_2806.field_12803, false) == null) {
                    continue;
                }
                if (queued.size() >= MAX_QUEUED || !queued.add(pos)) {
                    continue;
                }
                loaded.remove(pos);
                queue.addFirst(pos);
            }
        }
    }

    /**
     * Among the qualifying groups containing pos, picks the one with the most columns in total; a
     * tie keeps the first found in dx, dz order. A qualifying group has a column in each of its
     * four chunks, so a hit has at least 4 columns and carries up to 24 evidence points.
     */
    private ColumnSummary summarizeColumns(class_1923 pos) {
        ColumnSummary best = ColumnSummary.NONE;
        for (int dx = -1; dx <= 0; ++dx) {
            for (int dz = -1; dz <= 0; ++dz) {
                class_1923 pivot = new class_1923(pos.field_9181 + dx, pos.field_9180 + dz);
                if (!qualifying.contains(pivot)) {
                    continue;
                }
                int columns = 0;
                List<class_2338> evidence = new ArrayList<>();
                for (int ox = 0; ox <= 1; ++ox) {
                    for (int oz = 0; oz <= 1; ++oz) {
                        ColumnStats stats = columnStats.get(new class_1923(pivot.field_9181 + ox, pivot.field_9180 + oz));
                        if (stats != null) {
                            columns += stats.columns();
                            evidence.addAll(stats.evidence());
                        }
                    }
                }
                if (columns > best.columns()) {
                    best = new ColumnSummary(columns, List.copyOf(evidence));
                }
            }
        }
        return best;
    }

    /**
     * Records, for each of the 256 columns, the highest y holding a block isKelpLike accepts. A
     * section is skipped when it is null, when method_38292 holds, or when method_19523 with
     * isKelpLike fails. Column index is (x << 4) | z, so x = 2, z = 3 maps to 35.
     */
    private static ColumnStats computeColumnStats(class_638 world, class_2818 chunk) {
        int[] tops = new int[16 * 16];
        Arrays.fill(tops, Integer.MIN_VALUE);
        class_2826[] sections = chunk.method_12006();
        for (int sectionIndex = 0; sectionIndex < sections.length; ++sectionIndex) {
            class_2826 section = sections[sectionIndex];
            if (section == null || section.method_38292() || !section.method_19523(ChunkScanner::isKelpLike)) {
                continue;
            }
            // Shifting left by 4 multiplies by 16, so section coordinate -4 gives baseY -64.
            int baseY = chunk.method_31604(sectionIndex) << 4;
            for (int x = 0; x < 16; ++x) {
                for (int y = 0; y < 16; ++y) {
                    for (int z = 0; z < 16; ++z) {
                        if (isKelpLike(section.method_12254(x, y, z))) {
                            int column = (x << 4) | z;
                            tops[column] = Math.max(tops[column], baseY + y);
                        }
                    }
                }
            }
        }

        int columns = 0;
        int surfaceColumns = 0;
        List<class_2338> evidence = new ArrayList<>();
        for (int x = 0; x < 16; ++x) {
            for (int z = 0; z < 16; ++z) {
                int top = tops[(x << 4) | z];
                // A column with no matching block keeps the MIN_VALUE sentinel and is not counted.
                if (top == Integer.MIN_VALUE) {
                    continue;
                }
                ++columns;
                class_2338 pos = new class_2338(chunk.method_12004().method_8326() + x, top, chunk.method_12004().method_8328() + z);
                // A column is a surface column when the block above its top passes method_26215.
                // Only the first MAX_SAMPLE_POINTS such tops are kept as evidence.
                if (world.method_8320(pos.method_10084()).method_26215()) {
                    ++surfaceColumns;
                    if (evidence.size() < MAX_SAMPLE_POINTS) {
                        evidence.add(pos);
                    }
                }
            }
        }
        return new ColumnStats(columns, surfaceColumns, List.copyOf(evidence));
    }

    private static boolean isKelpLike(class_2680 state) {
        return state.method_27852(class_2246.field_9993) || state.method_27852(class_2246.field_10463);
    }

    /**
     * Each block entity lands in at most one bucket, tested in the order shulker, storage,
     * machine, utility. Shulker positions are held back and become evidence only when there are at
     * least four, the same threshold scoring uses.
     */
    private static void countBlockEntities(class_2818 chunk, Tally tally) {
        List<class_2338> shulkers = new ArrayList<>();
        for (class_2586 blockEntity : chunk.method_12214().values()) {
            class_2248 block = blockEntity.method_11010().method_26204();
            if (block instanceof class_2480) {
                shulkers.add(blockEntity.method_11016());
                continue;
            }
            if (isStorage(block)) {
                ++tally.storage;
                tally.addEvidence(blockEntity.method_11016());
                continue;
            }
            if (isMachine(block)) {
                ++tally.machines;
                tally.addEvidence(blockEntity.method_11016());
                continue;
            }
            if (isUtilityBlock(block)) {
                ++tally.utilityEntities;
                tally.addEvidence(blockEntity.method_11016());
            }
        }
        tally.shulkers = shulkers.size();
        if (tally.shulkers >= 4) {
            for (class_2338 pos : shulkers) {
                tally.addEvidence(pos);
            }
        }
    }

    /**
     * Only sections where method_19523 with isInterestingBlock passes are walked. The spawners,
     * cobbledDeepslate, placedMarkers, farms, rotatedDeepslate, amethystClusters and growth
     * counters therefore only see blocks in sections that also hold a rare-anchor, base, redstone
     * or light block.
     */
    private static void countBlocks(class_638 world, class_2818 chunk, Tally tally) {
        class_2826[] sections = chunk.method_12006();
        for (int sectionIndex = 0; sectionIndex < sections.length; ++sectionIndex) {
            class_2826 section = sections[sectionIndex];
            if (section == null || section.method_38292() || !section.method_19523(ChunkScanner::isInterestingBlock)) {
                continue;
            }

            int baseY = chunk.method_31604(sectionIndex) << 4;
            for (int x = 0; x < 16; ++x) {
                for (int y = 0; y < 16; ++y) {
                    for (int z = 0; z < 16; ++z) {
                        class_2680 state = section.method_12254(x, y, z);
                        class_2248 block = state.method_26204();
                        // Outside the Nether this block counts neither as a rare anchor nor as a base block.
                        boolean allowRare = block != class_2246.field_23152
                                || world.method_27983() == class_1937.field_25180;
                        // One block can raise several counters but adds only one evidence point:
                        // field_10524 counts as both redstone and light, and field_23261 as both
                        // rare anchor and base block. amethystClusters and growth add no evidence.
                        boolean contributes = false;

                        if (block == class_2246.field_10260) {
                            ++tally.spawners;
                            contributes = true;
                        }
                        if (allowRare && isRareAnchor(block)) {
                            ++tally.rareAnchors;
                            contributes = true;
                        }
                        if (allowRare && isBaseBlock(block)) {
                            ++tally.baseBlocks;
                            contributes = true;
                        }
                        if (isRedstone(block)) {
                            ++tally.redstone;
                            contributes = true;
                        }
                        if (isLight(block)) {
                            ++tally.lights;
                            contributes = true;
                        }
                        if (block == class_2246.field_29031) {
                            ++tally.cobbledDeepslate;
                            contributes = true;
                        }
                        if (isPlacedMarker(block)) {
                            ++tally.placedMarkers;
                            contributes = true;
                        }
                        if (isFarm(block)) {
                            ++tally.farms;
                            contributes = true;
                        }
                        if (isRotatedDeepslate(state)) {
                            ++tally.rotatedDeepslate;
                            contributes = true;
                        }
                        if (block == class_2246.field_27161) {
                            ++tally.amethystClusters;
                        }
                        if (isGrowth(block)) {
                            ++tally.growth;
                        }
                        if (contributes) {
                            tally.addEvidence(new class_2338(
                                    chunk.method_12004().method_8326() + x,
                                    baseY + y,
                                    chunk.method_12004().method_8328() + z));
                        }
                    }
                }
            }
        }
    }

    private static boolean isInterestingBlock(class_2680 state) {
        class_2248 block = state.method_26204();
        return isRareAnchor(block)
                || isBaseBlock(block)
                || isRedstone(block)
                || isLight(block);
    }

    private static boolean isStorage(class_2248 block) {
        return block == class_2246.field_10034 || block == class_2246.field_10380 || block == class_2246.field_16328;
    }

    private static boolean isMachine(class_2248 block) {
        return block == class_2246.field_10312
                || block == class_2246.field_10181
                || block == class_2246.field_16333
                || block == class_2246.field_16334
                || block == class_2246.field_10333
                || block == class_2246.field_10327
                || block == class_2246.field_10200
                || block == class_2246.field_10228;
    }

    /**
     * Matches either the listed blocks or registry path suffixes, so any block whose path ends in
     * "_sign" or "_banner" counts.
     */
    private static boolean isUtilityBlock(class_2248 block) {
        String name = class_7923.field_41175.method_10221(block).method_12832();
        return block == class_2246.field_16330 || block == class_2246.field_10223 || block == class_2246.field_40276
                || block == class_2246.field_20422 || name.endsWith("_sign") || name.endsWith("_hanging_sign")
                || name.endsWith("_banner");
    }

    private static boolean isBaseBlock(class_2248 block) {
        return block instanceof class_2244
                || block == class_2246.field_9980
                || block == class_2246.field_10535
                || block == class_2246.field_10105
                || block == class_2246.field_10414
                || block == class_2246.field_23261
                || block == class_2246.field_23152;
    }

    private static boolean isRareAnchor(class_2248 block) {
        return block == class_2246.field_10327 || block == class_2246.field_23261 || block == class_2246.field_23152;
    }

    private static boolean isRedstone(class_2248 block) {
        return block == class_2246.field_10560
                || block == class_2246.field_10615
                || block == class_2246.field_10282
                || block == class_2246.field_10450
                || block == class_2246.field_10377
                || block == class_2246.field_10091
                || block == class_2246.field_10524
                || block == class_2246.field_22422
                || block == class_2246.field_10179;
    }

    private static boolean isLight(class_2248 block) {
        return block == class_2246.field_16541 || block == class_2246.field_22110 || block == class_2246.field_10455
                || block == class_2246.field_10174 || block == class_2246.field_10524 || block == class_2246.field_10009;
    }

    private static boolean isPlacedMarker(class_2248 block) {
        return block == class_2246.field_9983
                || block == class_2246.field_16492
                || block == class_2246.field_10033
                || block == class_2246.field_27115
                || block == class_2246.field_10576
                || block == class_2246.field_10167
                || block == class_2246.field_10425
                || block == class_2246.field_10025
                || block == class_2246.field_10546
                || block == class_2246.field_23985
                || block instanceof class_2323
                || block instanceof class_2533;
    }

    private static boolean isFarm(class_2248 block) {
        return block == class_2246.field_10362
                || block == class_2246.field_17563
                || block == class_2246.field_10293
                || block == class_2246.field_10609
                || block == class_2246.field_10247
                || block == class_2246.field_10341
                || block == class_2246.field_9974
                || block == class_2246.field_10302
                || block == class_2246.field_46287
                || block == class_2246.field_46286
                || block == class_2246.field_46285
                || block == class_2246.field_46284;
    }

    /**
     * True when the block is field_28888, it has property field_12496, and that property's value
     * is not field_11052.
     */
    private static boolean isRotatedDeepslate(class_2680 state) {
        return state.method_27852(class_2246.field_28888) && state.method_28498(class_2741.field_12496)
                && state.method_11654(class_2741.field_12496) != class_2350.class_2351.field_11052;
    }

    private static boolean isGrowth(class_2248 block) {
        return block == class_2246.field_9993
                || block == class_2246.field_10463
                || block == class_2246.field_10597
                || block == class_2246.field_28675
                || block == class_2246.field_28676
                || block == class_2246.field_22123
                || block == class_2246.field_22124
                || block == class_2246.field_23078
                || block == class_2246.field_23079;
    }

    // Counts straight two-high walkways of at least MIN_TUNNEL_LENGTH blocks along both axes.
    private static void countTunnels(class_638 world, class_2818 chunk, Tally tally) {
        class_1923 cp = chunk.method_12004();
        // The bounds leave room for the y - 1 and y + 2 reads in isTunnelCell: the floor stays at
        // or above the world bottom and y + 2 stays at or below method_31600() - 1, with 32 as a
        // further cap.
        int minY = Math.max(MIN_Y, world.method_31607() + 1);
        int maxY = Math.min(32, world.method_31600() - 3);
        class_2338.class_2339 pos = new class_2338.class_2339();

        for (int y = minY; y <= maxY; ++y) {
            // Rows z = 1..14 keep the z ± 1 wall reads inside the chunk. Each row is walked along
            // x, and a run closes at the first non-cell.
            for (int z = 1; z < 15; ++z) {
                int run = 0;
                for (int x = 0; x < 16; ++x) {
                    int wx = cp.method_8326() + x, wz = cp.method_8328() + z;
                    if (isTunnelCell(world, pos, wx, y, wz, true)) {
                        ++run;
                    } else {
                        // The run ended at the previous x. Cells at world x 100..109, broken at
                        // 110, give a run of 10 ending at 109.
                        addRun(tally, run, wx - 1, y, wz, true);
                        run = 0;
                    }
                }
                // A run reaching the last column is closed here, with method_8327 as its end.
                addRun(tally, run, cp.method_8327(), y, cp.method_8328() + z, true);
            }
            for (int x = 1; x < 15; ++x) {
                int run = 0;
                for (int z = 0; z < 16; ++z) {
                    int wx = cp.method_8326() + x, wz = cp.method_8328() + z;
                    if (isTunnelCell(world, pos, wx, y, wz, false)) {
                        ++run;
                    } else {
                        addRun(tally, run, wx, y, wz - 1, false);
                        run = 0;
                    }
                }
                addRun(tally, run, cp.method_8326() + x, y, cp.method_8329(), false);
            }
        }
    }

    /**
     * Counts a run of at least MIN_TUNNEL_LENGTH and places evidence near its middle: end 109 with
     * a run of 10 gives x = 104. Shorter runs add nothing.
     */
    private static void addRun(Tally tally, int run, int endX, int y, int endZ, boolean xAxis) {
        if (run >= MIN_TUNNEL_LENGTH) {
            ++tally.tunnels;
            int sx = xAxis ? endX - run / 2 : endX;
            int sz = xAxis ? endZ : endZ - run / 2;
            tally.addEvidence(new class_2338(sx, y, sz));
        }
    }

    /**
     * A cell is two stacked method_26215 blocks with solid blocks below and above. At least three
     * of the four side blocks across the run axis must be solid, so a tunnel may have one open
     * side.
     */
    private static boolean isTunnelCell(class_638 world, class_2338.class_2339 pos, int x, int y, int z, boolean xAxis) {
        if (!world.method_8320(pos.method_10103(x, y, z)).method_26215()
                || !world.method_8320(pos.method_10103(x, y + 1, z)).method_26215()
                || !isSolidWall(world.method_8320(pos.method_10103(x, y - 1, z)))
                || !isSolidWall(world.method_8320(pos.method_10103(x, y + 2, z)))) {
            return false;
        }
        int walls = 0;
        if (xAxis) {
            walls += isSolidWall(world.method_8320(pos.method_10103(x, y, z - 1))) ? 1 : 0;
            walls += isSolidWall(world.method_8320(pos.method_10103(x, y + 1, z - 1))) ? 1 : 0;
            walls += isSolidWall(world.method_8320(pos.method_10103(x, y, z + 1))) ? 1 : 0;
            walls += isSolidWall(world.method_8320(pos.method_10103(x, y + 1, z + 1))) ? 1 : 0;
        } else {
            walls += isSolidWall(world.method_8320(pos.method_10103(x - 1, y, z))) ? 1 : 0;
            walls += isSolidWall(world.method_8320(pos.method_10103(x - 1, y + 1, z))) ? 1 : 0;
            walls += isSolidWall(world.method_8320(pos.method_10103(x + 1, y, z))) ? 1 : 0;
            walls += isSolidWall(world.method_8320(pos.method_10103(x + 1, y + 1, z))) ? 1 : 0;
        }
        return walls >= 3;
    }

    private static boolean isSolidWall(class_2680 state) {
        return !state.method_26215() && state.method_26227().method_15769() && state.method_26225();
    }

    private static void countCoveredEntrances(class_638 world, class_2818 chunk, Tally tally) {
        class_1923 cp = chunk.method_12004();
        // Keeping the floor at least bottom + MIN_CEILING_DEPTH keeps the four reads below the
        // floor inside the world; a bottom of -64 gives max(1, -60) = 1.
        int minCellar = Math.max(1, world.method_31607() + MIN_CEILING_DEPTH);
        int maxCellar = Math.min(MAX_Y, world.method_31600() - 1);
        class_2338.class_2339 pos = new class_2338.class_2339();

        for (int x = 1; x < 15; ++x) {
            int wx = cp.method_8326() + x;
            for (int z = 1; z < 15; ++z) {
                int wz = cp.method_8328() + z;
                // floor is one below method_12005 for field_13203, and the scan looks downward
                // from that block.
                int floor = chunk.method_12005(class_2902.class_2903.field_13203, x, z) - 1;
                if (floor < minCellar || floor > maxCellar) {
                    continue;
                }
                if (!isSolidFullBlock(world.method_8320(pos.method_10103(wx, floor, wz)))) {
                    continue;
                }
                boolean covered = true;
                // Each of the four blocks directly beneath the floor block must be an
                // isCeilingCandidate: a method_26215 block with no fluid and at least three solid
                // full horizontal neighbours.
                for (int up = 1; up <= MIN_CEILING_DEPTH; ++up) {
                    if (!isCeilingCandidate(world, pos, wx, floor - up, wz)) {
                        covered = false;
                        break;
                    }
                }
                if (covered) {
                    ++tally.coveredEntrances;
                    tally.addEvidence(new class_2338(wx, floor, wz));
                }
            }
        }
    }

    private static boolean isCeilingCandidate(class_638 world, class_2338.class_2339 pos, int x, int y, int z) {
        class_2680 state = world.method_8320(pos.method_10103(x, y, z));
        if (!state.method_26215() || !state.method_26227().method_15769()) {
            return false;
        }

        int solid = 0;
        for (int[] offset : NEIGHBOR_OFFSETS) {
            if (isSolidFullBlock(world.method_8320(pos.method_10103(x + offset[0], y, z + offset[1])))) {
                ++solid;
            }
        }
        return solid >= 3;
    }

    /**
     * Counts every vertical run of field_28048 at least MIN_DRIPSTONE_RUN long in each column.
     * Evidence goes at the lowest block of each run.
     */
    private static void countDripstone(class_638 world, class_2818 chunk, Tally tally) {
        class_1923 cp = chunk.method_12004();
        int minY = Math.max(MIN_Y, world.method_31607());
        int maxY = Math.min(MAX_Y, world.method_31600() - 1);
        class_2338.class_2339 pos = new class_2338.class_2339();

        for (int x = 0; x < 16; ++x) {
            int wx = cp.method_8326() + x;
            for (int z = 0; z < 16; ++z) {
                int wz = cp.method_8328() + z;
                int run = 0;
                int start = minY;
                for (int y = minY; y <= maxY; ++y) {
                    if (world.method_8320(pos.method_10103(wx, y, wz)).method_27852(class_2246.field_28048)) {
                        if (run == 0) {
                            start = y;
                        }
                        ++run;
                    } else {
                        if (run >= MIN_DRIPSTONE_RUN) {
                            ++tally.longDripstone;
                            tally.addEvidence(new class_2338(wx, start, wz));
                        }
                        run = 0;
                    }
                }
                // A run still open at maxY is closed after the loop, so it is not lost.
                if (run >= MIN_DRIPSTONE_RUN) {
                    ++tally.longDripstone;
                    tally.addEvidence(new class_2338(wx, start, wz));
                }
            }
        }
    }

    /**
     * Queries entities that pass isBaseEntity inside the chunk's full-height box. Each one whose
     * method_31481 is false adds one count and one evidence point at its block position.
     */
    private static void countEntities(class_638 world, class_2818 chunk, Tally tally) {
        class_1923 cp = chunk.method_12004();
        class_238 area = new class_238(cp.method_8326(), world.method_31607(), cp.method_8328(),
                cp.method_8326() + 16.0, world.method_31600(), cp.method_8328() + 16.0);
        List<class_1297> near = world.method_8333(null, area, ChunkScanner::isBaseEntity);
        for (class_1297 entity : near) {
            if (!entity.method_31481()) {
                ++tally.baseEntities;
                tally.addEvidence(entity.method_24515());
            }
        }
    }

    /**
     * Runs only in dimension field_25180 when method_31600 exceeds 128. Every block from y = 128
     * up that neither passes method_26215 nor is field_9987 counts once.
     */
    private static void countNetherRoof(class_638 world, class_2818 chunk, Tally tally) {
        if (world.method_27983() != class_1937.field_25180 || world.method_31600() <= 128) {
            return;
        }

        class_1923 cp = chunk.method_12004();
        class_2338.class_2339 pos = new class_2338.class_2339();
        for (int x = 0; x < 16; ++x) {
            int wx = cp.method_8326() + x;
            for (int z = 0; z < 16; ++z) {
                int wz = cp.method_8328() + z;
                for (int y = 128; y < world.method_31600(); ++y) {
                    class_2680 state = world.method_8320(pos.method_10103(wx, y, wz));
                    if (!state.method_26215() && !state.method_27852(class_2246.field_9987)) {
                        ++tally.netherRoof;
                        tally.addEvidence(pos);
                    }
                }
            }
        }
    }

    /**
     * Compares only the registry path of the entity type, by exact name or by the minecart, _boat
     * and _raft patterns.
     */
    private static boolean isBaseEntity(class_1297 entity) {
        String id = class_7923.field_41177.method_10221(entity.method_5864()).method_12832();
        return id.equals("armor_stand")
                || id.equals("item_frame")
                || id.equals("glow_item_frame")
                || id.equals("villager")
                || id.equals("allay")
                || id.contains("minecart")
                || id.endsWith("_boat")
                || id.endsWith("_raft");
    }

    /**
     * Counts every spawner-type block in sections that pass method_19523 with isSpawner; adds no
     * evidence.
     */
    private static void countSpawners(class_2818 chunk, Tally tally) {
        for (class_2826 section : chunk.method_12006()) {
            if (section == null || section.method_38292() || !section.method_19523(ChunkScanner::isSpawner)) {
                continue;
            }
            for (int x = 0; x < 16; ++x) {
                for (int y = 0; y < 16; ++y) {
                    for (int z = 0; z < 16; ++z) {
                        if (isSpawner(section.method_12254(x, y, z))) {
                            ++tally.spawners;
                        }
                    }
                }
            }
        }
    }

    private static boolean isSpawner(class_2680 state) {
        return state.method_26204() == class_2246.field_10260;
    }

    private static void countVerticalLines(class_638 world, class_2818 chunk, Tally tally) {
        scanVerticalLines(world, chunk, tally, SHAFT_MIN_HEIGHT);
    }

    // Counts columns with minimumRun stacked solid blocks that differ from their surroundings.
    private static void scanVerticalLines(class_638 world, class_2818 chunk, Tally tally, int minimumRun) {
        class_1923 cp = chunk.method_12004();
        // An edge column is scanned only when the chunk on that side is present, since
        // isShaftBlock reads the adjacent column through the world; otherwise the bounds shrink to
        // 1..14.
        int minX = isChunkLoaded(world, cp.field_9181 - 1, cp.field_9180) ? 0 : 1;
        int maxX = isChunkLoaded(world, cp.field_9181 + 1, cp.field_9180) ? 15 : 14;
        int minZ = isChunkLoaded(world, cp.field_9181, cp.field_9180 - 1) ? 0 : 1;
        int maxZ = isChunkLoaded(world, cp.field_9181, cp.field_9180 + 1) ? 15 : 14;
        int minY = Math.max(MIN_Y, world.method_31607());
        int maxY = Math.min(MAX_Y, world.method_31600() - 1);
        class_2338.class_2339 pos = new class_2338.class_2339(0, 0, 0);
        class_2338.class_2339 neighbor = new class_2338.class_2339(0, 0, 0);

        for (int x = minX; x <= maxX; ++x) {
            int wx = cp.method_8326() + x;
            for (int z = minZ; z <= maxZ; ++z) {
                int wz = cp.method_8328() + z;
                int run = 0;
                // A column is counted at most once, because the loop breaks at the first run
                // reaching minimumRun. Evidence marks the run's lowest block: minimumRun 20
                // reached at y = 30 gives y = 11.
                for (int y = minY; y <= maxY; ++y) {
                    pos.method_10103(wx, y, wz);
                    if (!isShaftBlock(world, chunk, neighbor, chunk.method_8320(pos), x, y, z, wx, wz)) {
                        run = 0;
                        continue;
                    }
                    if (++run >= minimumRun) {
                        ++tally.verticalLines;
                        tally.addEvidence(new class_2338(wx, y - minimumRun + 1, wz));
                        break;
                    }
                }
            }
        }
    }

    private static boolean isChunkLoaded(class_638 world, int x, int z) {
        return world.method_2935().method_2857(x, z, class_2806.field_12803, false) != null;
    }

    /**
     * Checks the present chunks of the 3x3 block, pos itself included, for any open shaft; an
     * absent neighbour is ignored rather than treated as a hit.
     */
    private static boolean hasShaftNear(class_638 world, class_1923 pos, int minimumRun) {
        for (int dx = -1; dx <= 1; ++dx) {
            for (int dz = -1; dz <= 1; ++dz) {
                class_2818 neighbor = world.method_2935()
                        .method_2857(pos.field_9181 + dx, pos.field_9180 + dz, class_2806.field_12803, false);
                if (neighbor != null && hasShaftInChunk(world, neighbor, minimumRun)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns true at the first column with minimumRun consecutive open cells in [MIN_Y, MAX_Y],
     * clamped to the world; a non-open cell resets the run.
     */
    private static boolean hasShaftInChunk(class_638 world, class_2818 chunk, int minimumRun) {
        class_1923 cp = chunk.method_12004();
        int minY = Math.max(MIN_Y, world.method_31607());
        int maxY = Math.min(MAX_Y, world.method_31600() - 1);
        class_2338.class_2339 pos = new class_2338.class_2339(0, 0, 0);
        class_2338.class_2339 neighbor = new class_2338.class_2339(0, 0, 0);

        for (int x = 0; x < 16; ++x) {
            int wx = cp.method_8326() + x;
            for (int z = 0; z < 16; ++z) {
                int wz = cp.method_8328() + z;
                int run = 0;
                for (int y = minY; y <= maxY; ++y) {
                    pos.method_10103(wx, y, wz);
                    if (!isOpenShaftCell(world, chunk, pos, neighbor, x, z)) {
                        run = 0;
                        continue;
                    }
                    if (++run >= minimumRun) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * An open cell needs a method_26215 block with no fluid and at least three solid full
     * horizontal neighbours. Neighbours inside the chunk are read from the chunk, others from the
     * world.
     */
    private static boolean isOpenShaftCell(class_638 world, class_2818 chunk, class_2338.class_2339 pos, class_2338.class_2339 neighbor, int x, int z) {
        if (!isAirLike(chunk.method_8320(pos))) {
            return false;
        }

        int solid = 0;
        for (int[] offset : NEIGHBOR_OFFSETS) {
            int nx = x + offset[0];
            int nz = z + offset[1];
            neighbor.method_10103(pos.method_10263() + offset[0], pos.method_10264(), pos.method_10260() + offset[1]);
            class_2680 state = nx >= 0 && nx < 16 && nz >= 0 && nz < 16 ? chunk.method_8320(neighbor) : world.method_8320(neighbor);
            if (isSolidFullBlock(state)) {
                ++solid;
            }
        }
        return solid >= 3;
    }

    private static boolean isAirLike(class_2680 state) {
        return state.method_26215() && state.method_26227().method_15769();
    }

    /**
     * All nine chunks of the 3x3 block must be present.
     */
    private static boolean isLoadedAround(class_638 world, class_1923 pos) {
        for (int dx = -1; dx <= 1; ++dx) {
            for (int dz = -1; dz <= 1; ++dz) {
                if (!isChunkLoaded(world, pos.field_9181 + dx, pos.field_9180 + dz)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * A shaft block is solid and full, at least three of its four horizontal neighbours are solid
     * full blocks, and at least three are a different block type. A single column of one material
     * inside another therefore matches, while a uniform mass does not.
     */
    private static boolean isShaftBlock(class_638 world, class_2818 chunk, class_2338.class_2339 neighbor, class_2680 state, int x, int y, int z, int wx, int wz) {
        if (!isSolidFullBlock(state)) {
            return false;
        }

        int solid = 0;
        int differs = 0;
        class_2248 block = state.method_26204();

        for (int[] offset : NEIGHBOR_OFFSETS) {
            int nx = x + offset[0];
            int nz = z + offset[1];
            neighbor.method_10103(wx + offset[0], y, wz + offset[1]);
            class_2680 nearby = nx >= 0 && nx < 16 && nz >= 0 && nz < 16
                    ? chunk.method_8320(neighbor)
                    : world.method_8320(neighbor);
            if (isSolidFullBlock(nearby)) {
                ++solid;
            }
            if (nearby.method_26204() != block) {
                ++differs;
            }
        }

        return solid >= 3 && differs >= 3;
    }

    private static boolean isSolidFullBlock(class_2680 state) {
        return !state.method_26215() && state.method_26227().method_15769() && state.method_26225();
    }

    void render(RenderContext context) {
        class_310 mc = class_310.method_1551();
        if (GuiState.isOpen() || !enabled || results.isEmpty() || mc.field_1724 == null) {
            return;
        }
        // Only class_4597.class_4598 consumers are drawn to, since method_22994 is called on them
        // after all lines are queued.
        if (!(context.consumers() instanceof class_4597.class_4598 immediate)) {
            return;
        }

        class_243 cam = context.camera();
        class_1921 layer = class_1921.method_23594();
        class_4588 buffer = immediate.method_73477(layer);

        for (Map.Entry<class_1923, Finding> entry : results.entrySet()) {
            class_1923 pos = entry.getKey();
            Finding result = entry.getValue();
            double centerX = pos.method_33940();
            double centerZ = pos.method_33942();
            double playerDx = centerX - mc.field_1724.method_23317();
            double playerDz = centerZ - mc.field_1724.method_23321();
            // Distance is measured horizontally from the player to the chunk centre, not from the
            // camera.
            if (playerDx * playerDx + playerDz * playerDz > VIEW_DISTANCE_SQ) {
                continue;
            }

            // Vertices are camera-relative: world coordinates minus the camera position.
            double minX = pos.method_8326() - cam.field_1352;
            double minZ = pos.method_8328() - cam.field_1350;
            double maxX = minX + 16.0;
            double maxZ = minZ + 16.0;
            double minY = MIN_Y - cam.field_1351;
            double maxY = MAX_Y - cam.field_1351;
            float red = 1.0F;
            // A spawner finding takes the spawner colour ahead of any confidence. Otherwise STRONG
            // and LIKELY get their own colours, and any other confidence uses the suspect colour.
            float green = result.hasSpawner() ? SPAWNER_GREEN : (result.confidence() == Confidence.STRONG ? STRONG_GREEN : (result.confidence() == Confidence.LIKELY ? LIKELY_GREEN : SUSPECT_GREEN));
            float blue = result.hasSpawner() ? SPAWNER_BLUE : (result.confidence() == Confidence.STRONG ? STRONG_BLUE : (result.confidence() == Confidence.LIKELY ? LIKELY_BLUE : SUSPECT_BLUE));

            // Each box is two horizontal squares at MIN_Y and MAX_Y joined by four vertical edges.
            drawBox(buffer, minX, minY, minZ, maxX, maxZ, red, green, blue);
            drawBox(buffer, minX, maxY, minZ, maxX, maxZ, red, green, blue);
            drawLine(buffer, minX, minY, minZ, minX, maxY, minZ, red, green, blue);
            drawLine(buffer, maxX, minY, minZ, maxX, maxY, minZ, red, green, blue);
            drawLine(buffer, maxX, minY, maxZ, maxX, maxY, maxZ, red, green, blue);
            drawLine(buffer, minX, minY, maxZ, minX, maxY, maxZ, red, green, blue);
        }

        immediate.method_22994(layer);
    }

    /**
     * Draws a closed horizontal square at height y as four lines.
     */
    private static void drawBox(
            class_4588 buffer,
            double minX,
            double y,
            double minZ,
            double maxX,
            double maxZ,
            float red,
            float green,
            float blue) {
        drawLine(buffer, minX, y, minZ, maxX, y, minZ, red, green, blue);
        drawLine(buffer, maxX, y, minZ, maxX, y, maxZ, red, green, blue);
        drawLine(buffer, maxX, y, maxZ, minX, y, maxZ, red, green, blue);
        drawLine(buffer, minX, y, maxZ, minX, y, minZ, red, green, blue);
    }

    /**
     * Each line adds two vertices with a shared normal equal to the unit direction. Callers pass
     * segments 16 or 160 long, so length is never zero.
     */
    private static void drawLine(
            class_4588 buffer,
            double x1,
            double y1,
            double z1,
            double x2,
            double y2,
            double z2,
            float red,
            float green,
            float blue) {
        double dx = x2 - x1;
        double dy = y2 - y1;
        double dz = z2 - z1;
        double length = Math.sqrt(dx * dx + dy * dy + dz * dz);
        float normalX = (float) (dx / length);
        float normalY = (float) (dy / length);
        float normalZ = (float) (dz / length);

        buffer.method_22912((float) x1, (float) y1, (float) z1)
                .method_22915(red, green, blue, BOX_ALPHA)
                .method_22914(normalX, normalY, normalZ);
        buffer.method_22912((float) x2, (float) y2, (float) z2)
                .method_22915(red, green, blue, BOX_ALPHA)
                .method_22914(normalX, normalY, normalZ);
    }

    /**
     * Leaves enabled, mode, detections and scanCooldown as they are. settleUntil is zeroed, so a
     * caller that wants a wait sets it afterwards, as tick and onWorldChange do.
     */
    private void clearAll() {
        queue.clear();
        queued.clear();
        loaded.clear();
        results.clear();
        columnStats.clear();
        qualifying.clear();
        advancedScanner.resetForWorld(class_310.method_1551().field_1687);
        settleUntil = 0L;
        graceChunks.clear();
        graceUntil = 0L;
        teleportOrigin = null;
    }

    /**
     * One reported chunk: summary text, score, spawner flag, confidence and up to MAX_EVIDENCE
     * evidence points.
     */
    @Environment(EnvType.CLIENT)
    private record Finding(String summary, int score, boolean hasSpawner, Confidence confidence, List<class_2338> evidencePoints) {
    }

    /**
     * isKelpLike column counts: columns with any matching block, how many of them have a
     * method_26215 block above their top, and up to MAX_SAMPLE_POINTS of those tops.
     */
    @Environment(EnvType.CLIENT)
    private record ColumnStats(int columns, int surfaceColumns, List<class_2338> evidence) {
    }

    @Environment(EnvType.CLIENT)
    private record ColumnSummary(int columns, List<class_2338> evidence) {
        /**
         * Has zero columns, so any qualifying group replaces it.
         */
        private static final ColumnSummary NONE = new ColumnSummary(0, List.of());
    }

    /**
     * Mutable counters filled by one chunk scan, which scanChunk then asks for the report
     * decision, score, confidence and description in the active mode.
     */
    @Environment(EnvType.CLIENT)
    private static final class Tally {
        private final Set<class_2338> evidenceSet = new LinkedHashSet<>();
        private int spawners;
        private int verticalLines;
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
        private int netherRoof;
        private int rareAnchors;

        private int advancedScore;
        private String advancedSummary;
        private boolean hasMatch;
        private String matchText;

        /**
         * Stores method_10062 of pos. The set keeps first-insertion order and ignores duplicates,
         * and nothing more is added once MAX_EVIDENCE is reached.
         */
        void addEvidence(class_2338 pos) {
            if (evidenceSet.size() < MAX_EVIDENCE) {
                evidenceSet.add(pos.method_10062());
            }
        }

        void applyAdvanced(ChunkUpdateProfiler.ProfileResult profile) {
            advancedScore = profile.score();
            advancedSummary = profile.summary();
            for (class_2338 pos : profile.evidence()) {
                addEvidence(pos);
            }
        }

        List<class_2338> evidencePoints() {
            return List.copyOf(evidenceSet);
        }

        /**
         * Stores the column total of the best qualifying group, which is 0 when there is none.
         */
        void applyColumns(ColumnSummary summary) {
            surfaceKelp = summary.columns();
            for (class_2338 pos : summary.evidence()) {
                addEvidence(pos);
            }
        }

        /**
         * CLASSIC, NON_RAIDED and CUSTOM report on any positive signal. ADVANCED reports on
         * surface columns, 4+ shulkers, 4+ roof blocks or high activity, and otherwise needs
         * breadth plus weight. Storage 3 and baseBlocks 2 give 2 categories and base 12 + 4 = 16,
         * so they report; machines 2 alone gives 1 category and base 6, so it does not.
         */
        boolean shouldReport(Mode mode) {
            if (mode == Mode.CLASSIC) {
                return spawners > 0 || verticalLines > 0 || surfaceKelp > 0;
            }
            if (mode == Mode.NON_RAIDED) {
                return verticalLines > 0;
            }
            if (mode == Mode.CUSTOM) {
                return hasMatch || verticalLines > 0;
            }
            if (surfaceKelp > 0 || shulkers >= 4 || netherRoof >= 4 || isHighActivity()) {
                return true;
            }
            int categories = countCategories();
            int base = baseScore();
            if (categories >= 2 && base >= 12) {
                return true;
            }
            if (categories >= 1 && base >= 8 && advancedScore >= 8) {
                return true;
            }
            // Deepslate signals never suffice alone; they also need a profiler score of at least 8
            // and one category.
            return (cobbledDeepslate >= 4 || rotatedDeepslate >= 3) && advancedScore >= 8 && categories >= 1;
        }

        /**
         * CLASSIC with one spawner and 9 surface columns scores 10 + min(20 + 9 / 4, 28) = 32. The
         * column bonus tops out at 28 from 32 columns upward.
         */
        int score(Mode mode) {
            if (mode == Mode.CLASSIC) {
                return spawners * 10
                        + verticalLines * 10
                        + (surfaceKelp > 0 ? Math.min(20 + surfaceKelp / 4, 28) : 0);
            }
            if (mode == Mode.NON_RAIDED) {
                return Math.min(verticalLines * 20, 60);
            }
            // A preset match is worth 24 and each hidden shaft 20, with shafts capped at 60, so a
            // match with one shaft gives 44.
            if (mode == Mode.CUSTOM) {
                return (hasMatch ? 24 : 0) + Math.min(verticalLines * 20, 60);
            }
            // ADVANCED sums baseScore with capped bonuses, and most signals count only past a
            // minimum: tunnels add nothing for 1, 4 for 2, and at most 6.
            return baseScore()
                    + Math.min(rareAnchors * 12, 36)
                    + Math.min(spawners * 2, 4)
                    + (tunnels >= 2 ? Math.min(tunnels * 2, 6) : 0)
                    + (verticalLines >= 2 ? Math.min(verticalLines * 2, 6) : 0)
                    + (coveredEntrances >= 2 ? Math.min(coveredEntrances * 2, 6) : 0)
                    + (baseEntities >= 3 ? Math.min(baseEntities, 6) : 0)
                    + (cobbledDeepslate >= 4 ? Math.min(cobbledDeepslate / 2, 8) : 0)
                    + (placedMarkers >= 8 ? Math.min(placedMarkers / 3, 6) : 0)
                    + (farms >= 12 ? Math.min(farms / 4, 6) : 0)
                    + (rotatedDeepslate >= 3 ? Math.min(rotatedDeepslate * 2, 8) : 0)
                    + (netherRoof >= 4 ? Math.min(12 + netherRoof / 2, 24) : 0)
                    + (surfaceKelp > 0 ? Math.min(20 + surfaceKelp / 4, 28) : 0)
                    + advancedBonus();
        }

        /**
         * Storage 2 (8) plus machines 1 (3) plus redstone 15 capped at 10 gives 21. Fewer than 2
         * utility entities or fewer than 3 lights add nothing.
         */
        private int baseScore() {
            return Math.min(storage * 4, 20)
                    + (shulkers >= 4 ? Math.min(shulkers * 6, 30) : 0)
                    + Math.min(machines * 3, 15)
                    + (utilityEntities >= 2 ? Math.min(utilityEntities, 6) : 0)
                    + Math.min(baseBlocks * 2, 12)
                    + Math.min(redstone, 10)
                    + (lights >= 3 ? Math.min(lights, 6) : 0);
        }

        /**
         * Counts how many distinct kinds of base evidence pass their own thresholds, from 0 to 7.
         */
        private int countCategories() {
            int categories = 0;
            if (storage > 0) {
                ++categories;
            }
            if (shulkers >= 4) {
                ++categories;
            }
            if (machines >= 2) {
                ++categories;
            }
            if (utilityEntities >= 2) {
                ++categories;
            }
            if (baseBlocks >= 2) {
                ++categories;
            }
            if (redstone >= 2) {
                ++categories;
            }
            if (lights >= 3) {
                ++categories;
            }
            return categories;
        }

        /**
         * Any single signal this large counts as high activity on its own.
         */
        private boolean isHighActivity() {
            return storage >= 5 || machines >= 6 || redstone >= 12 || baseBlocks >= 8;
        }

        private boolean isSuspicious() {
            return shulkers >= 4 || baseScore() >= 8 || isHighActivity();
        }

        private int advancedBonus() {
            // The bonus from the packet profiler counts only when at least one base category is present,
            // and it is capped at 8.
            return countCategories() > 0 ? Math.min(advancedScore, 8) : 0;
        }

        /**
         * Shulkers or roof blocks at 4 or more confirm regardless of score; otherwise 36+ is
         * STRONG and 20+ LIKELY. NON_RAIDED with one line scores 20, LIKELY; two lines score 40,
         * STRONG.
         */
        Confidence confidence(Mode mode) {
            if (shulkers >= 4 || netherRoof >= 4) {
                return Confidence.CONFIRMED;
            }
            int computed = score(mode);
            if (computed >= 36) {
                return Confidence.STRONG;
            }
            return computed >= 20 ? Confidence.LIKELY : Confidence.SUSPECT;
        }

        /**
         * CLASSIC, NON_RAIDED and CUSTOM list only their own signals. ADVANCED prefixes confidence
         * and score, lists each positive counter, shows verticalLines as covered-shafts, and
         * appends the profiler summary.
         */
        String describe(Mode mode) {
            if (mode == Mode.CLASSIC) {
                ArrayList<String> parts = new ArrayList<>();
                addCount(parts, "spawners", spawners);
                addCount(parts, "vertical-lines", verticalLines);
                addCount(parts, "surface-kelp-2x2", surfaceKelp);
                return String.join(", ", parts);
            }
            if (mode == Mode.NON_RAIDED) {
                return "hidden-shafts=" + verticalLines;
            }
            if (mode == Mode.CUSTOM) {
                List<String> parts = new ArrayList<>();
                if (hasMatch && matchText != null && !matchText.isBlank()) {
                    parts.add(matchText);
                }
                addCount(parts, "hidden-shafts", verticalLines);
                return String.join(", ", parts);
            }
            List<String> parts = new ArrayList<>();
            addCount(parts, "storage", storage);
            if (shulkers >= 4) {
                addCount(parts, "shulkers", shulkers);
            }
            addCount(parts, "machines", machines);
            addCount(parts, "utility-entities", utilityEntities);
            addCount(parts, "base-blocks", baseBlocks);
            addCount(parts, "redstone", redstone);
            addCount(parts, "lights", lights);
            addCount(parts, "tunnels", tunnels);
            addCount(parts, "covered-shafts", verticalLines);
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
            addCount(parts, "nether-roof-blocks", netherRoof);
            addCount(parts, "rare-anchors", rareAnchors);
            addCount(parts, "spawners", spawners);
            if (advancedSummary != null) {
                parts.add(advancedSummary);
            }
            return "confidence=" + confidence(mode).label + ", score=" + score(mode) + ", " + String.join(", ", parts);
        }

        /**
         * Zero counts are omitted.
         */
        private static void addCount(List<String> parts, String label, int count) {
            if (count > 0) {
                parts.add(label + "=" + count);
            }
        }
    }

    /**
     * Ordered from weakest to strongest; label is the text describe prints.
     */
    @Environment(EnvType.CLIENT)
    private enum Confidence {
        SUSPECT("suspect"),
        LIKELY("likely"),
        STRONG("strong"),
        CONFIRMED("confirmed");

        private final String label;

        private Confidence(String label) {
            this.label = label;
        }
    }

    /**
     * label is a display string, separate from the constant name that fromName matches.
     */
    @Environment(EnvType.CLIENT)
    enum Mode {
        CLASSIC("Classic"),
        ADVANCED("Sus Chunk"),
        NON_RAIDED("Non-Raided"),
        CUSTOM("Custom");

        final String label;

        private Mode(String label) {
            this.label = label;
        }

        /**
         * Cycles CLASSIC, ADVANCED, NON_RAIDED, CUSTOM and back to CLASSIC.
         */
        Mode next() {
            return switch (this) {
                case CLASSIC -> ADVANCED;
                case ADVANCED -> NON_RAIDED;
                case NON_RAIDED -> CUSTOM;
                case CUSTOM -> CLASSIC;
            };
        }

        /**
         * Matches the constant name ignoring case, not the label: "non_raided" works, but
         * "Non-Raided" falls back to CLASSIC, as do null and unknown names.
         */
        static Mode fromName(String value) {
            if (value != null) {
                for (Mode candidate : values()) {
                    if (candidate.name().equalsIgnoreCase(value)) {
                        return candidate;
                    }
                }
            }
            return CLASSIC;
        }
    }
}
