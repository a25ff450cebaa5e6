package nz.sysaro.jojobot;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1923;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2818;
import net.minecraft.class_2826;
import net.minecraft.class_310;
import net.minecraft.class_638;

/**
 * Per-chunk counters built from chunk loads and block updates, which profileChunk turns into a
 * score and a summary. The state belongs to one class_638 at a time: any call that sees a
 * different non-null field_1687 wipes it first.
 */
@Environment(EnvType.CLIENT)
final class ChunkUpdateProfiler {
    /**
     * Upper bound on tracked chunks. Past it, statsFor evicts the oldest-created entry.
     */
    private static final int MAX_CACHED_CHUNKS = 4096;
    /**
     * Cap on evidence positions kept per chunk.
     */
    private static final int MAX_SAMPLED_BLOCKS = 32;
    /**
     * A chunk load within this many ms of a teleport or a view distance change is counted against
     * that event.
     */
    private static final long RECENT_WINDOW_MS = 5_000L;
    /**
     * Block updates within this many ms of the chunk's last load count as quick reloads.
     */
    private static final long POST_RELOAD_WINDOW_MS = 1_500L;
    /**
     * 48 squared, i.e. 2304, so it compares directly with the value of method_5707.
     */
    private static final double FAR_DISTANCE_SQ = 48.0 * 48.0;

    /**
     * Insertion order lets the first key serve as the eviction candidate. get does not reorder a
     * LinkedHashMap built this way.
     */
    private final Map<class_1923, ChunkStats> chunkStats = new LinkedHashMap<>();
    private class_638 world;
    private class_243 lastPlayerPos;
    private long lastTeleportTime;
    private long lastRadiusChangeTime;
    /**
     * -1 means no distance has been seen yet, so the first onViewDistanceChanged only records it.
     */
    private int viewDistance = -1;

    void resetForWorld(class_638 world) {
        this.chunkStats.clear();
        this.world = world;
        this.lastPlayerPos = null;
        this.lastTeleportTime = 0L;
        this.lastRadiusChangeTime = 0L;
        this.viewDistance = -1;
    }

    void onChunkLoaded(class_310 client, int chunkX, int chunkZ) {
        if (!this.ensureWorld(client.field_1687)) {
            return;
        }

        long now = System.currentTimeMillis();
        ChunkStats stats = this.statsFor(new class_1923(chunkX, chunkZ));
        stats.loadCount++;
        stats.lastLoadTime = now;
        // A time of 0 means no such event yet, hence the > 0 guards.
        if (this.lastTeleportTime > 0L && now - this.lastTeleportTime <= RECENT_WINDOW_MS) {
            stats.postTeleportLoadCount++;
        }
        if (this.lastRadiusChangeTime > 0L && now - this.lastRadiusChangeTime <= RECENT_WINDOW_MS) {
            stats.postRadiusLoadCount++;
        }
    }

    void onBlockUpdate(class_310 client, class_2338 pos, class_2680 state) {
        this.recordBlockChange(client, pos, state, false);
    }

    /**
     * Every change counts as a block update, but each distinct chunk counts one section packet.
     * For example, 5 changes over 2 chunks add 5 block updates in total and 1 section packet to
     * each chunk.
     */
    void onBlockUpdates(class_310 client, List<BlockChange> changes) {
        if (!this.ensureWorld(client.field_1687) || changes.isEmpty()) {
            return;
        }

        Set<class_1923> touchedChunks = new LinkedHashSet<>();
        for (BlockChange change : changes) {
            this.recordBlockChange(client, change.position(), change.state(), true);
            touchedChunks.add(new class_1923(change.position()));
        }

        for (class_1923 chunkPos : touchedChunks) {
            this.statsFor(chunkPos).sectionPacketCount++;
        }
    }

    void onChunkUnloaded(class_310 client, class_1923 pos) {
        if (!this.ensureWorld(client.field_1687)) {
            return;
        }

        // The stats are dropped, so a later reload starts again at loadCount 1 with no previous
        // hashes.
        this.chunkStats.remove(pos);
    }

    void snapshotPlayerPosition(class_310 client) {
        this.lastPlayerPos = client.field_1724 == null ? null : client.field_1724.method_73189();
    }

    /**
     * Compares against the last snapshot and needs a move of at least 16 (256 on the squared value
     * of method_1025). The snapshot is cleared, so each one is used once and a check without a
     * fresh snapshot returns false.
     */
    boolean checkTeleport(class_310 client) {
        boolean teleported = this.lastPlayerPos != null
                && client.field_1724 != null
                && this.lastPlayerPos.method_1025(client.field_1724.method_73189()) >= 16.0 * 16.0;
        if (teleported) {
            this.lastTeleportTime = System.currentTimeMillis();
        }
        this.lastPlayerPos = null;
        return teleported;
    }

    void onViewDistanceChanged(class_310 client, int newViewDistance) {
        if (!this.ensureWorld(client.field_1687)) {
            return;
        }

        if (this.viewDistance >= 0 && this.viewDistance != newViewDistance) {
            this.lastRadiusChangeTime = System.currentTimeMillis();
        }
        this.viewDistance = newViewDistance;
    }

    /**
     * Hashes are compared with the previous call for the same chunk; the first call only stores
     * them. mutationCount counts calls that saw any change, and changedSectionCount counts the
     * changed sections.
     */
    ProfileResult profileChunk(class_2818 chunk) {
        ChunkStats stats = this.statsFor(chunk.method_12004());
        SectionScan scan = computeSectionHashes(chunk);
        if (stats.previousHashes != null) {
            int changedSections = countHashDifferences(stats.previousHashes, scan.sectionHashes());
            if (changedSections > 0) {
                stats.mutationCount++;
                stats.changedSectionCount += changedSections;
            }
        }
        stats.previousHashes = scan.sectionHashes();
        stats.richDeepSectionCount = scan.richDeepSections();

        // Each term is capped, so the total is at most 60, plus the bonus of 4. For example, 1
        // mutation and 3 changed sections give 8 + 6 = 14.
        int score = Math.min(stats.mutationCount * 8, 16)
                + Math.min(stats.changedSectionCount * 2, 10)
                + Math.min(stats.sectionPacketCount * 4, 12)
                + Math.min(stats.deepUpdateCount, 8)
                + Math.min(stats.farUpdateCount * 2, 8)
                + Math.min(stats.quickReloadCount * 2, 6);
        if (stats.richDeepSectionCount >= 2 && stats.deepUpdateCount >= 2) {
            score += 4;
        }

        String packetProfile;
        // The first matching branch wins, so a mutation outranks any update counts.
        if (stats.mutationCount > 0) {
            packetProfile = "mutated";
        } else if (stats.sectionPacketCount > 0 || stats.blockUpdateCount >= 4) {
            packetProfile = "player-updated";
        } else if (stats.loadCount > 1) {
            packetProfile = "reloaded";
        } else {
            packetProfile = "first-seen";
        }

        List<String> summaryParts = new ArrayList<>();
        summaryParts.add("packet-profile=" + packetProfile);
        addIfPositive(summaryParts, "loads", stats.loadCount);
        addIfPositive(summaryParts, "block-updates", stats.blockUpdateCount);
        addIfPositive(summaryParts, "section-packets", stats.sectionPacketCount);
        addIfPositive(summaryParts, "deep-updates", stats.deepUpdateCount);
        addIfPositive(summaryParts, "changed-sections", stats.changedSectionCount);
        addIfPositive(summaryParts, "post-teleport-loads", stats.postTeleportLoadCount);
        addIfPositive(summaryParts, "post-radius-loads", stats.postRadiusLoadCount);
        // The evidence is copied, so later samples do not change a result already returned.
        return new ProfileResult(score, String.join(", ", summaryParts), List.copyOf(stats.evidencePositions));
    }

    private void recordBlockChange(class_310 client, class_2338 pos, class_2680 state, boolean insideSectionPacket) {
        if (!this.ensureWorld(client.field_1687)) {
            return;
        }

        long now = System.currentTimeMillis();
        ChunkStats stats = this.statsFor(new class_1923(pos));
        stats.blockUpdateCount++;
        // Updates at or below 32 on method_10264 count as deep.
        if (pos.method_10264() <= 32) {
            stats.deepUpdateCount++;
        }
        if (stats.lastLoadTime > 0L && now - stats.lastLoadTime <= POST_RELOAD_WINDOW_MS) {
            stats.quickReloadCount++;
        }
        // With no player, the update is counted as far.
        if (client.field_1724 == null || client.field_1724.method_5707(pos.method_46558()) > FAR_DISTANCE_SQ) {
            stats.farUpdateCount++;
        }
        // Only states where method_26215 is false are sampled. The first 32 distinct positions are
        // kept, and the set drops repeats.
        if (stats.evidencePositions.size() < MAX_SAMPLED_BLOCKS && !state.method_26215()) {
            stats.evidencePositions.add(pos.method_10062());
        }
    }

    private boolean ensureWorld(class_638 currentWorld) {
        if (currentWorld == null) {
            return false;
        }

        if (this.world != currentWorld) {
            this.resetForWorld(currentWorld);
        }

        return true;
    }

    private ChunkStats statsFor(class_1923 pos) {
        ChunkStats stats = this.chunkStats.get(pos);
        if (stats != null) {
            return stats;
        }

        stats = new ChunkStats();
        this.chunkStats.put(pos, stats);
        // The newest entry sits last, so only older entries are evicted here.
        while (this.chunkStats.size() > MAX_CACHED_CHUNKS) {
            class_1923 eldest = this.chunkStats.keySet().iterator().next();
            this.chunkStats.remove(eldest);
        }

        return stats;
    }

    /**
     * Null sections and sections where method_38292 is true keep a hash of 0.
     */
    private static SectionScan computeSectionHashes(class_2818 chunk) {
        class_2826[] sections = chunk.method_12006();
        long[] hashes = new long[sections.length];
        int richDeepSections = 0;
        for (int i = 0; i < sections.length; i++) {
            class_2826 section = sections[i];
            if (section == null || section.method_38292()) {
                continue;
            }

            // FNV-1a offset basis as the starting value; every palette entry and its count is mixed in
            long[] hashAccumulator = new long[]{0xCBF29CE484222325L};
            int[] distinctStateCount = new int[]{0};
            section.method_12265().method_21732((state, count) -> {
                // The state hash goes in the high 32 bits and the count in the low bits.
                // Contributions are summed, so palette visiting order does not affect the result.
                long contribution = ((long) state.hashCode() << 32) ^ count;
                contribution = mix(contribution);
                hashAccumulator[0] += contribution;
                distinctStateCount[0]++;
            });
            // Also folds in method_74157, shifted into the top 16 bits, and method_12327.
            hashes[i] = hashAccumulator[0] ^ ((long) section.method_12265().method_74157() << 48) ^ section.method_12265().method_12327();
            // A section counts as rich and deep when method_31604(i) is at most 2 and it holds 16
            // or more distinct states.
            if (chunk.method_31604(i) <= 2 && distinctStateCount[0] >= 16) {
                richDeepSections++;
            }
        }

        return new SectionScan(hashes, richDeepSections);
    }

    /**
     * Xor-shift, multiply, xor-shift, which spreads the bits before contributions are summed.
     */
    private static long mix(long value) {
        value ^= value >>> 33;
        value *= 0xFF51AFD7ED558CCDL;
        value ^= value >>> 33;
        return value;
    }

    private static int countHashDifferences(long[] first, long[] second) {
        // Sections present in only one array count as changed. For example, lengths 24 and 20 with
        // one mismatch give 5.
        int count = Math.abs(first.length - second.length);
        int shared = Math.min(first.length, second.length);
        for (int i = 0; i < shared; i++) {
            if (first[i] != second[i]) {
                count++;
            }
        }
        return count;
    }

    private static void addIfPositive(List<String> parts, String label, int value) {
        if (value > 0) {
            parts.add(label + "=" + value);
        }
    }

    @Environment(EnvType.CLIENT)
    private static final class ChunkStats {
        private final Set<class_2338> evidencePositions = new LinkedHashSet<>();
        private long[] previousHashes;
        private long lastLoadTime;
        private int loadCount;
        private int blockUpdateCount;
        private int sectionPacketCount;
        private int deepUpdateCount;
        private int farUpdateCount;
        private int quickReloadCount;
        private int mutationCount;
        private int changedSectionCount;
        private int richDeepSectionCount;
        private int postTeleportLoadCount;
        private int postRadiusLoadCount;
    }

    @Environment(EnvType.CLIENT)
    private record SectionScan(long[] sectionHashes, int richDeepSections) {
    }

    @Environment(EnvType.CLIENT)
    record ProfileResult(int score, String summary, List<class_2338> evidence) {
    }

    @Environment(EnvType.CLIENT)
    record BlockChange(class_2338 position, class_2680 state) {
    }
}
