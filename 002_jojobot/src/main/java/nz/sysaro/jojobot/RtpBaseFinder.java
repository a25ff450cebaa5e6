package nz.sysaro.jojobot;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_1297;
import net.minecraft.class_1542;
import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_1923;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2806;
import net.minecraft.class_2818;
import net.minecraft.class_2826;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_7923;

/**
 * Repeatedly sends /rtp to the selected region and stops as soon as a configured target is found nearby:
 * a new suspicious chunk, enough of a chosen block in the loaded chunks, or enough of a chosen item lying
 * on the ground. Up to 16 block targets and 16 ground-item targets are kept, each with its own minimum count.
 * Another /rtp is sent once the timeout has run out and the queued chunks have been scanned.
 */
@Environment(EnvType.CLIENT)
public final class RtpBaseFinder {
    static final int MIN_RANGE = 3;
    static final int MAX_RANGE = 120;
    static final int MIN_MINIMUM_COUNT = 1;
    static final int MAX_MINIMUM_COUNT = 4096;
    static final int MAX_BLOCK_TARGETS = 16;
    static final int MAX_ITEM_TARGETS = 16;

    private static final List<String> REGIONS = List.of("asia", "east", "end", "eu central", "eu west",
            "na", "nether", "oceania", "west");
    private static final int DEFAULT_RANGE = 10;
    private static final String DEFAULT_REGION = "asia";
    /**
     * Chunks per tick and the 2 ms budget together cap the scanning work done on one client tick.
     */
    private static final int MAX_CHUNKS_PER_TICK = 8;
    /**
     * Caps the render distance used for scanning. A radius of 12 gives 25 x 25 = 625 chunks, and
     * the radius + 1 used by isNearby gives 27 x 27 = 729, both under MAX_QUEUED_CHUNKS.
     */
    private static final int MAX_SCAN_RADIUS = 12;
    private static final int MAX_QUEUED_CHUNKS = 768;
    private static final long TICK_BUDGET_NANOS = 2_000_000L;
    private static final int MAX_IDLE_TICKS = 20;
    private static final int TICKS_PER_SECOND = 20;
    /**
     * Squared, so 16 blocks, to match the squared distance it is compared against. Moving this far
     * from the spot where /rtp was sent counts as the teleport having landed.
     */
    private static final double RESTART_DISTANCE_SQ = 16.0 * 16.0;

    /**
     * The block is fixed, but the minimum and the enabled flag are changed in place by the outer
     * class, so copies handed out by getBlockTargets see those changes.
     */
    @Environment(EnvType.CLIENT)
    static final class BlockTarget {
        private final class_2248 block;
        private int minimumCount;
        private boolean enabled;

        private BlockTarget(class_2248 block, int minimumCount, boolean enabled) {
            this.block = block;
            this.minimumCount = minimumCount;
            this.enabled = enabled;
        }

        String getId() {
            return class_7923.field_41175.method_10221(block).toString();
        }

        String getDisplayName() {
            return class_7923.field_41175.method_10221(block).method_12832();
        }

        int getMinimumCount() {
            return minimumCount;
        }

        boolean isEnabled() {
            return enabled;
        }
    }

    /**
     * Same rules as BlockTarget, for items counted on the ground.
     */
    @Environment(EnvType.CLIENT)
    static final class ItemTarget {
        private final class_1792 item;
        private int minimumCount;
        private boolean enabled;

        private ItemTarget(class_1792 item, int minimumCount, boolean enabled) {
            this.item = item;
            this.minimumCount = minimumCount;
            this.enabled = enabled;
        }

        String getId() {
            return class_7923.field_41178.method_10221(item).toString();
        }

        String getDisplayName() {
            return class_7923.field_41178.method_10221(item).method_12832();
        }

        int getMinimumCount() {
            return minimumCount;
        }

        boolean isEnabled() {
            return enabled;
        }
    }

    private static final class_304 toggleKey =
            KeyBindingHelper.registerKeyBinding(new class_304("key.jojobot.toggle_rtp_base_finder",
                    class_3675.class_307.field_1668, -1, class_304.class_11900.field_62556));
    private static final class_304 stopKey =
            KeyBindingHelper.registerKeyBinding(new class_304("key.jojobot.stop_rtp_base_finder",
                    class_3675.class_307.field_1668, -1, class_304.class_11900.field_62556));

    private static ChunkWatcher chunkWatcher;

    private static boolean enabled;
    private static boolean teleportPending;
    private static int teleportCountdown;
    private static int range = DEFAULT_RANGE;
    private static String region = DEFAULT_REGION;
    private static boolean suspiciousChunksEnabled = true;
    private static boolean chatMessages;
    private static long suspiciousChunkBaseline;
    private static class_243 rtpOrigin;
    private static boolean scanning;
    private static class_2338 foundPos;
    private static BlockTarget foundBlockTarget;
    private static ItemTarget foundItemTarget;
    private static int idleTicks;
    private static int cooldownTicks;
    /**
     * Insertion order matters: when several targets reach their minimum at once, the first one in
     * this order is reported. Putting an existing key again keeps its place.
     */
    private static final LinkedHashMap<class_2248, BlockTarget> blockTargets = new LinkedHashMap<>();
    private static final LinkedHashMap<class_1792, ItemTarget> itemTargets = new LinkedHashMap<>();
    /**
     * chunkQueue and queuedChunks hold the same chunks. The set gives a constant-time duplicate
     * check.
     */
    private static final Deque<class_1923> chunkQueue = new ArrayDeque<>();
    private static final Set<class_1923> queuedChunks = new HashSet<>();
    /**
     * Per-chunk counts from the last scan of each chunk, so a rescan can take its old share out of
     * blockCounts.
     */
    private static final Map<class_1923, Map<class_2248, Integer>> chunkBlockCounts = new HashMap<>();
    /**
     * Totals over every chunk scanned since the last clear. Minimums apply to this total, not to a
     * single chunk.
     */
    private static final Map<class_2248, Integer> blockCounts = new HashMap<>();

    private RtpBaseFinder() {
    }

    static void init(ChunkWatcher chunkWatcher) {
        RtpBaseFinder.chunkWatcher = chunkWatcher;
        ClientTickEvents.END_CLIENT_TICK.register(RtpBaseFinder::tick);
    }

    public static boolean isEnabled() {
        return enabled;
    }

    static int getRange() {
        return range;
    }

    static boolean isSuspiciousChunksEnabled() {
        return suspiciousChunksEnabled;
    }

    static boolean isChatMessages() {
        return chatMessages;
    }

    static String getRegion() {
        return region;
    }

    static String getRegionLabel() {
        return region.toUpperCase(java.util.Locale.ROOT);
    }

    static List<BlockTarget> getBlockTargets() {
        return List.copyOf(blockTargets.values());
    }

    static List<ItemTarget> getItemTargets() {
        return List.copyOf(itemTargets.values());
    }

    static Map<String, Integer> getBlockMinimums() {
        Map<String, Integer> targets = new LinkedHashMap<>();
        for (BlockTarget target : blockTargets.values()) {
            targets.put(target.getId(), target.getMinimumCount());
        }
        return targets;
    }

    static Set<String> getDisabledBlockNames() {
        Set<String> disabled = new LinkedHashSet<>();
        for (BlockTarget target : blockTargets.values()) {
            if (!target.isEnabled()) disabled.add(target.getId());
        }
        return disabled;
    }

    static Map<String, Integer> getItemMinimums() {
        Map<String, Integer> targets = new LinkedHashMap<>();
        for (ItemTarget target : itemTargets.values()) {
            targets.put(target.getId(), target.getMinimumCount());
        }
        return targets;
    }

    static Set<String> getDisabledItemNames() {
        Set<String> disabled = new LinkedHashSet<>();
        for (ItemTarget target : itemTargets.values()) {
            if (!target.isEnabled()) disabled.add(target.getId());
        }
        return disabled;
    }

    /**
     * Loading replaces all targets. Entries past 16 are ignored in map order. Unknown ids are
     * skipped, a null minimum becomes 1, and the others are clamped to 1..4096.
     */
    static void loadConfig(Map<String, Integer> blockMinimums, Set<String> disabledBlockNames,
            Map<String, Integer> itemMinimums, Set<String> disabledItemNames,
            int savedRange, boolean savedSuspiciousChunks, boolean savedChatMessages, String savedRegion,
            String savedLegacyBlock) {
        blockTargets.clear();
        itemTargets.clear();

        Set<String> disabled = disabledBlockNames != null ? disabledBlockNames : Set.of();
        Map<String, Integer> loadedBlocks = blockMinimums;
        if (loadedBlocks != null) {
            for (Map.Entry<String, Integer> entry : loadedBlocks.entrySet()) {
                if (blockTargets.size() >= MAX_BLOCK_TARGETS) break;
                class_2248 block = parseBlock(entry.getKey());
                if (block == null) continue;
                String id = class_7923.field_41175.method_10221(block).toString();
                int minimum = clampCount(entry.getValue() != null ? entry.getValue() : MIN_MINIMUM_COUNT);
                blockTargets.put(block, new BlockTarget(block, minimum, !disabled.contains(id)));
            }
        }

        // The single saved block is used only when the map gave no block target, and it is always
        // enabled with a minimum of 1.
        if (blockTargets.isEmpty() && savedLegacyBlock != null && !savedLegacyBlock.isBlank()) {
            class_2248 block = parseBlock(savedLegacyBlock);
            if (block != null) {
                blockTargets.put(block, new BlockTarget(block, MIN_MINIMUM_COUNT, true));
            }
        }

        Set<String> disabledItems = disabledItemNames != null ? disabledItemNames : Set.of();
        Map<String, Integer> loadedItems = itemMinimums;
        if (loadedItems != null) {
            for (Map.Entry<String, Integer> entry : loadedItems.entrySet()) {
                if (itemTargets.size() >= MAX_ITEM_TARGETS) break;
                class_1792 item = findItem(entry.getKey());
                if (item == null) continue;
                String id = class_7923.field_41178.method_10221(item).toString();
                int minimum = clampCount(entry.getValue() != null ? entry.getValue() : MIN_MINIMUM_COUNT);
                itemTargets.put(item, new ItemTarget(item, minimum, !disabledItems.contains(id)));
            }
        }

        // A range of zero or less means the default. Any other value is clamped to 3..120.
        range = clampRange(savedRange > 0 ? savedRange : DEFAULT_RANGE);
        suspiciousChunksEnabled = savedSuspiciousChunks;
        chatMessages = savedChatMessages;
        region = normalizeRegion(savedRegion);
        resetScan();
    }

    /**
     * Returns an empty string unless exactly one block target exists.
     */
    static String getSingleBlockName() {
        return blockTargets.size() == 1 ? blockTargets.values().iterator().next().getId() : "";
    }

    static String getStopSummary() {
        List<BlockTarget> blocks = getEnabledBlockTargets();
        List<ItemTarget> items = getEnabledItemTargets();
        List<String> parts = new ArrayList<>();
        if (suspiciousChunksEnabled) parts.add("Sus chunks");
        if (blocks.size() == 1) {
            BlockTarget target = blocks.get(0);
            parts.add(target.getDisplayName() + " x" + target.getMinimumCount());
        } else if (!blocks.isEmpty()) {
            parts.add(blocks.size() + " block targets");
        }
        if (items.size() == 1) {
            ItemTarget target = items.get(0);
            parts.add(target.getDisplayName() + " x" + target.getMinimumCount());
        } else if (!items.isEmpty()) {
            parts.add(items.size() + " ground-item targets");
        }
        return parts.isEmpty() ? "No stop targets enabled" : String.join(" + ", parts);
    }

    /**
     * Replaces every block target and leaves item targets untouched. A blank or "sus"-style input
     * clears the blocks and turns on suspicious chunks. A block id makes it the only block target
     * and turns suspicious chunks off.
     */
    static boolean setStopBlock(String input) {
        String normalized = input == null ? "" : input.trim().toLowerCase(java.util.Locale.ROOT);
        if (normalized.isEmpty() || normalized.equals("sus") || normalized.equals("suspicious")
                || normalized.equals("any") || normalized.equals("any sus chunk")) {
            blockTargets.clear();
            suspiciousChunksEnabled = true;
            resetScan();
            ConfigManager.save();
            return true;
        }

        class_2248 block = parseBlock(normalized);
        if (block == null) return false;
        blockTargets.clear();
        blockTargets.put(block, new BlockTarget(block, MIN_MINIMUM_COUNT, true));
        suspiciousChunksEnabled = false;
        resetScan();
        ConfigManager.save();
        return true;
    }

    /**
     * Adding a new block fails once 16 exist, but updating an existing one still works. An update
     * keeps its enabled state, and a new target starts enabled.
     */
    static boolean setBlockTarget(String input, int minimumCount) {
        class_2248 block = parseBlock(input);
        if (block == null || minimumCount < MIN_MINIMUM_COUNT || minimumCount > MAX_MINIMUM_COUNT) return false;
        if (!blockTargets.containsKey(block) && blockTargets.size() >= MAX_BLOCK_TARGETS) return false;
        BlockTarget previous = blockTargets.get(block);
        boolean enabledValue = previous == null || previous.isEnabled();
        blockTargets.put(block, new BlockTarget(block, minimumCount, enabledValue));
        resetScan();
        ConfigManager.save();
        return true;
    }

    /**
     * Removing the last target while running turns the finder off through disableIfIdle.
     */
    static boolean removeBlockTarget(String input) {
        class_2248 block = parseBlock(input);
        if (block == null || blockTargets.remove(block) == null) return false;
        disableIfIdle();
        resetScan();
        ConfigManager.save();
        return true;
    }

    static boolean setBlockEnabled(String input, boolean value) {
        BlockTarget target = findBlockTarget(input);
        if (target == null) return false;
        target.enabled = value;
        disableIfIdle();
        resetScan();
        ConfigManager.save();
        return true;
    }

    static boolean setBlockMinimum(String input, int minimumCount) {
        BlockTarget target = findBlockTarget(input);
        if (target == null || minimumCount < MIN_MINIMUM_COUNT || minimumCount > MAX_MINIMUM_COUNT) return false;
        target.minimumCount = minimumCount;
        resetScan();
        ConfigManager.save();
        return true;
    }

    static boolean setItemTarget(String input, int minimumCount) {
        class_1792 item = findItem(input);
        if (item == null || minimumCount < MIN_MINIMUM_COUNT || minimumCount > MAX_MINIMUM_COUNT) return false;
        if (!itemTargets.containsKey(item) && itemTargets.size() >= MAX_ITEM_TARGETS) return false;
        ItemTarget previous = itemTargets.get(item);
        boolean enabledValue = previous == null || previous.isEnabled();
        itemTargets.put(item, new ItemTarget(item, minimumCount, enabledValue));
        resetScan();
        ConfigManager.save();
        return true;
    }

    static boolean removeItemTarget(String input) {
        class_1792 item = findItem(input);
        if (item == null || itemTargets.remove(item) == null) return false;
        disableIfIdle();
        resetScan();
        ConfigManager.save();
        return true;
    }

    static boolean setItemEnabled(String input, boolean value) {
        ItemTarget target = findItemTarget(input);
        if (target == null) return false;
        target.enabled = value;
        disableIfIdle();
        resetScan();
        ConfigManager.save();
        return true;
    }

    static boolean setItemMinimum(String input, int minimumCount) {
        ItemTarget target = findItemTarget(input);
        if (target == null || minimumCount < MIN_MINIMUM_COUNT || minimumCount > MAX_MINIMUM_COUNT) return false;
        target.minimumCount = minimumCount;
        resetScan();
        ConfigManager.save();
        return true;
    }

    /**
     * Only shortens a running countdown to the new timeout. A larger range takes effect from the
     * next /rtp.
     */
    static boolean setRange(int value) {
        if (value < MIN_RANGE || value > MAX_RANGE) return false;
        range = value;
        if (enabled) teleportCountdown = Math.min(teleportCountdown, getTimeoutTicks());
        ConfigManager.save();
        return true;
    }

    static boolean setSuspiciousChunks(boolean value) {
        suspiciousChunksEnabled = value;
        disableIfIdle();
        resetScan();
        ConfigManager.save();
        return suspiciousChunksEnabled;
    }

    static boolean setChatMessages(boolean value) {
        chatMessages = value;
        ConfigManager.save();
        return chatMessages;
    }

    /**
     * A region not in the list gives indexOf -1, so the cycle restarts at the first entry: (-1 +
     * 1) % 9 = 0.
     */
    static String cycleRegion() {
        int index = REGIONS.indexOf(region);
        region = REGIONS.get((index + 1) % REGIONS.size());
        if (enabled) {
            // Drop the pending teleport so the next /rtp goes to the newly selected region.
            teleportPending = false;
            scanning = false;
            teleportCountdown = 0;
        }
        ConfigManager.save();
        return region;
    }

    static boolean isValidRegion(String input) {
        return input != null && REGIONS.contains(input.trim().toLowerCase(java.util.Locale.ROOT));
    }

    /**
     * Turning on with no enabled target fails and also turns the finder off if it was running. Any
     * real change resets all scan and teleport state. The suspicious baseline is taken now, so
     * chunks flagged earlier don't stop it.
     */
    static boolean setActive(class_310 client, boolean active) {
        if (active && !hasAnyTarget()) {
            if (enabled) setActive(client, false);
            return false;
        }
        if (enabled == active) return enabled;
        enabled = active;
        SystemSleepGuard.setFeatureActive(SystemSleepGuard.Feature.RTP_BASE_FINDER, enabled);
        teleportPending = false;
        scanning = false;
        teleportCountdown = 0;
        rtpOrigin = null;
        foundPos = null;
        foundBlockTarget = null;
        foundItemTarget = null;
        idleTicks = 0;
        cooldownTicks = 0;
        clearCaches();
        if (enabled && chunkWatcher != null) {
            chunkWatcher.setActive(client, true);
            suspiciousChunkBaseline = chunkWatcher.getSuspiciousCount();
        }
        ConfigManager.save();
        return enabled;
    }

    private static void tick(class_310 client) {
        // Keys are read before the enabled check so the toggle works while the finder is off. The
        // loops take every press pending for this tick.
        while (stopKey.method_1436()) {
            if (enabled) {
                setActive(client, false);
                sendMessage(client, "RTP Base Finder stopped by keybind.");
            }
        }

        while (toggleKey.method_1436()) {
            boolean wasEnabled = enabled;
            sendMessage(client, setActive(client, !enabled)
                    ? "RTP Base Finder enabled."
                    : wasEnabled ? "RTP Base Finder disabled." : "Enable at least one RTP target first.");
        }

        if (!enabled || chunkWatcher == null || client.field_1724 == null || client.field_1687 == null) return;
        // While the player is dead, closeInventory runs at most once a second. The cooldown is
        // cleared once alive, so the next death is handled at once.
        if (!client.field_1724.method_5805()) {
            closeInventory(client);
            return;
        }
        cooldownTicks = 0;

        // While a teleport is pending, nothing is scanned. Arrival is detected by distance. If the
        // countdown runs out first, /rtp is sent again.
        if (teleportPending) {
            if (isFarFromRtp(client)) {
                scanAroundPlayer(client);
                return;
            }
            if (--teleportCountdown <= 0) startTeleport(client);
            return;
        }

        if (hasBlockTargets()) {
            processQueue(client);
            // Counts ticks with an empty queue, up to 20, so a late chunk load can still be
            // scanned before moving on.
            idleTicks = chunkQueue.isEmpty() ? Math.min(MAX_IDLE_TICKS, idleTicks + 1) : 0;
        }
        if (hasItemTargets() && foundPos == null) searchItems(client);

        // Block and item hits take priority over suspicious chunks. The count shown is the
        // configured minimum, not the amount found.
        if (foundPos != null && (foundBlockTarget != null || foundItemTarget != null)) {
            String name = foundBlockTarget != null
                    ? foundBlockTarget.getDisplayName()
                    : foundItemTarget.getDisplayName();
            int count = foundBlockTarget != null
                    ? foundBlockTarget.getMinimumCount()
                    : foundItemTarget.getMinimumCount();
            stopWithMessage(client, "BASE FOUND - " + (foundBlockTarget != null ? "BLOCK" : "GROUND ITEM")
                    + ": " + name + " x" + count + " at "
                    + foundPos.method_10263() + ", " + foundPos.method_10264() + ", " + foundPos.method_10260() + ".");
        } else if (suspiciousChunksEnabled && chunkWatcher.getSuspiciousCount() > suspiciousChunkBaseline) {
            stopWithMessage(client, "BASE FOUND - SUSPICIOUS CHUNK.");
        } else if (teleportCountdown <= 0 && shouldRtpAgain()) {
            startTeleport(client);
        } else if (teleportCountdown > 0) {
            teleportCountdown--;
        }
    }

    private static void startTeleport(class_310 client) {
        // Without a network handler the command can't be sent, so nothing changes and the next
        // tick tries again.
        if (client.field_1724 == null || client.field_1724.field_3944 == null) return;
        chunkWatcher.setActive(client, true);
        suspiciousChunkBaseline = chunkWatcher.getSuspiciousCount();
        // Everything from the last spot is dropped before sending, and the countdown restarts as
        // the time to wait for arrival.
        rtpOrigin = client.field_1724.method_73189();

        teleportPending = true;
        scanning = false;
        foundPos = null;
        foundBlockTarget = null;
        foundItemTarget = null;
        idleTicks = 0;
        chunkQueue.clear();
        queuedChunks.clear();
        clearCaches();
        teleportCountdown = getTimeoutTicks();
        client.field_1724.field_3944.method_45730("rtp " + region);
    }

    static void onChunkLoaded(class_310 client, int chunkX, int chunkZ) {
        if (!canScan(client)) return;
        class_1923 chunkPos = new class_1923(chunkX, chunkZ);
        if (isNearby(client, chunkPos)) queueChunk(chunkPos);
    }

    static void onBlockUpdate(class_310 client, class_2338 pos, class_2680 state) {
        if (!canScan(client)) return;
        class_1923 chunkPos = new class_1923(pos);
        if (isNearby(client, chunkPos)) queueChunk(chunkPos);
    }

    static void onChunkScan(class_310 client, List<ChunkUpdateProfiler.BlockChange> changes) {
        if (!canScan(client)) return;
        for (ChunkUpdateProfiler.BlockChange change : changes) {
            class_1923 chunkPos = new class_1923(change.position());
            if (isNearby(client, chunkPos)) queueChunk(chunkPos);
        }
    }

    /**
     * Besides answering, this can end a pending teleport: a chunk event that comes in after the
     * player has moved far starts the scan before the tick does.
     */
    private static boolean canScan(class_310 client) {
        if (!enabled || !hasBlockTargets() || foundPos != null
                || client.field_1724 == null || client.field_1687 == null) return false;
        if (teleportPending && isFarFromRtp(client)) scanAroundPlayer(client);
        return scanning && !teleportPending;
    }

    private static boolean isFarFromRtp(class_310 client) {
        return rtpOrigin != null && client.field_1724 != null
                && client.field_1724.method_73189().method_1025(rtpOrigin) >= RESTART_DISTANCE_SQ;
    }

    /**
     * Called once on arrival. The baseline is retaken here, so suspicious chunks seen at the old
     * spot don't count.
     */
    private static void scanAroundPlayer(class_310 client) {
        teleportPending = false;
        scanning = true;
        foundPos = null;
        foundBlockTarget = null;
        foundItemTarget = null;
        idleTicks = 0;
        chunkQueue.clear();
        queuedChunks.clear();
        clearCaches();
        suspiciousChunkBaseline = chunkWatcher.getSuspiciousCount();
        teleportCountdown = getTimeoutTicks();
        if (!hasBlockTargets() || client.field_1724 == null || client.field_1687 == null) return;

        // Queue the loaded chunks ring by ring, nearest first.
        class_1923 playerChunk = new class_1923(client.field_1724.method_24515());
        int radius = Math.min(client.field_1690.method_38521(), MAX_SCAN_RADIUS);
        // Ring dist covers the full top and bottom rows and the side columns without their
        // corners, so each chunk is queued once. Ring 0 is only the player's chunk.
        for (int dist = 0; dist <= radius; dist++) {
            for (int x = playerChunk.field_9181 - dist; x <= playerChunk.field_9181 + dist; x++) {
                queueChunkIfLoaded(client, x, playerChunk.field_9180 - dist);
                if (dist != 0) queueChunkIfLoaded(client, x, playerChunk.field_9180 + dist);
            }
            for (int z = playerChunk.field_9180 - dist + 1; z < playerChunk.field_9180 + dist; z++) {
                queueChunkIfLoaded(client, playerChunk.field_9181 - dist, z);
                if (dist != 0) queueChunkIfLoaded(client, playerChunk.field_9181 + dist, z);
            }
        }
    }

    /**
     * Clears every result and cache. When running, it also drops a pending teleport. scanning
     * becomes false, so nothing is found until the next /rtp lands.
     */
    private static void resetScan() {
        foundPos = null;
        foundBlockTarget = null;
        foundItemTarget = null;
        idleTicks = 0;
        scanning = false;
        chunkQueue.clear();
        queuedChunks.clear();
        clearCaches();
        if (!enabled) return;
        teleportPending = false;
        teleportCountdown = 0;
    }

    private static void clearCaches() {
        chunkBlockCounts.clear();
        blockCounts.clear();
    }

    private static void queueChunkIfLoaded(class_310 client, int chunkX, int chunkZ) {
        if (client.field_1687.method_2935().method_2857(chunkX, chunkZ, class_2806.field_12803, false) != null) {
            queueChunk(new class_1923(chunkX, chunkZ));
        }
    }

    private static void queueChunk(class_1923 chunkPos) {
        // Once 768 chunks are queued, new ones are dropped, not deferred. Duplicates are ignored.
        if (queuedChunks.size() >= MAX_QUEUED_CHUNKS || !queuedChunks.add(chunkPos)) return;
        chunkQueue.addLast(chunkPos);
        idleTicks = 0;
    }

    private static boolean shouldRtpAgain() {
        return !hasBlockTargets() || chunkQueue.isEmpty() && idleTicks >= MAX_IDLE_TICKS;
    }

    private static boolean isNearby(class_310 client, class_1923 chunkPos) {
        if (client.field_1724 == null) return false;
        class_1923 playerChunk = new class_1923(client.field_1724.method_24515());
        // One chunk beyond the scan radius, so chunks loading at the edge are still taken.
        int radius = Math.min(client.field_1690.method_38521(), MAX_SCAN_RADIUS) + 1;
        return Math.abs(chunkPos.field_9181 - playerChunk.field_9181) <= radius
                && Math.abs(chunkPos.field_9180 - playerChunk.field_9180) <= radius;
    }

    private static void processQueue(class_310 client) {
        // The deadline is checked after each scan, so one chunk is always scanned even if it goes
        // over budget. A hit stops the loop.
        long deadline = System.nanoTime() + TICK_BUDGET_NANOS;
        for (int i = 0; i < MAX_CHUNKS_PER_TICK && foundPos == null; i++) {
            class_1923 chunkPos = chunkQueue.pollFirst();
            if (chunkPos == null) return;
            // Removed from the set when taken, so a later block update can queue the chunk again.
            queuedChunks.remove(chunkPos);

            class_2818 chunk = client.field_1687.method_2935()
                    .method_2857(chunkPos.field_9181, chunkPos.field_9180, class_2806.field_12803, false);
            if (chunk != null) scanChunk(chunk);
            if (System.nanoTime() >= deadline) return;
        }
    }

    private static void searchItems(class_310 client) {
        if (!scanning || teleportPending || client.field_1724 == null || client.field_1687 == null) return;
        List<ItemTarget> targets = getEnabledItemTargets();
        if (targets.isEmpty()) return;

        Set<class_1792> wanted = new HashSet<>();
        for (ItemTarget target : targets) wanted.add(target.item);
        Map<class_1792, Integer> counts = new HashMap<>();
        Map<class_1792, class_2338> firstPositions = new HashMap<>();
        // Block radius from chunks: a radius of 12 gives (12 + 1) * 16 = 208 blocks, compared as
        // 43264 squared.
        double radius = (Math.min(client.field_1690.method_38521(), MAX_SCAN_RADIUS) + 1) * 16.0;
        double radiusSq = radius * radius;
        for (class_1297 entity : client.field_1687.method_18112()) {
            if (!(entity instanceof class_1542 drop) || !drop.method_5805() || drop.method_6983().method_7960()) continue;
            if (drop.method_5858(client.field_1724) > radiusSq) continue;
            class_1792 item = drop.method_6983().method_7909();
            if (!wanted.contains(item)) continue;
            // Stack sizes are summed, not entities. Drops of 32 and 40 make 72.
            counts.merge(item, drop.method_6983().method_7947(), Integer::sum);
            firstPositions.putIfAbsent(item, drop.method_24515().method_10062());
        }

        for (ItemTarget target : targets) {
            if (counts.getOrDefault(target.item, 0) >= target.getMinimumCount()) {
                foundItemTarget = target;
                foundPos = firstPositions.get(target.item);
                return;
            }
        }
    }

    private static void scanChunk(class_2818 chunk) {
        List<BlockTarget> targets = getEnabledBlockTargets();
        if (targets.isEmpty()) return;
        Set<class_2248> wanted = new HashSet<>();
        for (BlockTarget target : targets) wanted.add(target.block);
        Map<class_2248, Integer> counted = new HashMap<>();
        Map<class_2248, class_2338> firstPositions = new HashMap<>();

        // Sections whose palette holds no wanted state are skipped before the 4096-block walk.
        for (int index = 0; index < chunk.method_12006().length; index++) {
            class_2826 section = chunk.method_12006()[index];
            if (section == null || section.method_38292()
                    || !section.method_19523(state -> wanted.contains(state.method_26204()))) {
                continue;
            }

            // << 4 multiplies by 16, the section height the loops walk.
            int baseY = chunk.method_31604(index) << 4;
            for (int y = 0; y < 16; y++) {
                for (int x = 0; x < 16; x++) {
                    for (int z = 0; z < 16; z++) {
                        class_2248 block = section.method_12254(x, y, z).method_26204();
                        if (!wanted.contains(block)) continue;
                        counted.merge(block, 1, Integer::sum);
                        firstPositions.putIfAbsent(block, new class_2338(
                                chunk.method_12004().method_8326() + x, baseY + y,
                                chunk.method_12004().method_8328() + z));
                    }
                }
            }
        }

        // Replace this chunk's earlier counts in the running totals.
        Map<class_2248, Integer> previous = chunkBlockCounts.put(chunk.method_12004(), counted);
        // Example: a chunk first counted 5 and now counts 3. The total loses 5 and gains 3, so
        // rescans never count a block twice.
        if (previous != null) {
            for (Map.Entry<class_2248, Integer> entry : previous.entrySet()) {
                blockCounts.merge(entry.getKey(), -entry.getValue(), Integer::sum);
            }
        }
        for (Map.Entry<class_2248, Integer> entry : counted.entrySet()) {
            blockCounts.merge(entry.getKey(), entry.getValue(), Integer::sum);
        }

        for (BlockTarget target : targets) {
            if (blockCounts.getOrDefault(target.block, 0) >= target.getMinimumCount()) {
                foundBlockTarget = target;
                // The total can include other chunks, so this chunk may hold none of the block.
                // The reported position then falls back to one derived from the chunk itself.
                foundPos = firstPositions.getOrDefault(target.block, new class_2338(
                        chunk.method_12004().method_33940(), chunk.method_31607(),
                        chunk.method_12004().method_33942()));
                break;
            }
        }
    }

    private static List<BlockTarget> getEnabledBlockTargets() {
        List<BlockTarget> targets = new ArrayList<>();
        for (BlockTarget target : blockTargets.values()) {
            if (target.isEnabled()) targets.add(target);
        }
        return targets;
    }

    private static boolean hasBlockTargets() {
        return !getEnabledBlockTargets().isEmpty();
    }

    private static List<ItemTarget> getEnabledItemTargets() {
        List<ItemTarget> targets = new ArrayList<>();
        for (ItemTarget target : itemTargets.values()) {
            if (target.isEnabled()) targets.add(target);
        }
        return targets;
    }

    private static boolean hasItemTargets() {
        return !getEnabledItemTargets().isEmpty();
    }

    private static boolean hasAnyTarget() {
        return suspiciousChunksEnabled || hasBlockTargets() || hasItemTargets();
    }

    /**
     * Only clears the flag, the cooldown and the sleep guard. Unlike setActive, it leaves the scan
     * state alone and doesn't save; its callers save.
     */
    private static void disableIfIdle() {
        if (!enabled || hasAnyTarget()) return;
        enabled = false;
        cooldownTicks = 0;
        SystemSleepGuard.setFeatureActive(SystemSleepGuard.Feature.RTP_BASE_FINDER, false);
    }

    private static BlockTarget findBlockTarget(String input) {
        class_2248 block = parseBlock(input);
        return block == null ? null : blockTargets.get(block);
    }

    private static ItemTarget findItemTarget(String input) {
        class_1792 item = findItem(input);
        return item == null ? null : itemTargets.get(item);
    }

    /**
     * Returns null for blank or unparsable input, unknown ids, and the class_2246.field_10124
     * entry.
     */
    private static class_2248 parseBlock(String input) {
        String normalized = input == null ? "" : input.trim().toLowerCase(java.util.Locale.ROOT);
        if (normalized.isEmpty()) return null;
        class_2960 identifier = class_2960.method_12829(normalized);
        class_2248 block = identifier == null ? null : class_7923.field_41175.method_17966(identifier).orElse(null);
        return block == null || block == class_2246.field_10124 ? null : block;
    }

    /**
     * Same rules as parseBlock, with class_1802.field_8162 rejected.
     */
    private static class_1792 findItem(String input) {
        String normalized = input == null ? "" : input.trim().toLowerCase(java.util.Locale.ROOT);
        if (normalized.isEmpty()) return null;
        class_2960 identifier = class_2960.method_12829(normalized);
        class_1792 item = identifier == null ? null : class_7923.field_41178.method_17966(identifier).orElse(null);
        return item == null || item == class_1802.field_8162 ? null : item;
    }

    private static int clampRange(int value) {
        return Math.max(MIN_RANGE, Math.min(MAX_RANGE, value));
    }

    private static String normalizeRegion(String input) {
        String normalized = input == null ? "" : input.trim().toLowerCase(java.util.Locale.ROOT);
        return REGIONS.contains(normalized) ? normalized : DEFAULT_REGION;
    }

    private static int clampCount(int value) {
        return Math.max(MIN_MINIMUM_COUNT, Math.min(MAX_MINIMUM_COUNT, value));
    }

    private static int getTimeoutTicks() {
        return range * TICKS_PER_SECOND;
    }

    private static void closeInventory(class_310 client) {
        // Limits the close to once every 20 ticks while the player stays dead.
        if (cooldownTicks > 0) {
            cooldownTicks--;
            return;
        }
        client.field_1724.method_7331();
        client.method_1507(null);
        cooldownTicks = TICKS_PER_SECOND;
    }

    /**
     * Deactivating first means the stop sticks even if sending the message fails. The chat copy is
     * sent only when chat messages are turned on.
     */
    private static void stopWithMessage(class_310 client, String message) {
        boolean chatEnabled = chatMessages;
        setActive(client, false);
        sendMessage(client, message);
        if (chatEnabled) client.method_73360(class_2561.method_43470(message));
    }

    private static void sendMessage(class_310 client, String message) {
        if (client.field_1724 != null) client.field_1724.method_7353(class_2561.method_43470(message), false);
    }
}
