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

@Environment(EnvType.CLIENT)
final class ChunkUpdateTracker {
    private static final int MAX_CHUNKS = 4096;
    private static final int MAX_EVIDENCE = 32;
    private static final long TELEPORT_WINDOW_MILLIS = 5_000L;
    private static final long RADIUS_WINDOW_MILLIS = 1_500L;
    private static final double NEAR_DISTANCE_SQ = 48.0 * 48.0;

    private final Map<class_1923, ChunkStats> chunkStats = new LinkedHashMap<>();

    private class_638 world;
    private class_243 lastPlayerPos;
    private long lastTeleportMillis;
    private long lastRadiusChangeMillis;
    private int lastViewDistance = -1;

    void resetForWorld(class_638 world) {
        chunkStats.clear();
        this.world = world;
        lastPlayerPos = null;
        lastTeleportMillis = 0L;
        lastRadiusChangeMillis = 0L;
        lastViewDistance = -1;
    }

    void recordChunkLoad(class_310 mc, int chunkX, int chunkZ) {
        if (!ensureWorld(mc.field_1687)) return;

        long now = System.currentTimeMillis();
        ChunkStats stats = getChunkStats(new class_1923(chunkX, chunkZ));
        stats.loadCount++;
        stats.lastLoadMillis = now;
        if (lastTeleportMillis > 0L && now - lastTeleportMillis <= TELEPORT_WINDOW_MILLIS) {
            stats.postTeleportLoads++;
        }
        if (lastRadiusChangeMillis > 0L && now - lastRadiusChangeMillis <= TELEPORT_WINDOW_MILLIS) {
            stats.postRadiusLoads++;
        }
    }

    void recordBlockUpdate(class_310 mc, class_2338 pos, class_2680 state) {
        recordBlockChange(mc, pos, state, false);
    }

    void recordSectionUpdates(class_310 mc, List<BlockChange> updates) {
        if (!ensureWorld(mc.field_1687) || updates.isEmpty()) return;

        Set<class_1923> changedChunks = new LinkedHashSet<>();
        for (BlockChange update : updates) {
            recordBlockChange(mc, update.position(), update.state(), true);
            changedChunks.add(new class_1923(update.position()));
        }
        for (class_1923 pos : changedChunks) {
            getChunkStats(pos).sectionPacketCount++;
        }
    }

    void recordChunkUnload(class_310 mc, class_1923 pos) {
        if (!ensureWorld(mc.field_1687)) return;
        chunkStats.remove(pos);
    }

    void rememberPlayerPos(class_310 mc) {
        lastPlayerPos = mc.field_1724 == null ? null : mc.field_1724.method_73189();
    }

    boolean checkTeleported(class_310 mc) {
        boolean teleported = lastPlayerPos != null
                && mc.field_1724 != null
                && lastPlayerPos.method_1025(mc.field_1724.method_73189()) >= 16.0 * 16.0;
        if (teleported) lastTeleportMillis = System.currentTimeMillis();
        lastPlayerPos = null;
        return teleported;
    }

    void recordViewDistance(class_310 mc, int viewDistance) {
        if (!ensureWorld(mc.field_1687)) return;
        if (lastViewDistance >= 0 && lastViewDistance != viewDistance) {
            lastRadiusChangeMillis = System.currentTimeMillis();
        }
        lastViewDistance = viewDistance;
    }

    ChunkProfile profileChunk(class_2818 chunk) {
        ChunkStats stats = getChunkStats(chunk.method_12004());
        SectionFingerprint fingerprint = fingerprintChunk(chunk);

        if (stats.sectionHashes != null) {
            int changed = countHashDiffs(stats.sectionHashes, fingerprint.sectionHashes);
            if (changed > 0) {
                stats.mutationCount++;
                stats.changedSectionCount += changed;
            }
        }

        stats.sectionHashes = fingerprint.sectionHashes;
        stats.richDeepSectionCount = fingerprint.richDeepSections;

        int behaviorScore = Math.min(stats.mutationCount * 8, 16)
                + Math.min(stats.changedSectionCount * 2, 10)
                + Math.min(stats.sectionPacketCount * 4, 12)
                + Math.min(stats.deepUpdateCount, 8)
                + Math.min(stats.distantUpdateCount * 2, 8)
                + Math.min(stats.quickReloadCount * 2, 6);

        if (stats.richDeepSectionCount >= 2 && stats.deepUpdateCount >= 2) behaviorScore += 4;

        String route;
        if (stats.mutationCount > 0) route = "mutated";
        else if (stats.sectionPacketCount > 0 || stats.blockUpdateCount >= 4) route = "player-updated";
        else if (stats.loadCount > 1) route = "reloaded";
        else route = "first-seen";

        List<String> parts = new ArrayList<>();
        parts.add("packet-profile=" + route);
        addCounter(parts, "loads", stats.loadCount);
        addCounter(parts, "block-updates", stats.blockUpdateCount);
        addCounter(parts, "section-packets", stats.sectionPacketCount);
        addCounter(parts, "deep-updates", stats.deepUpdateCount);
        addCounter(parts, "changed-sections", stats.changedSectionCount);
        addCounter(parts, "post-teleport-loads", stats.postTeleportLoads);
        addCounter(parts, "post-radius-loads", stats.postRadiusLoads);

        return new ChunkProfile(behaviorScore, String.join(", ", parts), List.copyOf(stats.evidencePositions));
    }

    private void recordBlockChange(class_310 mc, class_2338 pos, class_2680 state, boolean fromSectionPacket) {
        if (!ensureWorld(mc.field_1687)) return;

        long now = System.currentTimeMillis();
        ChunkStats stats = getChunkStats(new class_1923(pos));
        stats.blockUpdateCount++;
        if (pos.method_10264() <= 32) stats.deepUpdateCount++;
        if (stats.lastLoadMillis > 0L && now - stats.lastLoadMillis <= RADIUS_WINDOW_MILLIS) stats.quickReloadCount++;
        if (mc.field_1724 == null || mc.field_1724.method_5707(pos.method_46558()) > NEAR_DISTANCE_SQ) stats.distantUpdateCount++;
        if (stats.evidencePositions.size() < MAX_EVIDENCE && !state.method_26215()) stats.evidencePositions.add(pos.method_10062());
    }

    private boolean ensureWorld(class_638 currentWorld) {
        if (currentWorld == null) return false;
        if (world != currentWorld) resetForWorld(currentWorld);
        return true;
    }

    private ChunkStats getChunkStats(class_1923 pos) {
        ChunkStats stats = chunkStats.get(pos);
        if (stats != null) return stats;

        stats = new ChunkStats();
        chunkStats.put(pos, stats);
        while (chunkStats.size() > MAX_CHUNKS) {
            chunkStats.remove(chunkStats.keySet().iterator().next());
        }
        return stats;
    }

    private static SectionFingerprint fingerprintChunk(class_2818 chunk) {
        class_2826[] sections = chunk.method_12006();
        long[] hashes = new long[sections.length];
        int richDeepSections = 0;
        for (int i = 0; i < sections.length; i++) {
            class_2826 section = sections[i];
            if (section == null || section.method_38292()) continue;

            long[] hash = {-3750763034362895579L};
            int[] nonAir = {0};
            section.method_12265().method_21732((state, packedLocation) -> {
                long value = ((long) ((class_2680) state).hashCode() << 32) ^ packedLocation;
                value ^= value >>> 33;
                value *= 0xff51afd7ed558ccdL;
                hash[0] += value ^ (value >>> 33);
                nonAir[0]++;
            });
            hash[0] ^= (long) section.method_12265().method_74157() << 48;
            hash[0] ^= section.method_12265().method_12327();
            hashes[i] = hash[0];
            if (chunk.method_31604(i) <= 2 && nonAir[0] >= 16) richDeepSections++;
        }
        return new SectionFingerprint(hashes, richDeepSections);
    }

    private static int countHashDiffs(long[] oldHashes, long[] newHashes) {
        int changes = Math.abs(oldHashes.length - newHashes.length);
        int shared = Math.min(oldHashes.length, newHashes.length);
        for (int i = 0; i < shared; i++) {
            if (oldHashes[i] != newHashes[i]) changes++;
        }
        return changes;
    }

    private static void addCounter(List<String> parts, String label, int value) {
        if (value > 0) parts.add(label + "=" + value);
    }

    @Environment(EnvType.CLIENT)
    private static final class ChunkStats {
        private final Set<class_2338> evidencePositions = new LinkedHashSet<>();
        private long[] sectionHashes;
        private long lastLoadMillis;
        private int loadCount;
        private int blockUpdateCount;
        private int sectionPacketCount;
        private int deepUpdateCount;
        private int distantUpdateCount;
        private int quickReloadCount;
        private int mutationCount;
        private int changedSectionCount;
        private int richDeepSectionCount;
        private int postTeleportLoads;
        private int postRadiusLoads;
    }

    @Environment(EnvType.CLIENT)
    record BlockChange(class_2338 position, class_2680 state) {}

    @Environment(EnvType.CLIENT)
    record ChunkProfile(int score, String summary, List<class_2338> evidence) {}

    @Environment(EnvType.CLIENT)
    private record SectionFingerprint(long[] sectionHashes, int richDeepSections) {}
}
