/*
 * Runs a client-side loop that sends /rtp to the selected region, waits until the player has moved
 * far enough from where the command was sent, then searches around the landing spot before
 * teleporting again. Each tick, onEndTick handles the keybinds, reconnects, the scheduled relog,
 * death and respawn, the danger and health checks, landing detection, a time-limited scan of
 * queued chunks and the ground-item search, in that order. onStartTick only watches the block
 * being dug. Chunk-load and block-update callbacks feed one de-duplicated chunk queue, and each
 * chunk's block counts are added to running totals that are checked against the targets. A match
 * is either saved through SavedFinds, after which the search carries on, or it stops the finder.
 * Optional dig-down, auto-eat and Mending repair with experience bottles all share the held-key
 * and hotbar-slot state that resetState undoes.
 */
package nz.sysaro.jojobot;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1542;
import net.minecraft.class_1569;
import net.minecraft.class_1603;
import net.minecraft.class_1657;
import net.minecraft.class_1713;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1893;
import net.minecraft.class_1923;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2346;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2806;
import net.minecraft.class_2818;
import net.minecraft.class_2826;
import net.minecraft.class_2846;
import net.minecraft.class_2868;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3481;
import net.minecraft.class_3486;
import net.minecraft.class_3675;
import net.minecraft.class_412;
import net.minecraft.class_419;
import net.minecraft.class_442;
import net.minecraft.class_500;
import net.minecraft.class_5250;
import net.minecraft.class_642;
import net.minecraft.class_746;
import net.minecraft.class_7923;
import net.minecraft.class_9304;
import net.minecraft.class_9334;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Repeatedly sends /rtp to the selected region and stops as soon as a configured target is found nearby:
 * a new suspicious chunk, enough of a chosen block in the loaded chunks, or enough of a chosen item lying
 * on the ground. Up to 16 block targets and 16 ground-item targets are kept, each with its own minimum count.
 * Another /rtp is sent once the timeout has run out and the queued chunks have been scanned.
 */
@Environment(EnvType.CLIENT)
public final class RtpBaseFinder {
    private static final Logger logger = LoggerFactory.getLogger("Corvane RTP Base Finder");

    /**
     * Registered with the key binding helper when this class is first initialized, so the
     * registration happens on first use of the class rather than in initialize.
     */
    private static final class_304 TOGGLE_KEY = KeyBindingHelper.registerKeyBinding(new class_304("key.jojobot.toggle_rtp_base_finder",
            class_3675.class_307.field_1668, -1, class_304.class_11900.field_62556));

    /**
     * Unlike TOGGLE_KEY this binding can only turn the finder off, and its presses are ignored
     * while GuiState reports its screen as open.
     */
    private static final class_304 STOP_KEY = KeyBindingHelper.registerKeyBinding(new class_304("key.jojobot.stop_rtp_base_finder",
            class_3675.class_307.field_1668, -1, class_304.class_11900.field_62556));

    /**
     * Seconds spent searching after a landing before the next /rtp; getSearchTicks turns it into
     * ticks at 20 per second, so the default gives a 200-tick countdown.
     */
    private static final int DEFAULT_DELAY_SECONDS = 10;
    private static final int MIN_DELAY_SECONDS = 3;
    private static final int MAX_DELAY_SECONDS = 120;
    /**
     * Inclusive range for a target's minimum count. The add and set methods reject values outside
     * it, while configure clamps them into it.
     */
    private static final int MIN_COUNT = 1;
    private static final int MAX_COUNT = 4096;
    /**
     * Caps on the two target maps. A full map still accepts an update to a block or item that is
     * already a key, because that replaces an entry instead of adding one.
     */
    private static final int MAX_BLOCK_TARGETS = 16;
    private static final int MAX_ITEM_TARGETS = 16;
    private static final String DEFAULT_REGION = "asia";

    /**
     * Base chunk radius passed to FakeRenderDistance.chunkRadius. The landing ring queue, isNearby
     * and the ground-item range are all derived from the radius that call returns.
     */
    private static final int SCAN_RADIUS = 12;
    /**
     * 768 chunks. Once queuedChunks holds this many, new chunks are dropped until scanning removes
     * some.
     */
    private static final int MAX_QUEUED_CHUNKS = 48 * 16;
    /**
     * Each call to scanQueuedChunks stops once 2 ms have passed or 8 chunks are done, whichever
     * comes first.
     */
    private static final long SCAN_BUDGET_NANOS = 2_000_000L;
    /**
     * Ticks the chunk queue must stay empty before isReadyToRtp lets the next /rtp go out while
     * block targets are active.
     */
    private static final int ALLOWED_IDLE_TICKS = 20;

    /**
     * Dig-down bounds. Reaching Y -5 or below ends digging, and starting above Y 100 RTPs away
     * instead.
     */
    private static final int MIN_SAFE_Y = -5;
    private static final int MAX_SAFE_Y = 100;
    /**
     * isUnsafeBelow only looks at depths 1 to 4, so four open positions under a block count as an
     * unsafe drop.
     */
    private static final int MAX_FALL_BLOCKS = 5;
    /**
     * MAX_DESCENT_TICKS limits how long one dig target may take. NO_PROGRESS_TICKS is 200 ticks,
     * the 10 seconds named in the chat message, without reaching a new lowest Y.
     */
    private static final int MAX_DESCENT_TICKS = 300;
    private static final int NO_PROGRESS_TICKS = 200;
    private static final float PITCH_DOWN = 90.0F;

    /**
     * Hotbar slots are 0 to 8. Slots 9 to 35 of the player's own screen handler are searched for
     * bottles in the main inventory.
     */
    private static final int HOTBAR_SIZE = 9;
    private static final int INVENTORY_END = 36;
    /**
     * A damageable stack with 20 or fewer uses left is skipped for mining and becomes a candidate
     * for Mending repair instead.
     */
    private static final int DURABILITY_MARGIN = 20;
    /**
     * A bottle is thrown at most every fifth tick: the cooldown is set to 4 after each throw and
     * counts down one per tick.
     */
    private static final int BOTTLE_USE_COOLDOWN_TICKS = 4;
    private static final int MAX_REPAIR_TICKS = 40;

    /**
     * Ticks an eating attempt may spend retrying the use action before it gives up.
     */
    private static final int MAX_EAT_TICKS = 40;
    private static final float HEAL_EAT_FRACTION = 0.5F;

    /**
     * Fractions of maximum health. At or below 35% the finder pauses; it resumes at 75% or more.
     * With 20 max health that is 7 and 15.
     */
    private static final float CRITICAL_HEALTH_FRACTION = 0.35F;
    private static final float RESUME_HEALTH_FRACTION = 0.75F;

    /**
     * Evaluates to 10. Auto-eat starts when the food level is at or below this value.
     */
    private static final int FOOD_EAT_LEVEL = 20 - 10;

    /**
     * Radius of the sphere of block offsets that isLavaNearby checks.
     */
    private static final int LAVA_CHECK_RADIUS = 3;

    /**
     * A ranged mob counts as too close within 15 + 5 = 20 blocks. Any other hostile counts within
     * max(3, twice its width) + 5.
     */
    private static final double HOSTILE_PADDING = 5.0;
    private static final double MIN_MOB_RANGE = 3.0;
    private static final double RANGED_MOB_RANGE = 15.0;

    /**
     * 20 blocks, the largest range used in findNearbyMob, so the entity box always covers every
     * mob that could pass its range test.
     */
    private static final double ENTITY_SEARCH_RANGE = RANGED_MOB_RANGE + HOSTILE_PADDING;

    private static final long SECOND_NANOS = 1_000_000_000L;
    /**
     * Minimum gap between two /rtp sends; startRtp turns a send inside this gap into a tick
     * countdown instead.
     */
    private static final long RETRY_NANOS = 3_000_000_000L;
    private static final long THREAT_RETRY_NANOS = 3_000_000_000L;
    /**
     * While paused at low health with no other threat, a safety /rtp is sent once this long has
     * passed since healing began, and then again every 20 seconds.
     */
    private static final long HEAL_STALL_NANOS = 20_000_000_000L;
    private static final int STALL_SECONDS = 20;
    /**
     * Thirty minutes between scheduled relogs. The stall timeout adds STALL_SECONDS on top of the
     * search delay.
     */
    private static final long RELOG_INTERVAL_NANOS = 30L * 60L * SECOND_NANOS;
    /**
     * Reconnect delays: 5 seconds normally, and 1 second when emergencyReconnect is set.
     */
    private static final long RECONNECT_DELAY_NANOS = 5_000_000_000L;
    private static final long EMERGENCY_RECONNECT_NANOS = 1_000_000_000L;

    /**
     * Compared in hasLanded with the distance value between the player's current position and
     * startPos.
     */
    private static final double LANDING_DISTANCE_SQ = 256.0;
    /**
     * Order used by cycleRegion. Each entry is appended to "rtp " as sent, so multi-word regions
     * go out as "rtp eu west".
     */
    private static final List<String> REGIONS = List.of("asia", "east", "end", "eu central", "eu west",
            "na", "nether", "oceania", "west");

    /**
     * Suspicious-chunk source. Its found count is compared against suspiciousBaseline, and
     * onEndTick does nothing while it is null.
     */
    private static SuspiciousChunkScanner listener;
    /**
     * Insertion order decides which target is reported when several reach their minimum in the
     * same scan, and it is the order the getters hand back to the configuration.
     */
    private static final LinkedHashMap<class_2248, TargetBlock> blockTargets = new LinkedHashMap<>();
    private static final LinkedHashMap<class_1792, TargetItem> itemTargets = new LinkedHashMap<>();
    /**
     * Chunks waiting to be scanned, in FIFO order. queuedChunks holds the same chunks so a chunk
     * is never queued twice at once.
     */
    private static final Deque<class_1923> pendingChunks = new ArrayDeque<>();
    private static final Set<class_1923> queuedChunks = new HashSet<>();
    /**
     * Per-chunk block counts from the latest scan of each chunk. totalCounts holds their sum per
     * block and is what targets are compared against.
     */
    private static final Map<class_1923, Map<class_2248, Integer>> chunkCounts = new HashMap<>();
    private static final Map<class_2248, Integer> totalCounts = new HashMap<>();

    private static boolean enabled;
    /**
     * True from the moment /rtp is sent until hasLanded sees the player arrive; chunk events are
     * ignored during that time.
     */
    private static boolean rtpPending;
    private static int rtpDelaySeconds = DEFAULT_DELAY_SECONDS;
    private static String region = DEFAULT_REGION;
    private static boolean suspiciousChunks = true;
    private static boolean disconnectOnFind;
    private static boolean setHomeOnFind;
    private static boolean relogEnabled;
    /**
     * nanoTime when the 30-minute relog wait began; 0 means the wait has not started yet.
     */
    private static long relogTimer;
    private static boolean relogPending;
    private static boolean digDown;
    private static boolean digging;
    /**
     * Set once hasSafePath has approved the column under the player for the current dig, so it is
     * checked only once per dig.
     */
    private static boolean pathReady;
    /**
     * Block currently being mined. onStartTick watches it, and resetState cancels block breaking
     * only while it is set.
     */
    private static class_2338 digTarget;
    private static int descentTicks;
    /**
     * Lowest Y reached in this dig, used to detect a lack of downward progress.
     */
    private static int bestY = Integer.MAX_VALUE;
    private static int noProgressTicks;
    /**
     * Hotbar slot that resetState restores after digging; -1 means nothing to restore.
     */
    private static int savedSlot = -1;
    private static boolean eating;
    private static int foodSlot = -1;
    private static int previousSlot = -1;
    /**
     * Stack size of the chosen food when eating started. Any drop below it means one item was
     * eaten.
     */
    private static int foodCount;
    private static int eatTicks;
    private static boolean usingFood;
    private static boolean lowHealth;
    private static long healStartTime;
    /**
     * Health plus method_6067 from the previous handleDanger call; NaN means there is no earlier
     * reading to compare with.
     */
    private static float lastHealth = Float.NaN;
    /**
     * Whether a threat has already been announced, so the chat message goes out once while the
     * retry /rtp repeats every 3 seconds.
     */
    private static boolean threatWarned;
    private static long threatWarnTime;
    private static boolean repairing;
    private static int repairSlot = -1;
    private static int repairReturnSlot = -1;
    private static class_1792 repairToolItem;
    private static int bottleSlot = -1;
    private static int bottleSourceSlot = -1;
    private static int repairTicks;
    /**
     * Set when the tool has been sent back from the offhand and the code is waiting for it to
     * reappear in repairSlot.
     */
    private static boolean repairFinishing;
    /**
     * Ticks left after an aborted repair; isRepairing still reports true while it is positive.
     */
    private static int repairCooldown;
    private static int bottleUseCooldown;
    /**
     * Tick countdown until the next /rtp may be sent.
     */
    private static int retryTicks;
    /**
     * Player position when /rtp was sent; null means no landing is awaited.
     */
    private static class_243 startPos;
    private static boolean searching;
    /**
     * Position reported for a block or ground-item match; while it is set, no more chunks are
     * queued or scanned.
     */
    private static class_2338 foundPos;
    private static TargetBlock matchedBlock;
    private static TargetItem matchedItem;
    private static int matchCount;
    /**
     * Consecutive ticks with an empty chunk queue, capped at ALLOWED_IDLE_TICKS.
     */
    private static int idleTicks;
    private static int respawnCooldown;
    /**
     * nanoTime of the last markProgress call; 0 means the stall clock is not running.
     */
    private static long lastProgressTime;
    /**
     * nanoTime of the last /rtp sent; 0 lets the next startRtp skip the 3-second gap.
     */
    private static long lastRtpTime;
    private static boolean deathHandled;
    /**
     * Server to reconnect to, refreshed on every connected tick.
     */
    private static class_642 serverInfo;
    private static boolean reconnecting;
    private static long reconnectAt;

    private RtpBaseFinder() {
    }

    // ───── 初始化 ─────

    static void initialize(SuspiciousChunkScanner suspiciousListener) {
        // Must run before the finder is used: the tick handlers do nothing useful without a
        // listener, and startRtp calls it directly.
        listener = suspiciousListener;
        // START runs before END within the same client tick, so onStartTick sees a block disappear
        // before onEndTick picks the next dig target.
        ClientTickEvents.START_CLIENT_TICK.register(RtpBaseFinder::onStartTick);
        ClientTickEvents.END_CLIENT_TICK.register(RtpBaseFinder::onEndTick);
    }

    public static boolean isEnabled() {
        return enabled;
    }

    static int getDelaySeconds() {
        return rtpDelaySeconds;
    }

    static boolean isSuspiciousChunks() {
        return suspiciousChunks;
    }

    static boolean isDisconnectOnFind() {
        return disconnectOnFind;
    }

    static boolean isSetHomeOnFind() {
        return setHomeOnFind;
    }

    static boolean isRelogEnabled() {
        return relogEnabled;
    }

    static boolean isDigDown() {
        return digDown;
    }

    static boolean isRepairing() {
        // Also true for 10 ticks after an aborted repair, while repairCooldown counts down.
        return repairing || repairCooldown > 0;
    }

    static String getRegion() {
        return region;
    }

    static String getRegionLabel() {
        return region.toUpperCase(Locale.ROOT);
    }

    static List<TargetBlock> getBlockTargets() {
        // The list is unmodifiable and does not follow later map changes, but its elements are the
        // live TargetBlock objects that the setters change in place.
        return List.copyOf(blockTargets.values());
    }

    static List<TargetItem> getItemTargets() {
        return List.copyOf(itemTargets.values());
    }

    static Map<String, Integer> getBlockTargetCounts() {
        // Block id to minimum count, in insertion order; with getDisabledBlockIds this gives back
        // the same shape that configure reads.
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (TargetBlock target : blockTargets.values()) {
            counts.put(target.getBlockId(), target.getMinimumCount());
        }
        return counts;
    }

    static Set<String> getDisabledBlockIds() {
        Set<String> disabled = new LinkedHashSet<>();
        for (TargetBlock target : blockTargets.values()) {
            if (!target.isEnabled()) {
                disabled.add(target.getBlockId());
            }
        }
        return disabled;
    }

    static Map<String, Integer> getItemTargetCounts() {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (TargetItem target : itemTargets.values()) {
            counts.put(target.getItemId(), target.getMinimumCount());
        }
        return counts;
    }

    static Set<String> getDisabledItemIds() {
        Set<String> disabled = new LinkedHashSet<>();
        for (TargetItem target : itemTargets.values()) {
            if (!target.isEnabled()) {
                disabled.add(target.getItemId());
            }
        }
        return disabled;
    }

    /**
     * Rebuilds both target maps from saved settings. A key that does not parse is skipped and does
     * not use up one of the 16 places; two keys that resolve to the same block leave one entry
     * with the later count. Counts are clamped rather than rejected, and the search is reset at
     * the end because the targets may have changed.
     */
    static void configure(Map<String, Integer> configuredBlockCounts, Set<String> disabledBlockNames,
                          Map<String, Integer> configuredItemCounts, Set<String> disabledItemNames,
                          int configuredDelaySeconds,
                          boolean configuredSuspiciousChunks, boolean configuredDigDown, boolean configuredDisconnectOnFind,
                          boolean configuredSetHomeOnFind, boolean configuredRelogEnabled,
                          String configuredRegion, String fallbackBlock) {
        blockTargets.clear();
        itemTargets.clear();

        // A null disabled set is treated as empty, so every configured target starts enabled.
        Set<String> effectiveDisabledBlockNames = disabledBlockNames == null ? Set.of() : disabledBlockNames;
        if (configuredBlockCounts != null) {
            for (Map.Entry<String, Integer> entry : configuredBlockCounts.entrySet()) {
                if (blockTargets.size() >= MAX_BLOCK_TARGETS) {
                    break;
                }

                class_2248 block = parseBlock(entry.getKey());
                if (block == null) {
                    continue;
                }

                // Disabled names are matched against this registry id string rather than the raw
                // key, so the id must be written the way the registry prints it.
                String blockId = class_7923.field_41175.method_10221(block).toString();
                // A null count becomes 1. Others are clamped, so 0 becomes 1 and 5000 becomes
                // 4096.
                int minimumCount = clampMinimum(entry.getValue() == null ? MIN_COUNT : entry.getValue());
                blockTargets.put(block, new TargetBlock(block, minimumCount, !effectiveDisabledBlockNames.contains(blockId)));
            }
        }

        // The fallback is used only when none of the configured blocks could be parsed; it is
        // enabled with a minimum of 1.
        if (blockTargets.isEmpty() && fallbackBlock != null && !fallbackBlock.isBlank()) {
            class_2248 block = parseBlock(fallbackBlock);
            if (block != null) {
                blockTargets.put(block, new TargetBlock(block, MIN_COUNT, true));
            }
        }

        Set<String> effectiveDisabledItemNames = disabledItemNames == null ? Set.of() : disabledItemNames;
        if (configuredItemCounts != null) {
            for (Map.Entry<String, Integer> entry : configuredItemCounts.entrySet()) {
                if (itemTargets.size() >= MAX_ITEM_TARGETS) {
                    break;
                }

                class_1792 item = parseItem(entry.getKey());
                if (item == null) {
                    continue;
                }

                String itemId = class_7923.field_41178.method_10221(item).toString();
                int minimumCount = clampMinimum(entry.getValue() == null ? MIN_COUNT : entry.getValue());
                itemTargets.put(item, new TargetItem(item, minimumCount, !effectiveDisabledItemNames.contains(itemId)));
            }
        }

        // A delay of zero or less means the default. Any other value is clamped to 3..120.
        rtpDelaySeconds = clampDelaySeconds(configuredDelaySeconds <= 0 ? DEFAULT_DELAY_SECONDS : configuredDelaySeconds);
        suspiciousChunks = configuredSuspiciousChunks;
        digDown = configuredDigDown;
        disconnectOnFind = configuredDisconnectOnFind;
        setHomeOnFind = configuredSetHomeOnFind;
        relogEnabled = configuredRelogEnabled;
        // Zeroing the timer makes the next connected tick with relog on start a fresh 30-minute
        // wait.
        relogTimer = 0L;
        relogPending = false;
        // An unknown or null region becomes "asia".
        region = normalizeRegion(configuredRegion);
        resetSearch();
    }

    static String getSingleBlockName() {
        // Returns an empty string unless exactly one block target exists, whether or not it is
        // enabled.
        return blockTargets.size() == 1 ? blockTargets.values().iterator().next().getBlockId() : "";
    }

    /**
     * Builds a one-line summary from the enabled targets only. For example, with suspicious chunks
     * on, one block target with minimum 3 and two item targets, the result is "Sus chunks + <block
     * name> x3 + 2 ground-item targets".
     */
    static String describeTargets() {
        List<TargetBlock> activeBlocks = getActiveBlockTargets();
        List<TargetItem> activeItems = getActiveItemTargets();
        List<String> parts = new ArrayList<>();
        if (suspiciousChunks) {
            parts.add("Sus chunks");
        }
        if (activeBlocks.size() == 1) {
            TargetBlock target = activeBlocks.get(0);
            parts.add(target.getBlockName() + " x" + target.getMinimumCount());
        } else if (!activeBlocks.isEmpty()) {
            parts.add(activeBlocks.size() + " block targets");
        }
        if (activeItems.size() == 1) {
            TargetItem target = activeItems.get(0);
            parts.add(target.getItemName() + " x" + target.getMinimumCount());
        } else if (!activeItems.isEmpty()) {
            parts.add(activeItems.size() + " ground-item targets");
        }
        return parts.isEmpty() ? "No stop targets enabled" : String.join(" + ", parts);
    }

    /**
     * The keywords and an empty id switch to suspicious-chunk mode: they drop every block target
     * but leave item targets alone. Any other id replaces all block targets with that single block
     * at minimum 1 and turns suspicious chunks off. An unknown id returns false and changes
     * nothing.
     */
    static boolean setBlockTarget(String blockId) {
        String trimmed = blockId == null ? "" : blockId.trim().toLowerCase(Locale.ROOT);
        if (trimmed.isEmpty() || trimmed.equals("sus") || trimmed.equals("suspicious")
                || trimmed.equals("any") || trimmed.equals("any sus chunk")) {
            blockTargets.clear();
            suspiciousChunks = true;
            resetSearch();
            ConfigManager.save();
            return true;
        }

        class_2248 block = parseBlock(trimmed);
        if (block == null) {
            return false;
        }

        blockTargets.clear();
        blockTargets.put(block, new TargetBlock(block, MIN_COUNT, true));
        suspiciousChunks = false;
        resetSearch();
        ConfigManager.save();
        return true;
    }

    /**
     * Adds a block or updates its count. An existing target keeps its enabled flag and a new one
     * starts enabled. At 16 targets only existing blocks can be updated.
     */
    static boolean addBlockTarget(String blockId, int count) {
        class_2248 block = parseBlock(blockId);
        if (block == null || count < MIN_COUNT || count > MAX_COUNT
                || (!blockTargets.containsKey(block) && blockTargets.size() >= MAX_BLOCK_TARGETS)) {
            return false;
        }
        TargetBlock existing = blockTargets.get(block);
        boolean enabled = existing == null || existing.isEnabled();
        blockTargets.put(block, new TargetBlock(block, count, enabled));
        resetSearch();
        ConfigManager.save();
        return true;
    }

    /**
     * Removing the last enabled target can turn the finder off through disableIfNoTargets.
     */
    static boolean removeBlockTarget(String blockId) {
        class_2248 block = parseBlock(blockId);
        if (block == null || blockTargets.remove(block) == null) {
            return false;
        }
        disableIfNoTargets();
        resetSearch();
        ConfigManager.save();
        return true;
    }

    static boolean setBlockTargetEnabled(String blockId, boolean targetEnabled) {
        // The target is changed in place, so lists already returned by getBlockTargets show the
        // new state.
        TargetBlock target = findBlockTarget(blockId);
        if (target == null) {
            return false;
        }
        target.enabled = targetEnabled;
        disableIfNoTargets();
        resetSearch();
        ConfigManager.save();
        return true;
    }

    static boolean setBlockTargetMinimum(String blockId, int minimumCount) {
        TargetBlock target = findBlockTarget(blockId);
        if (target == null || minimumCount < MIN_COUNT || minimumCount > MAX_COUNT) {
            return false;
        }
        target.minimumCount = minimumCount;
        resetSearch();
        ConfigManager.save();
        return true;
    }

    /**
     * Same rules as addBlockTarget, applied to ground items.
     */
    static boolean addItemTarget(String itemId, int count) {
        class_1792 item = parseItem(itemId);
        if (item == null || count < MIN_COUNT || count > MAX_COUNT
                || (!itemTargets.containsKey(item) && itemTargets.size() >= MAX_ITEM_TARGETS)) {
            return false;
        }
        TargetItem existing = itemTargets.get(item);
        boolean enabled = existing == null || existing.isEnabled();
        itemTargets.put(item, new TargetItem(item, count, enabled));
        resetSearch();
        ConfigManager.save();
        return true;
    }

    /**
     * Same as removeBlockTarget, for ground items; the finder may turn off if no targets remain.
     */
    static boolean removeItemTarget(String itemId) {
        class_1792 item = parseItem(itemId);
        if (item == null || itemTargets.remove(item) == null) {
            return false;
        }
        disableIfNoTargets();
        resetSearch();
        ConfigManager.save();
        return true;
    }

    static boolean setItemTargetEnabled(String itemId, boolean targetEnabled) {
        // Changes the item target in place, then checks whether any stop target is still enabled.
        TargetItem target = findItemTarget(itemId);
        if (target == null) {
            return false;
        }
        target.enabled = targetEnabled;
        disableIfNoTargets();
        resetSearch();
        ConfigManager.save();
        return true;
    }

    static boolean setItemTargetMinimum(String itemId, int minimumCount) {
        // Same range check as the block version; an unknown item or a count outside 1..4096
        // returns false.
        TargetItem target = findItemTarget(itemId);
        if (target == null || minimumCount < MIN_COUNT || minimumCount > MAX_COUNT) {
            return false;
        }
        target.minimumCount = minimumCount;
        resetSearch();
        ConfigManager.save();
        return true;
    }

    /**
     * Only shortens a running countdown to the new timeout. A longer delay takes effect from the
     * next /rtp.
     */
    static boolean setDelaySeconds(int newDelaySeconds) {
        // Out-of-range values are rejected here, whereas configure clamps them.
        if (newDelaySeconds < MIN_DELAY_SECONDS || newDelaySeconds > MAX_DELAY_SECONDS) {
            return false;
        }

        rtpDelaySeconds = newDelaySeconds;
        if (enabled) {
            // For example, with 900 ticks left of a 60-second wait, setting 5 seconds cuts the
            // countdown to 100 ticks.
            retryTicks = Math.min(retryTicks, getSearchTicks());
        }
        ConfigManager.save();
        return true;
    }

    static boolean setSuspiciousChunks(boolean newSuspiciousChunks) {
        // Returns the new value. Turning it off with no other enabled target also turns the finder
        // off.
        suspiciousChunks = newSuspiciousChunks;
        disableIfNoTargets();
        resetSearch();
        ConfigManager.save();
        return suspiciousChunks;
    }

    static boolean setDisconnectOnFind(boolean newDisconnectOnFind) {
        // Only read later by stopOnFind, so no search state needs resetting.
        disconnectOnFind = newDisconnectOnFind;
        ConfigManager.save();
        return disconnectOnFind;
    }

    static boolean setHomeOnFind(boolean newSetHomeOnFind) {
        // Only read by recordFound when the next find is recorded.
        setHomeOnFind = newSetHomeOnFind;
        ConfigManager.save();
        return setHomeOnFind;
    }

    static boolean setRelogEnabled(boolean newRelogEnabled) {
        relogEnabled = newRelogEnabled;
        // The timer starts now only while the finder runs; otherwise it stays 0 and onEndTick
        // starts it later.
        relogTimer = newRelogEnabled && enabled ? System.nanoTime() : 0L;
        relogPending = false;
        ConfigManager.save();
        return relogEnabled;
    }

    static boolean setDigDown(boolean newDigDown) {
        digDown = newDigDown;

        // Turning dig-down off stops a dig in progress at once and releases its keys and slot.
        // Turning it on only takes effect at the next landing, in startDigDown.
        if (!newDigDown) {
            resetState(class_310.method_1551(), false);
        }

        ConfigManager.save();
        return digDown;
    }

    static String cycleRegion() {
        // Any dig, eat or repair in progress is stopped before the region changes.
        resetState(class_310.method_1551(), false);
        int currentIndex = REGIONS.indexOf(region);
        // Advances with wrap-around, e.g. "west" at index 8 goes to index 0, "asia". A region not
        // in the list has index -1 and also becomes "asia".
        region = REGIONS.get((currentIndex + 1) % REGIONS.size());
        if (enabled) {
            // Drop the pending teleport so the next /rtp goes to the newly selected region.
            rtpPending = false;
            searching = false;
            retryTicks = 0;
            lastProgressTime = 0L;
            lastRtpTime = 0L;
        }
        ConfigManager.save();
        return region;
    }

    static boolean isValidRegion(String candidate) {
        // Uses the same trim and lower-casing as normalizeRegion, so " NA " is valid.
        return candidate != null && REGIONS.contains(candidate.trim().toLowerCase(Locale.ROOT));
    }

    /**
     * Returns the state the finder ends up in. Enabling without any enabled target fails and also
     * stops a finder that is running. Asking for the current state returns at once without
     * resetting anything; a real change clears all search, health, threat, relog and find state.
     */
    static boolean setActive(class_310 client, boolean newEnabled) {
        if (newEnabled && !hasTargets()) {
            if (enabled) {
                setActive(client, false);
            }
            return false;
        }
        if (enabled == newEnabled) {
            return enabled;
        }
        resetState(client, false);
        enabled = newEnabled;
        SystemSleepGuard.setFeatureActive(SystemSleepGuard.Feature.RTP_BASE_FINDER, enabled);
        rtpPending = false;
        searching = false;
        retryTicks = 0;
        startPos = null;
        foundPos = null;
        matchedBlock = null;
        matchedItem = null;
        matchCount = 0;
        idleTicks = 0;
        respawnCooldown = 0;
        lowHealth = false;
        healStartTime = 0L;
        // Seeds the damage baseline so the first handleDanger call does not count damage taken
        // before the finder was enabled.
        lastHealth = enabled && client != null && client.field_1724 != null
                ? client.field_1724.method_6032() + client.field_1724.method_6067()
                : Float.NaN;
        threatWarned = false;
        threatWarnTime = 0L;
        lastProgressTime = 0L;
        lastRtpTime = 0L;
        deathHandled = false;
        relogTimer = enabled && relogEnabled ? System.nanoTime() : 0L;
        relogPending = false;
        if (enabled) {
            // Remembers the current server for automatic reconnects. Disabling forgets it through
            // resetReconnect(true).
            serverInfo = client == null ? null : client.method_1558();
        } else {
            resetReconnect(true);
        }

        clearCaches();
        if (enabled && listener != null) {
            listener.setEnabled(client, true);
            // Only suspicious chunks found after this point count as a find.
            suspiciousBaseline = listener.getFoundCount();
        }
        ConfigManager.save();
        return enabled;
    }

    private static void onStartTick(class_310 client) {
        // Counts down on every tick, even while the finder is disabled, so the post-abort window
        // always runs out.
        if (repairCooldown > 0) {
            repairCooldown--;
        }

        if (!enabled || !digging || RtpBaseFinder.digTarget == null || client.field_1690 == null
                || client.field_1724 == null || client.field_1687 == null) {
            return;
        }

        // Wait until the block being mined is actually gone.
        class_2680 targetBlock = client.field_1687.method_8320(RtpBaseFinder.digTarget);
        // While the target block still passes these two checks it is still there, and the key
        // stays held.
        if (!targetBlock.method_26215()
                && !targetBlock.method_26220(client.field_1687, RtpBaseFinder.digTarget).method_1110()) {
            return;
        }

        // Releasing the key at field_1886 here, before onEndTick runs, stops mining from going on
        // into whatever is now at the target position.
        client.field_1690.field_1886.method_23481(false);
        // The target is cleared so handleDigDown picks the next block below on its next pass.
        class_2338 brokenTarget = RtpBaseFinder.digTarget;
        RtpBaseFinder.digTarget = null;
        // Once a block, item or suspicious find is pending, the finder does not flee; onEndTick
        // reports the find instead.
        if (foundPos != null || suspiciousChunks && listener != null && listener.getFoundCount() > suspiciousBaseline) {
            return;
        }

        // Continues digging when the drop below the broken block is safe, or when there is no
        // connection to send /rtp on.
        if (!isUnsafeBelow(client, brokenTarget) || client.field_1724.field_3944 == null) {
            return;
        }

        resetState(client, false);
        sendChat(client, "Unsafe 5+ block fall detected - RTPing away.");
        startRtp(client);
    }

    private static void onEndTick(class_310 client) {
        // The while loops use up every press queued since the last tick. Without them, extra
        // presses would fire on later ticks.
        while (STOP_KEY.method_1436()) {
            if (!GuiState.isOpen() && enabled) {
                setActive(client, false);
                sendChat(client, "RTP Base Finder stopped by keybind.");
            }
        }

        while (TOGGLE_KEY.method_1436()) {
            boolean wasEnabled = enabled;
            // setActive returns the new state. true means it was just enabled; false after being
            // enabled means disabled; false otherwise means enabling failed for lack of targets.
            sendChat(client, setActive(client, !enabled) ? "RTP Base Finder enabled."
                    : wasEnabled ? "RTP Base Finder disabled." : "Enable at least one RTP target first.");
        }

        if (!enabled || listener == null) {
            return;
        }

        if (client.field_1724 == null || client.field_1687 == null || client.field_1724.field_3944 == null) {
            // Clearing the stall clock keeps the failsafe from firing as soon as the connection
            // comes back.
            lastProgressTime = 0L;
            handleReconnect(client);
            return;
        }
        // Runs on every connected tick; it only acts when a reconnect was in progress.
        onReconnected(client);

        // Three branches: the first connected tick after a relog restarts the search and the
        // timer; a zero timer starts the 30-minute wait; after 30 minutes the relog only starts
        // when the player is idle, at full health and with no other player or hostile mob around,
        // otherwise it is tried again on a later tick.
        if (relogEnabled) {
            long now = System.nanoTime();
            if (relogPending) {
                relogPending = false;
                relogTimer = now;
                resetSearch();
                sendChat(client, "30-minute relog complete - RTP Base Finder resumed.");
            } else if (relogTimer == 0L) {
                relogTimer = now;
            } else if (now - relogTimer >= RELOG_INTERVAL_NANOS
                    && client.field_1724 != null && !rtpPending && !digging
                    && !eating && !lowHealth
                    && client.field_1724.field_6235 <= 0
                    && !(client.field_1724.method_6032() < client.field_1724.method_6063())
                    && !client.field_1724.method_5799()
                    && findNearestPlayer(client) == null && findNearbyMob(client) == null) {
                resetState(client, false);
                sendChat(client, "30-minute RTP Base Finder relog starting.");
                if (!AutoRelog.relogWithMessage(client, "RTP Base Finder scheduled 30-minute relog")) {
                    // A relog that could not start restarts the full 30-minute wait instead of
                    // retrying every tick.
                    relogTimer = now;
                } else {
                    // relogPending makes the next connected tick resume the search and stops
                    // onReconnected from sending a second resume message.
                    relogPending = true;
                    relogTimer = 0L;
                    rtpPending = false;
                    searching = false;
                    startPos = null;
                    retryTicks = 0;
                    lastProgressTime = 0L;
                    lastRtpTime = 0L;
                    pendingChunks.clear();
                    queuedChunks.clear();
                    clearCaches();
                    return;
                }
            }
        }

        // Starts the stall clock on the first connected tick after it was cleared.
        if (lastProgressTime == 0L) {
            markProgress();
        }

        // While dead, the death is logged once, all search state is cleared and the stall clock is
        // refreshed each tick so the failsafe cannot fire. A respawn is then requested, at most
        // every 20 ticks.
        if (!client.field_1724.method_5805()) {
            if (!deathHandled) {
                deathHandled = true;
                logDeath(client);
            }
            resetState(client, true);
            rtpPending = false;
            searching = false;
            startPos = null;
            lastRtpTime = 0L;
            pendingChunks.clear();
            queuedChunks.clear();
            clearCaches();
            markProgress();
            requestRespawn(client);
            return;
        }
        deathHandled = false;
        respawnCooldown = 0;

        // Runs even while a teleport is pending, so threats and low health are handled during the
        // wait; its result is acted on only below.
        boolean handledDanger = handleDanger(client);
        // handleDanger may send commands and change state, so the player, world and connection are
        // checked again before the code below uses them.
        if (client.field_1724 == null || client.field_1687 == null || client.field_1724.field_3944 == null) {
            return;
        }

        // While waiting on /rtp, the only actions are starting the scan on landing or resending
        // after the stall timeout.
        if (rtpPending) {
            if (hasLanded(client)) {
                beginScan(client);
            } else if (isStalled()) {
                handleFailsafe(client);
            }
            return;
        }

        if (handledDanger) {
            return;
        }

        // idleTicks rises by one per tick while the queue is empty, up to 20, and drops back to 0
        // while chunks remain.
        if (hasActiveBlockTargets()) {
            scanQueuedChunks(client);
            idleTicks = pendingChunks.isEmpty() ? Math.min(ALLOWED_IDLE_TICKS, idleTicks + 1) : 0;
        }
        // The ground-item search is skipped once a block match exists, so a block match takes
        // priority within one tick.
        if (hasActiveItemTargets() && foundPos == null) {
            findItemTargets(client);
        }
        if (foundPos != null && (matchedBlock != null || matchedItem != null)) {
            String targetName = matchedBlock != null ? matchedBlock.getBlockName() : matchedItem.getItemName();
            // matchCount is at least the minimum whenever a match is set, so this reports the
            // actual total found.
            int targetCount = Math.max(matchedBlock != null ? matchedBlock.getMinimumCount()
                    : matchedItem.getMinimumCount(), matchCount);
            String kind = matchedBlock != null ? "BLOCK" : "GROUND ITEM";
            recordFound(client, kind, targetName, targetCount, foundPos,
                    "BASE FOUND - " + kind + ": " + targetName + " x" + targetCount + " at "
                            + foundPos.method_10263() + ", " + foundPos.method_10264() + ", "
                            + foundPos.method_10260() + '.');
            return;
        }
        // The reported position is the player's position when the increase is seen, not the chunk
        // the listener flagged.
        if (suspiciousChunks && listener.getFoundCount() > suspiciousBaseline) {
            class_2338 playerPos = client.field_1724.method_24515().method_10062();
            recordFound(client, "SUSPICIOUS CHUNK", "detected", 0, playerPos,
                    "BASE FOUND - SUSPICIOUS CHUNK at " + playerPos.method_10263() + ", "
                            + playerPos.method_10264() + ", " + playerPos.method_10260() + '.');
            return;
        }

        // handleDigDown returns true when it used this tick. false lets the stall check and the
        // /rtp countdown run.
        if (digging && handleDigDown(client)) {
            return;
        }

        if (isStalled()) {
            handleFailsafe(client);
            return;
        }

        // The countdown must reach 0 and the queue must be idle. With block targets active, a
        // backlog of chunks delays /rtp past the timeout.
        if (retryTicks <= 0 && isReadyToRtp()) {
            startRtp(client);
        } else if (retryTicks > 0) {
            --retryTicks;
        }
    }

    // ───── 危险与生命值检测 ─────

    private static boolean handleDanger(class_310 client) {
        class_746 player = client.field_1724;
        if (player == null || client.field_1687 == null) {
            return false;
        }
        if (digging && client.field_1690 != null) {
            // Keeps the key at field_1832 held on every tick of a dig, not just when the dig
            // starts.
            client.field_1690.field_1832.method_23481(true);
        }

        String threat = null;
        // One tenth of method_5748, at least 1. For example, 300 gives 30 and 5 gives 1.
        int lastBubbleAir = Math.max(1, player.method_5748() / 10);
        if (player.method_5799() && player.method_5669() <= lastBubbleAir) {
            threat = "Last air bubble - RTPing away.";
        }
        // Lava only counts while digging or waiting to land.
        if ((digging || rtpPending) && isLavaNearby(client)) {
            threat = "Lava detected within 3 blocks - RTPing away.";
        }
        class_1308 mob = findNearbyMob(client);
        if (mob != null) {
            threat = mob.method_5477().getString() + " is too close - RTPing away.";
        }

        float health = player.method_6032() + player.method_6067();
        // Only drops count; healing gives 0, and so does the first reading after NaN. For example,
        // 20 then 15 is 5 lost, over 4, so it is heavy damage reported as 2.5 hearts.
        float lost = Float.isNaN(lastHealth) ? 0F : Math.max(0F, lastHealth - health);
        lastHealth = health;
        boolean severeDamage = lost > 4F;
        if (severeDamage && threat == null) {
            threat = String.format(Locale.ROOT,
                    "Heavy damage (%.1f hearts) - RTPing away.", lost / 2F);
        }

        class_1657 nearbyPlayer = findNearestPlayer(client);
        if (nearbyPlayer != null) {
            threat = "Player detected: " + nearbyPlayer.method_5477().getString() + " - RTPing away.";
        }

        // Compares only method_6032 with 35% of method_6063, while the damage check above also
        // includes method_6067.
        boolean critical = player.method_6032() <= player.method_6063() * CRITICAL_HEALTH_FRACTION;
        boolean startedHealing = false;
        if (severeDamage || critical) {
            if (!lowHealth) {
                lowHealth = true;
                healStartTime = System.nanoTime();
                startedHealing = true;
            }
        } else if (lowHealth && !severeDamage
                && player.method_6032() >= player.method_6063() * RESUME_HEALTH_FRACTION) {
            lowHealth = false;
            healStartTime = 0L;
            sendChat(client, "Health is back above 75% - RTP Base Finder resumed.");
        }

        // Auto-eat runs on every call, before threats are handled, so food is eaten even while
        // paused or fleeing.
        boolean eat = handleAutoEat(client);
        if (startedHealing) {
            sendChat(client, severeDamage
                    ? "More than 2 hearts of damage taken - RTPing away and pausing until healed."
                    : eat
                            ? "Critical health - RTP Base Finder paused while auto-eat heals you."
                            : "Critical health - RTP Base Finder paused until fully healed.");
        }
        if (threat == null) {
            // Low health with no threat: stop mining and digging and wait. healStartTime was set
            // when the pause began, so the first safety /rtp goes out 20 seconds later and then
            // every 20 seconds; zeroing lastRtpTime skips the 3-second gap.
            if (lowHealth) {
                threatWarned = false;
                threatWarnTime = 0L;
                if (client.field_1690 != null) {
                    client.field_1690.field_1886.method_23481(false);
                }
                if (digging) {
                    resetState(client, false);
                }
                long now = System.nanoTime();
                if (healStartTime == 0L || now - healStartTime >= HEAL_STALL_NANOS) {
                    healStartTime = now;
                    lastRtpTime = 0L;
                    if (startRtp(client)) {
                        sendChat(client, "Healing stalled for 20 seconds - safety RTPing to a new location.");
                    }
                }
                return true;
            }
            threatWarned = false;
            threatWarnTime = 0L;
            // Without a threat or low health, the tick is used only if auto-eat is busy.
            return eat;
        }

        // A threat stops any dig, eat or repair. /rtp is sent on the first warning and again every
        // 3 seconds while the threat lasts, and the chat message is sent only after the first
        // successful send.
        resetState(client, false);
        long now = System.nanoTime();
        boolean firstWarning = !threatWarned;
        threatWarned = true;
        if (firstWarning || now - threatWarnTime >= THREAT_RETRY_NANOS) {
            lastRtpTime = 0L;
            threatWarnTime = now;
            if (startRtp(client) && firstWarning) {
                sendChat(client, threat);
            }
        }
        return true;
    }

    private static void handleDisconnect(class_310 client, String reason) {
        class_642 server = client.method_1558();
        if (server == null) {
            return;
        }
        resetState(client, false);
        serverInfo = server;
        reconnecting = true;
        reconnectAt = System.nanoTime() + EMERGENCY_RECONNECT_NANOS;
        disconnectScreen = null;
        reconnectAttempts = 0;
        emergencyReconnect = true;
        rtpPending = false;
        searching = false;
        startPos = null;
        retryTicks = 0;
        lastProgressTime = 0L;
        lastRtpTime = 0L;
        pendingChunks.clear();
        queuedChunks.clear();
        clearCaches();

        String message = "Emergency safety disconnect: " + reason;
        logger.warn(message);
        sendChat(client, message + " Reconnecting automatically in 1 second.");
        client.method_73360(class_2561.method_43470(message));
    }

    /**
     * Writes the death position and cause to the error log. If the cause can't be read it falls
     * back to "unknown cause", and the position is logged anyway.
     */
    private static void logDeath(class_310 client) {
        class_746 player = client.field_1724;
        if (player == null) {
            return;
        }
        class_2338 position = player.method_24515();
        String cause = "unknown cause";
        try {
            class_2561 deathMessage = player.method_6066().method_5548();
            if (deathMessage != null && !deathMessage.getString().isBlank()) {
                cause = deathMessage.getString();
            }
        } catch (RuntimeException exception) {
            // Keep the death location even if the cause cannot be read.
            logger.debug("Could not read the RTP Base Finder death message", exception);
        }
        logger.error("RTP Base Finder player died at X {} Y {} Z {}: {}",
                position.method_10263(), position.method_10264(), position.method_10260(), cause);
    }

    /**
     * Last disconnect screen seen, so the normal 5-second delay restarts only once for each new
     * screen.
     */
    private static class_419 disconnectScreen;
    private static int reconnectAttempts;
    /**
     * When set, reconnecting goes ahead even while SavedFinds is not recording, and the first
     * attempt waits 1 second instead of 5.
     */
    private static boolean emergencyReconnect;

    /**
     * Reconnects only while SavedFinds is recording or an emergency reconnect is pending;
     * otherwise it cancels any reconnect in progress. The first disconnected tick sets the
     * deadline. A new class_419 screen pushes a normal deadline back to 5 seconds after it
     * appeared, and no attempt is made while a class_412 screen is showing. After each attempt the
     * next one is due 5 seconds later.
     */
    private static void handleReconnect(class_310 client) {
        if (!SavedFinds.isRecording() && !emergencyReconnect) {
            resetReconnect(false);
            return;
        }
        if (serverInfo == null || isConnected(client)) {
            return;
        }
        long now = System.nanoTime();
        if (!reconnecting) {
            reconnecting = true;
            reconnectAttempts = 0;
            long delay = emergencyReconnect
                    ? EMERGENCY_RECONNECT_NANOS
                    : RECONNECT_DELAY_NANOS;
            reconnectAt = now + delay;
            logger.warn("RTP Base Finder lost its server connection; automatic reconnect starts in {} second(s)",
                    delay / SECOND_NANOS);
        }
        if (client.field_1755 instanceof class_419 disconnect && disconnect != disconnectScreen) {
            disconnectScreen = disconnect;
            if (!emergencyReconnect) {
                reconnectAt = now + RECONNECT_DELAY_NANOS;
            }
        }
        if (!reconnecting || client.field_1755 instanceof class_412 || now < reconnectAt) {
            return;
        }
        disconnectScreen = null;
        reconnectAt = now + RECONNECT_DELAY_NANOS;
        ++reconnectAttempts;
        logger.info("RTP Base Finder reconnect attempt {}", reconnectAttempts);
        AutoRelog.relog(client, serverInfo);
    }

    private static boolean isConnected(class_310 client) {
        return client.method_1562() != null && client.method_1562().method_48296().method_10758();
    }

    private static void onReconnected(class_310 client) {
        // Refreshed on every connected tick, so a later reconnect uses the server the player is on
        // now.
        serverInfo = client.method_1558();
        if (!reconnecting) {
            return;
        }
        int attempts = reconnectAttempts;
        boolean emergency = emergencyReconnect;
        emergencyReconnect = false;
        // Lets the first /rtp after reconnecting go out without the 3-second gap.
        lastRtpTime = 0L;
        resetReconnect(false);
        logger.info("RTP Base Finder reconnected successfully after {} attempt(s)", attempts);
        if (emergency) {
            resetSearch();
            sendChat(client, "Emergency safety reconnect complete - RTP Base Finder resumed.");
        } else if (!relogPending) {
            resetSearch();
            sendChat(client, "Reconnected - RTP Base Finder recording resumed.");
        }
    }

    /**
     * true also forgets the server and the emergency flag. false keeps the server so a later
     * reconnect can still use it.
     */
    private static void resetReconnect(boolean lostServer) {
        reconnecting = false;
        reconnectAt = 0L;
        disconnectScreen = null;
        reconnectAttempts = 0;
        if (lostServer) {
            serverInfo = null;
            emergencyReconnect = false;
        }
    }

    // ───── 发送 /rtp ─────

    private static boolean startRtp(class_310 client) {
        if (client.field_1724 == null || client.field_1724.field_3944 == null) {
            return false;
        }
        long now = System.nanoTime();
        long cooldown = RETRY_NANOS;
        if (lastRtpTime != 0L && now - lastRtpTime < cooldown) {
            long remaining = cooldown - (now - lastRtpTime);
            int ticks = (int) Math.max(1L, (remaining + 49_999_999L) / 50_000_000L);
            rtpPending = false;
            searching = true;
            retryTicks = Math.max(retryTicks, ticks);
            // Refreshing the stall clock keeps a delayed retry from looking like a stall.
            markProgress();
            return false;
        }

        resetState(client, false);
        listener.setEnabled(client, true);
        // A new baseline, so suspicious chunks found before this teleport do not count at the
        // destination.
        suspiciousBaseline = listener.getFoundCount();
        // hasLanded measures the distance moved from this position to detect arrival.
        startPos = client.field_1724.method_73189();
        rtpPending = true;
        searching = false;
        foundPos = null;
        matchedBlock = null;
        matchedItem = null;
        matchCount = 0;
        idleTicks = 0;
        pendingChunks.clear();
        queuedChunks.clear();
        clearCaches();
        // Set here and set again by beginScan on landing, so the full search time starts after
        // arrival.
        retryTicks = getSearchTicks();
        lastRtpTime = now;
        markProgress();

        // Sent without a leading slash, e.g. "rtp eu west".
        client.field_1724.field_3944.method_45730("rtp " + region);
        return true;
    }

    // ───── 区块扫描入口 ─────

    static void onChunkLoaded(class_310 client, int chunkX, int chunkZ) {
        if (!canScan(client)) {
            return;
        }

        class_1923 chunk = new class_1923(chunkX, chunkZ);
        if (isNearby(client, chunk)) {
            queueChunk(chunk);
        }
    }

    /**
     * Any block change queues its whole chunk for a rescan, which replaces that chunk's earlier
     * counts.
     */
    static void onBlockUpdate(class_310 client, class_2338 position, class_2680 state) {
        if (!canScan(client)) {
            return;
        }
        class_1923 chunk = new class_1923(position);
        if (isNearby(client, chunk)) {
            queueChunk(chunk);
        }
    }

    /**
     * Same filter as the single-block callback, applied to each change in the batch; duplicate
     * chunks are dropped by queueChunk.
     */
    static void onChunksUpdated(class_310 client, List<ChunkUpdateProfiler.BlockChange> updates) {
        if (!canScan(client)) {
            return;
        }

        for (ChunkUpdateProfiler.BlockChange update : updates) {
            class_1923 chunk = new class_1923(update.position());
            if (isNearby(client, chunk)) {
                queueChunk(chunk);
            }
        }
    }

    /**
     * Besides testing, this starts the scan when the player has already landed, so an event that
     * arrives before onEndTick runs goes into the new search instead of being dropped.
     */
    private static boolean canScan(class_310 client) {
        if (!enabled || !hasActiveBlockTargets() || foundPos != null || client.field_1724 == null
                || client.field_1687 == null) {
            return false;
        }
        if (rtpPending && hasLanded(client)) {
            beginScan(client);
        }
        return searching && !rtpPending;
    }

    private static boolean hasLanded(class_310 client) {
        // false while startPos is null, so it can only be true after a /rtp was sent.
        return startPos != null && client.field_1724 != null
                && client.field_1724.method_73189().method_1025(startPos) >= LANDING_DISTANCE_SQ;
    }

    /**
     * Starts a search at the landing spot: it clears the previous area's results, takes a new
     * suspicious baseline, restarts the countdown and the optional dig, then queues every loaded
     * chunk in rings from the centre outwards so the nearest chunks are scanned first.
     */
    private static void beginScan(class_310 client) {
        rtpPending = false;
        searching = true;
        foundPos = null;
        matchedBlock = null;
        matchedItem = null;
        matchCount = 0;
        idleTicks = 0;
        pendingChunks.clear();
        queuedChunks.clear();
        clearCaches();
        suspiciousBaseline = listener.getFoundCount();
        retryTicks = getSearchTicks();
        markProgress();
        startDigDown(client);

        if (!hasActiveBlockTargets() || client.field_1724 == null || client.field_1687 == null) {
            return;
        }

        // Queue already loaded chunks in rings around the player.
        class_1923 center = new class_1923(client.field_1724.method_24515());
        int searchRadius = FakeRenderDistance.chunkRadius(client, SCAN_RADIUS);
        // Ring d covers the rows z = cz−d and cz+d across the full width, plus the columns x =
        // cx−d and cx+d between them. d = 0 queues the centre once, and d = 1 adds 3 + 3 + 1 + 1 =
        // 8 chunks. A radius of 12 gives 25 × 25 = 625 chunks, under the 768 cap.
        for (int distance = 0; distance <= searchRadius; distance++) {
            for (int x = center.field_9181 - distance; x <= center.field_9181 + distance; x++) {
                queueChunkIfLoaded(client, x, center.field_9180 - distance);
                if (distance != 0) {
                    queueChunkIfLoaded(client, x, center.field_9180 + distance);
                }
            }
            for (int z = center.field_9180 - distance + 1; z < center.field_9180 + distance; z++) {
                queueChunkIfLoaded(client, center.field_9181 - distance, z);
                if (distance != 0) {
                    queueChunkIfLoaded(client, center.field_9181 + distance, z);
                }
            }
        }
    }

    /**
     * Drops every result and queued chunk. While running, the next /rtp becomes due at once, but
     * with block targets active it still waits 20 idle ticks because idleTicks is zeroed.
     */
    private static void resetSearch() {
        resetState(class_310.method_1551(), false);
        foundPos = null;
        matchedBlock = null;
        matchedItem = null;
        matchCount = 0;
        idleTicks = 0;
        searching = false;
        pendingChunks.clear();
        queuedChunks.clear();
        clearCaches();
        if (enabled) {
            rtpPending = false;
            retryTicks = 0;
            lastProgressTime = 0L;
        }
    }

    /**
     * Always clears any earlier dig first. With dig-down on it records the start Y and the hotbar
     * slot to restore, and holds the key at field_1832.
     */
    private static void startDigDown(class_310 client) {
        resetState(client, false);
        if (!digDown || client.field_1724 == null) {
            return;
        }

        digging = true;
        pathReady = false;
        bestY = client.field_1724.method_24515().method_10264();
        noProgressTicks = 0;
        savedSlot = client.field_1724.method_31548().method_67532();
        if (client.field_1690 != null) {
            client.field_1690.field_1832.method_23481(true);
        }
    }

    /**
     * Returns true when it used this tick and false when it ended the dig so onEndTick can go on
     * to the /rtp logic. Steps in order: Y bounds, progress tracking, a one-time path check, the
     * descent limit, checks on the block below, repair, tool choice and then mining.
     */
    private static boolean handleDigDown(class_310 client) {
        class_746 player = client.field_1724;
        if (!digging || player == null || client.field_1687 == null) {
            return false;
        }
        markProgress();
        client.field_1690.field_1886.method_23481(false);

        int y = player.method_24515().method_10264();
        // Reaching Y -5 ends the dig and clears the countdown, so the next /rtp only waits for the
        // chunk queue to go idle.
        if (y <= MIN_SAFE_Y) {
            resetState(client, true);
            return false;
        }
        if (y > MAX_SAFE_Y) {
            resetState(client, false);
            sendChat(client, "Too high to safely reach Y -5 - RTPing away.");
            startRtp(client);
            return true;
        }

        // While repairing the player does not move, so the progress counters are held at zero
        // instead of counting toward a give-up.
        if (repairing) {
            bestY = y;
            noProgressTicks = 0;
            descentTicks = 0;
        } else if (y < bestY) {
            bestY = y;
            noProgressTicks = 0;
        } else if (++noProgressTicks >= NO_PROGRESS_TICKS) {
            resetState(client, false);
            sendChat(client, "No downward Y progress for 10 seconds - RTPing away.");
            startRtp(client);
            return true;
        }

        // The path is checked once, when the player is on the ground or in fluid. A falling player
        // triggers the climbable check; otherwise the tick is used up without mining.
        if (!pathReady) {
            if (!player.method_24828() && isTouchingClimbable(client, player)) {
                resetState(client, false);
                sendChat(client, "Vine or climbable block detected - RTPing away.");
                startRtp(client);
                return true;
            }
            if (player.method_24828() || player.method_5799()) {
                if (!hasSafePath(client, player)) {
                    resetState(client, false);
                    sendChat(client, "No safe mineable path to Y -5 - RTPing away.");
                    startRtp(client);
                    return true;
                }
                pathReady = true;
            } else {
                return true;
            }
        }

        // Counts ticks spent on one dig target; more than 300 ends the dig without an /rtp.
        if (!repairing && ++descentTicks > MAX_DESCENT_TICKS) {
            resetState(client, true);
            return false;
        }

        if (!player.method_24828()) {
            return true;
        }

        class_2338 support = player.method_24515().method_10074();
        // An unloaded block below ends the dig, since it can't be checked.
        if (!client.field_1687.method_22340(support)) {
            resetState(client, true);
            return false;
        }

        class_2680 below = client.field_1687.method_8320(support);
        // Already gone, the same test onStartTick uses; wait for the player to drop.
        if (below.method_26215() || below.method_26220(client.field_1687, support).method_1110()) {
            return true;
        }
        // Same refusal tests hasSafePath applies to each block. They end the dig here without an
        // /rtp, unlike a failed path check.
        if ((!client.field_1687.method_8316(support).method_15769()
                && !client.field_1687.method_8316(support).method_15767(class_3486.field_15517))
                || below.method_26204() instanceof class_2346
                || below.method_26214(client.field_1687, support) < 0F
                || isUnsafeBelow(client, support)) {
            resetState(client, true);
            return false;
        }

        // A new target restarts the descent timer; digging the same block keeps it counting.
        if (!support.equals(digTarget)) {
            digTarget = support.method_10062();
            descentTicks = 0;
        }

        // An ongoing repair takes the tick before any mining.
        if (repairing && repairToolInSlot(client, player, repairSlot)) {
            return true;
        }

        // A nearly broken Mending tool is repaired first, then the best tool mines the block.
        int mendingSlot = findMendingSlot(player, below);
        if (mendingSlot >= 0 && repairToolInSlot(client, player, mendingSlot)) {
            return true;
        }

        // No hotbar tool can mine this block, so the dig ends.
        int wornToolSlot = findBestToolSlot(player, below);
        if (wornToolSlot < 0) {
            resetState(client, true);
            return false;
        }

        // Switching slots uses up this tick, and mining starts on the next one.
        if (player.method_31548().method_67532() != wornToolSlot) {
            player.method_31548().method_61496(wornToolSlot);
            return true;
        }

        // Looks straight down and holds the key so the block under the player is the one being
        // broken.
        player.method_36457(PITCH_DOWN);
        client.field_1690.field_1886.method_23481(true);
        if (client.field_1755 != null && client.field_1761 != null
                && client.field_1761.method_2902(support, class_2350.field_11036)) {
            player.method_6104(class_1268.field_5808);
        }
        return true;
    }

    /**
     * Checks the blocks at the player's feet and just above against the field_22414 tag.
     */
    private static boolean isTouchingClimbable(class_310 client, class_746 player) {
        if (client.field_1687 == null) {
            return false;
        }
        class_2338 playerPos = player.method_24515();
        return client.field_1687.method_8320(playerPos).method_26164(class_3481.field_22414)
                || client.field_1687.method_8320(playerPos.method_10084()).method_26164(class_3481.field_22414);
    }

    /**
     * Walks the column from one below the feet down to Y -5 inclusive, e.g. from 63 down to -5 for
     * a player at 64. Any unloaded position or lava fails. A block that still needs mining also
     * fails on another fluid than field_15517, a class_2346 block, a negative method_26214 value,
     * no usable tool or Mending tool, or an unsafe drop under it.
     */
    private static boolean hasSafePath(class_310 client, class_746 player) {
        if (client.field_1687 == null) {
            return false;
        }
        class_2338.class_2339 cursor = new class_2338.class_2339();
        int x = player.method_24515().method_10263();
        int z = player.method_24515().method_10260();
        for (int y = player.method_24515().method_10264() - 1; y >= MIN_SAFE_Y; --y) {
            cursor.method_10103(x, y, z);
            if (!client.field_1687.method_22340(cursor)
                    || client.field_1687.method_8316(cursor).method_15767(class_3486.field_15518)) {
                return false;
            }
            class_2680 state = client.field_1687.method_8320(cursor);
            if (!state.method_26215()
                    && !state.method_26220(client.field_1687, cursor).method_1110()
                    && ((!client.field_1687.method_8316(cursor).method_15769()
                    && !client.field_1687.method_8316(cursor).method_15767(class_3486.field_15517))
                    || state.method_26204() instanceof class_2346
                    || state.method_26214(client.field_1687, cursor) < 0F
                    || (findBestToolSlot(player, state) < 0 && findMendingSlot(player, state) < 0)
                    || isUnsafeBelow(client, cursor))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Looks at the 4 positions under the given block. The first loaded one with field_15517 fluid
     * or a solid block makes the drop safe; an unloaded position or another fluid makes it unsafe.
     * Four open positions also count as unsafe.
     */
    private static boolean isUnsafeBelow(class_310 client, class_2338 position) {
        for (int fallDepth = 1; fallDepth < MAX_FALL_BLOCKS; ++fallDepth) {
            class_2338 belowPosition = position.method_10087(fallDepth);
            if (client.field_1687 == null || !client.field_1687.method_22340(belowPosition)) {
                return true;
            }
            if (client.field_1687.method_8316(belowPosition).method_15767(class_3486.field_15517)) {
                return false;
            }
            if (!client.field_1687.method_8316(belowPosition).method_15769()) {
                return true;
            }
            class_2680 belowState = client.field_1687.method_8320(belowPosition);
            if (!belowState.method_26215()
                    && !belowState.method_26220(client.field_1687, belowPosition).method_1110()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Picks the hotbar slot with the highest method_7924 speed, skipping nearly broken tools and,
     * when the block needs a proper tool, stacks not suited to it. A tie goes to the selected slot
     * to avoid a switch, otherwise to the first slot. An empty slot can win when no proper tool is
     * needed; -1 means none qualifies.
     */
    private static int findBestToolSlot(class_746 player, class_2680 state) {
        boolean requiresCorrectTool = state.method_29291();
        int currentSlot = player.method_31548().method_67532();
        int best = -1;
        float bestSpeed = -1F;
        for (int slot = 0; slot < HOTBAR_SIZE; ++slot) {
            class_1799 stack = player.method_31548().method_5438(slot);
            if (stack.method_7963()
                    && stack.method_7936() - stack.method_7919() <= DURABILITY_MARGIN) {
                continue;
            }
            if (requiresCorrectTool && !stack.method_7951(state)) {
                continue;
            }
            float speed = stack.method_7924(state);
            if (speed > bestSpeed || (speed == bestSpeed && slot == currentSlot)) {
                bestSpeed = speed;
                best = slot;
            }
        }
        return best;
    }

    /**
     * Finds the fastest Mending stack that has 20 or fewer uses left and can still mine the block:
     * it must suit the block when a proper tool is required, and otherwise be faster than 1 or
     * suited to it. A tie keeps the earlier slot.
     */
    private static int findMendingSlot(class_746 player, class_2680 state) {
        int best = -1;
        float bestSpeed = -1F;
        for (int slot = 0; slot < HOTBAR_SIZE; ++slot) {
            class_1799 stack = player.method_31548().method_5438(slot);
            float speed = stack.method_7924(state);
            if (!stack.method_7963() || !hasMending(stack)
                    || stack.method_7936() - stack.method_7919() > DURABILITY_MARGIN
                    || (state.method_29291() && !stack.method_7951(state))
                    || (speed <= 1F && !stack.method_7951(state))) {
                continue;
            }
            if (speed > bestSpeed) {
                bestSpeed = speed;
                best = slot;
            }
        }
        return best;
    }

    private static boolean hasMending(class_1799 tool) {
        // Reads the enchantment component, with the empty default when absent, and matches any
        // entry whose key equals field_9101.
        return tool.method_58695(class_9334.field_49633, class_9304.field_49385)
                .method_57534().stream()
                .anyMatch(enchantment -> enchantment.method_40230()
                        .map(class_1893.field_9101::equals)
                        .orElse(false));
    }

    // Moves the worn Mending tool into the offhand and throws experience bottles until it is repaired,
    // then swaps it back. Returns false once the repair is finished or aborted.
    private static boolean repairToolInSlot(class_310 client, class_746 player, int wornToolSlot) {
        if (!repairing) {
            // Refuses to start when the slot is out of range, the connection or interaction
            // manager is missing, a different screen handler is open, or no bottle can be
            // prepared. Then it remembers the tool, selects it and swaps it into the offhand.
            if (wornToolSlot < 0 || wornToolSlot >= HOTBAR_SIZE || client.field_1761 == null || player.field_3944 == null
                    || player.field_7512 != player.field_7498 || !prepareBottle(client, player, wornToolSlot)) {
                return false;
            }
            class_1799 tool = player.method_31548().method_5438(wornToolSlot);
            repairing = true;
            repairSlot = wornToolSlot;
            repairReturnSlot = player.method_31548().method_67532();
            repairToolItem = tool.method_7909();
            repairTicks = 0;
            repairFinishing = false;
            bottleUseCooldown = 0;
            player.method_31548().method_61496(wornToolSlot);
            swapWithOffhand(player);
        }
        // Holds the stall clock still and releases both keys while bottles are thrown.
        markProgress();
        client.field_1690.field_1886.method_23481(false);
        client.field_1690.field_1904.method_23481(false);
        // Finishing phase: once the tool is back in repairSlot the bottle is returned, the
        // previous slot is selected and false is returned; otherwise it waits up to 40 ticks and
        // then aborts.
        if (repairFinishing) {
            class_1799 tool = repairSlot >= 0 && repairSlot < HOTBAR_SIZE
                    ? player.method_31548().method_5438(repairSlot)
                    : class_1799.field_8037;
            if (!tool.method_7960() && tool.method_31574(repairToolItem)) {
                returnBottle(client, player);
                int returnSlot = repairReturnSlot;
                clearRepair();
                if (returnSlot >= 0 && returnSlot < HOTBAR_SIZE) {
                    player.method_31548().method_61496(returnSlot);
                }
                return false;
            }
            if (++repairTicks > MAX_REPAIR_TICKS) {
                abortRepair(client);
                return false;
            }
            return true;
        }
        class_1799 offhand = player.method_6079();
        // The tool has reached the offhand. Bottles are thrown while its method_7919 value is
        // positive and bottleSlot still holds a bottle. When either stops, finishRepair sends the
        // tool back.
        if (!offhand.method_7960() && offhand.method_31574(repairToolItem) && hasMending(offhand)) {
            repairTicks = 0;
            class_1799 bottle = bottleSlot >= 0 && bottleSlot < HOTBAR_SIZE
                    ? player.method_31548().method_5438(bottleSlot)
                    : class_1799.field_8037;
            if (offhand.method_7919() > 0 && bottle.method_31574(class_1802.field_8287)) {
                player.method_31548().method_61496(bottleSlot);
                player.method_36457(PITCH_DOWN);
                if (bottleUseCooldown > 0) {
                    bottleUseCooldown--;
                } else if (client.field_1761 != null) {
                    client.field_1761.method_2919(player, class_1268.field_5808);
                    bottleUseCooldown = BOTTLE_USE_COOLDOWN_TICKS;
                }
                return true;
            }
            finishRepair(player);
            return true;
        }
        // The offhand does not hold the tool yet, or no longer does; wait up to 40 ticks for the
        // swap before aborting.
        if (++repairTicks > MAX_REPAIR_TICKS) {
            abortRepair(client);
            return false;
        }
        return true;
    }

    // Finds an experience bottle in the hotbar, or swaps one in from the main inventory.
    private static boolean prepareBottle(class_310 client, class_746 player, int wornToolSlot) {
        bottleSlot = -1;
        bottleSourceSlot = -1;
        if (player.method_6079().method_31574(class_1802.field_8287)) {
            bottleSlot = wornToolSlot;
            return true;
        }
        for (int slot = 0; slot < HOTBAR_SIZE; slot++) {
            if (player.method_31548().method_5438(slot).method_31574(class_1802.field_8287)) {
                bottleSlot = slot;
                return true;
            }
        }
        int sourceSlot = -1;
        for (int slot = HOTBAR_SIZE; slot < INVENTORY_END; slot++) {
            if (player.field_7498.method_7611(slot).method_7677().method_31574(class_1802.field_8287)) {
                sourceSlot = slot;
                break;
            }
        }
        if (sourceSlot >= 0 && client.field_1761 != null) {
            int targetSlot = -1;
            for (int slot = 0; slot < HOTBAR_SIZE; slot++) {
                if (slot != wornToolSlot && player.method_31548().method_5438(slot).method_7960()) {
                    targetSlot = slot;
                    break;
                }
            }
            if (targetSlot < 0) {
                for (int slot = 0; slot < HOTBAR_SIZE; slot++) {
                    if (slot != wornToolSlot) {
                        targetSlot = slot;
                        break;
                    }
                }
            }
            if (targetSlot < 0) {
                return false;
            }
            client.field_1761.method_2906(player.field_7498.field_7763, sourceSlot, targetSlot,
                    class_1713.field_7791, player);
            bottleSlot = targetSlot;
            bottleSourceSlot = sourceSlot;
            return true;
        }
        return false;
    }

    /**
     * Safe to call on every tick: it sends the tool back from the offhand only once.
     */
    private static void finishRepair(class_746 player) {
        if (repairFinishing) {
            return;
        }
        repairFinishing = true;
        repairTicks = 0;
        player.method_31548().method_61496(repairSlot);
        swapWithOffhand(player);
    }

    private static void swapWithOffhand(class_746 player) {
        if (player.field_3944 != null) {
            // The selected slot is sent first so the server applies the following action packet to
            // the slot chosen here.
            player.field_3944.method_52787(new class_2868(player.method_31548().method_67532()));
            player.field_3944.method_52787(new class_2846(class_2846.class_2847.field_12969, class_2338.field_10980,
                    class_2350.field_11033));
        }
    }

    /**
     * Only a bottle that was brought in from the main inventory is moved back, by repeating the
     * same click between the same two slots.
     */
    private static void returnBottle(class_310 client, class_746 player) {
        if (bottleSourceSlot >= HOTBAR_SIZE && bottleSourceSlot < INVENTORY_END && bottleSlot >= 0
                && bottleSlot < HOTBAR_SIZE && client.field_1761 != null
                && player.field_7512 == player.field_7498) {
            client.field_1761.method_2906(player.field_7498.field_7763, bottleSourceSlot, bottleSlot,
                    class_1713.field_7791, player);
        }
    }

    /**
     * Undoes a repair in progress: swaps the tool back unless that already happened, returns the
     * bottle and the selected slot, and starts the 10-tick cooldown. The repair state is cleared
     * even when nothing was in progress.
     */
    private static void abortRepair(class_310 client) {
        if (repairing && client != null && client.field_1724 != null) {
            class_746 player = client.field_1724;
            if (!repairFinishing && repairSlot >= 0 && repairSlot < HOTBAR_SIZE) {
                player.method_31548().method_61496(repairSlot);
                swapWithOffhand(player);
            }
            returnBottle(client, player);
            if (repairReturnSlot >= 0 && repairReturnSlot < HOTBAR_SIZE) {
                player.method_31548().method_61496(repairReturnSlot);
            }
            repairCooldown = 10;
        }
        clearRepair();
    }

    private static void clearRepair() {
        repairing = false;
        repairSlot = -1;
        repairReturnSlot = -1;
        repairToolItem = null;
        bottleSlot = -1;
        bottleSourceSlot = -1;
        repairTicks = 0;
        repairFinishing = false;
        bottleUseCooldown = 0;
    }

    // ───── 按需自动进食控制 ─────

    private static boolean handleAutoEat(class_310 client) {
        class_746 player = client.field_1724;
        if (player == null || client.field_1690 == null) {
            return false;
        }
        if (eating) {
            class_1799 food = foodSlot >= 0 && foodSlot < HOTBAR_SIZE
                    ? player.method_31548().method_5438(foodSlot)
                    : class_1799.field_8037;
            if (!isFood(food) || food.method_7947() < foodCount
                    || (usingFood && !player.method_6115())) {
                stopEating(client);
                return false;
            }

            markProgress();
            client.field_1690.field_1886.method_23481(false);
            player.method_31548().method_61496(foodSlot);
            client.field_1690.field_1904.method_23481(true);
            if (player.method_6115()) {
                usingFood = true;
                eatTicks = 0;
            } else if (client.field_1761 != null) {
                client.field_1761.method_2919(player, class_1268.field_5808);
                if (++eatTicks > MAX_EAT_TICKS) {
                    stopEating(client);
                    return false;
                }
            }
            return true;
        }

        // Eats when below half health, when below full health during a low-health pause, or when
        // the food level is 10 or less. Below half health the items field_8463 and field_8367 are
        // tried first; any other food is picked only when method_7587 allows it.
        boolean badlyHurt = player.method_6032() < player.method_6063() * HEAL_EAT_FRACTION;
        boolean healing = badlyHurt
                || (lowHealth && player.method_6032() < player.method_6063());
        boolean hungry = player.method_7344().method_7586() <= FOOD_EAT_LEVEL;
        if (!healing && !hungry) {
            return false;
        }

        int selectedSlot = -1;
        if (badlyHurt) {
            selectedSlot = findHealingFood(player);
        }
        if (selectedSlot < 0 && player.method_7344().method_7587()) {
            selectedSlot = findBestFood(player);
        }
        if (selectedSlot < 0) {
            return false;
        }

        // Repair and eating share the hotbar selection and the use key, so a repair is cancelled
        // before eating starts.
        abortRepair(client);
        eating = true;
        foodSlot = selectedSlot;
        previousSlot = player.method_31548().method_67532();
        foodCount = player.method_31548().method_5438(selectedSlot).method_7947();
        eatTicks = 0;
        usingFood = false;
        player.method_31548().method_61496(selectedSlot);
        client.field_1690.field_1886.method_23481(false);
        client.field_1690.field_1904.method_23481(true);
        return true;
    }

    private static int findHealingFood(class_746 player) {
        for (int slot = 0; slot < HOTBAR_SIZE; ++slot) {
            class_1799 stack = player.method_31548().method_5438(slot);
            if (stack.method_31574(class_1802.field_8463) || stack.method_31574(class_1802.field_8367)) {
                return slot;
            }
        }
        return -1;
    }

    /**
     * Minimizes waste, the nutrition beyond what is missing, and breaks ties with higher
     * nutrition. With food level 14 (6 missing), nutrition 4 and 6 both waste 0, so 6 wins;
     * nutrition 8 wastes 2 and loses.
     */
    private static int findBestFood(class_746 player) {
        int missingFood = 20 - player.method_7344().method_7586();
        int best = -1;
        int bestWaste = Integer.MAX_VALUE;
        int bestNutrition = -1;
        for (int slot = 0; slot < HOTBAR_SIZE; ++slot) {
            class_1799 stack = player.method_31548().method_5438(slot);
            if (!isFood(stack)) {
                continue;
            }
            int nutrition = stack.method_58694(class_9334.field_50075).comp_2491();
            int waste = Math.max(0, nutrition - missingFood);
            if (waste < bestWaste || (waste == bestWaste && nutrition > bestNutrition)) {
                best = slot;
                bestWaste = waste;
                bestNutrition = nutrition;
            }
        }
        return best;
    }

    /**
     * Needs both food components and excludes five specific items, so those are never chosen by
     * either selection method.
     */
    private static boolean isFood(class_1799 stack) {
        return !stack.method_7960()
                && stack.method_57826(class_9334.field_50075)
                && stack.method_57826(class_9334.field_53964)
                && !stack.method_31574(class_1802.field_8511)
                && !stack.method_31574(class_1802.field_8680)
                && !stack.method_31574(class_1802.field_8635)
                && !stack.method_31574(class_1802.field_8323)
                && !stack.method_31574(class_1802.field_8233);
    }

    /**
     * Releases the use key and returns to the slot selected before eating, then clears all eating
     * state.
     */
    private static void stopEating(class_310 client) {
        if (client != null && client.field_1690 != null) {
            client.field_1690.field_1904.method_23481(false);
            if (client.field_1724 != null && previousSlot >= 0
                    && previousSlot < HOTBAR_SIZE) {
                client.field_1724.method_31548().method_61496(previousSlot);
            }
        }
        eating = false;
        foodSlot = -1;
        previousSlot = -1;
        foodCount = 0;
        eatTicks = 0;
        usingFood = false;
    }

    // ───── 近战生物 / 主动生物检测 ─────

    private static class_1308 findNearbyMob(class_310 client) {
        class_746 player = client.field_1724;
        if (player == null || client.field_1687 == null) {
            return null;
        }
        for (class_1308 mob : client.field_1687.method_8390(class_1308.class,
                player.method_5829().method_1014(ENTITY_SEARCH_RANGE), class_1309::method_5805)) {
            if (mob.method_5722(player)
                    || !(mob instanceof class_1569 || mob.method_6510() || mob.method_5968() == player)) {
                continue;
            }
            double range = mob instanceof class_1603
                    ? RANGED_MOB_RANGE
                    : Math.max(MIN_MOB_RANGE, mob.method_17681() * 2D);
            range += HOSTILE_PADDING;
            if (mob.method_5858(player) <= range * range) {
                return mob;
            }
        }
        return null;
    }

    /**
     * Looks at every other living player the client world lists, with no distance limit, so any
     * visible player counts as a threat. Equal distances go to the later one in the list.
     */
    private static class_1657 findNearestPlayer(class_310 client) {
        class_746 player = client.field_1724;
        if (player == null || client.field_1687 == null) {
            return null;
        }

        class_1657 nearest = null;
        double nearestDistance = Double.MAX_VALUE;
        for (class_1657 other : client.field_1687.method_18456()) {
            if (other == player || !other.method_5805()) {
                continue;
            }
            double distance = other.method_5858(player);
            if (distance <= nearestDistance) {
                nearest = other;
                nearestDistance = distance;
            }
        }
        return nearest;
    }

    /**
     * Checks offsets in the sphere x² + y² + z² ≤ 9, so (2, 2, 1) is included and (2, 2, 2) at 12
     * is not. Unloaded positions are ignored.
     */
    static boolean isLavaNearby(class_310 client) {
        if (client.field_1724 == null || client.field_1687 == null) {
            return false;
        }
        class_2338 center = client.field_1724.method_24515();
        int range = LAVA_CHECK_RADIUS;
        int rangeSquared = range * range;
        for (int x = -range; x <= range; ++x) {
            for (int y = -range; y <= range; ++y) {
                for (int z = -range; z <= range; ++z) {
                    if (x * x + y * y + z * z > rangeSquared) {
                        continue;
                    }
                    class_2338 position = center.method_10069(x, y, z);
                    if (client.field_1687.method_22340(position)
                            && client.field_1687.method_8316(position).method_15767(class_3486.field_15518)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // ───── 状态重置与挖掘/进食清理 ─────

    private static void resetState(class_310 client, boolean clearRetry) {
        stopEating(client);
        abortRepair(client);
        if (client != null) {
            if (client.field_1690 != null) {
                client.field_1690.field_1886.method_23481(false);
                client.field_1690.field_1832.method_23481(false);
            }
            if (client.field_1761 != null && digTarget != null) {
                client.field_1761.method_2925();
            }
            if (client.field_1724 != null && savedSlot >= 0
                    && savedSlot < HOTBAR_SIZE) {
                client.field_1724.method_31548().method_61496(savedSlot);
            }
        }
        digging = false;
        pathReady = false;
        digTarget = null;
        descentTicks = 0;
        bestY = Integer.MAX_VALUE;
        noProgressTicks = 0;
        savedSlot = -1;
        if (clearRetry) {
            retryTicks = 0;
        }
    }

    // ───── 区块队列与加载检查 ─────

    private static void clearCaches() {
        chunkCounts.clear();
        totalCounts.clear();
    }

    /**
     * Queues only chunks the client already has at status field_12803; the false argument asks for
     * an existing chunk only.
     */
    private static void queueChunkIfLoaded(class_310 client, int chunkX, int chunkZ) {
        if (client.field_1687.method_2935().method_2857(chunkX, chunkZ,
                class_2806.field_12803, false) != null) {
            queueChunk(new class_1923(chunkX, chunkZ));
        }
    }

    private static void queueChunk(class_1923 chunk) {
        // Refused both at the 768 cap and for a chunk already queued; only a new chunk resets the
        // idle counter.
        if (queuedChunks.size() < MAX_QUEUED_CHUNKS && queuedChunks.add(chunk)) {
            pendingChunks.addLast(chunk);
            idleTicks = 0;
        }
    }

    private static boolean isReadyToRtp() {
        // Without active block targets there is no queue to wait for, so the countdown alone
        // decides.
        return !hasActiveBlockTargets() || pendingChunks.isEmpty() && idleTicks >= ALLOWED_IDLE_TICKS;
    }

    /**
     * Square box of the reported radius plus 1 around the player's chunk; with radius 12 a chunk
     * up to 13 chunks away on both axes passes.
     */
    private static boolean isNearby(class_310 client, class_1923 chunk) {
        if (client.field_1724 == null) {
            return false;
        }

        class_1923 center = new class_1923(client.field_1724.method_24515());
        int searchRadius = FakeRenderDistance.chunkRadius(client, SCAN_RADIUS) + 1;
        return Math.abs(chunk.field_9181 - center.field_9181) <= searchRadius
                && Math.abs(chunk.field_9180 - center.field_9180) <= searchRadius;
    }

    /**
     * Handles up to 8 chunks per tick and stops after the first match. The 2 ms deadline is
     * checked after each chunk, so one slow chunk can go past it.
     */
    private static void scanQueuedChunks(class_310 client) {
        long deadline = System.nanoTime() + SCAN_BUDGET_NANOS;
        int maxChunks = 8;
        for (int processed = 0; processed < maxChunks && foundPos == null; ++processed) {
            class_1923 pos = pendingChunks.pollFirst();
            if (pos == null) {
                return;
            }

            // Removed from the set before scanning, so a later block update can queue the chunk
            // again and its rescan replaces the counts.
            queuedChunks.remove(pos);
            class_2818 chunk = client.field_1687.method_2935().method_2857(
                    pos.field_9181, pos.field_9180, class_2806.field_12803, false);
            if (chunk != null) {
                scanChunkBlocks(chunk);
            }
            if (System.nanoTime() >= deadline) {
                return;
            }
        }
    }

    /**
     * Runs every tick after landing. It sums stack sizes of every item entity within (radius + 1)
     * × 16 blocks, e.g. 13 × 16 = 208, for each target item. The first enabled target in insertion
     * order that reaches its minimum is reported at the position of the first matching entity
     * seen.
     */
    private static void findItemTargets(class_310 client) {
        if (!searching || rtpPending || client.field_1724 == null || client.field_1687 == null) {
            return;
        }
        List<TargetItem> active = getActiveItemTargets();
        if (active.isEmpty()) {
            return;
        }

        Set<class_1792> targetItems = new HashSet<>();
        for (TargetItem target : active) {
            targetItems.add(target.item);
        }

        Map<class_1792, Integer> counts = new HashMap<>();
        Map<class_1792, class_2338> firstPositions = new HashMap<>();
        double searchRange = (FakeRenderDistance.chunkRadius(client, SCAN_RADIUS) + 1) * 16D;
        double maximumDistanceSquared = searchRange * searchRange;
        for (class_1297 entity : client.field_1687.method_18112()) {
            if (!(entity instanceof class_1542 item) || !item.method_5805()
                    || item.method_6983().method_7960()) {
                continue;
            }
            if (item.method_5858(client.field_1724) > maximumDistanceSquared) {
                continue;
            }
            class_1792 stackItem = item.method_6983().method_7909();
            if (!targetItems.contains(stackItem)) {
                continue;
            }
            counts.merge(stackItem, item.method_6983().method_7947(), Integer::sum);
            firstPositions.putIfAbsent(stackItem, item.method_24515().method_10062());
        }

        for (TargetItem target : active) {
            if (counts.getOrDefault(target.item, 0) >= target.getMinimumCount()) {
                matchedItem = target;
                matchCount = counts.getOrDefault(target.item, 0);
                foundPos = firstPositions.get(target.item);
                return;
            }
        }
    }

    /**
     * Listener found count when the current search began; suspicious finds count only once the
     * count goes above it.
     */
    private static long suspiciousBaseline;

    /**
     * Counts target blocks in one chunk, then checks the totals across all scanned chunks. A
     * minimum of 5 can be met by 3 in one chunk and 2 in another, and the find is then placed in
     * the chunk that brought the total up to the minimum.
     */
    private static void scanChunkBlocks(class_2818 chunk) {
        List<TargetBlock> active = getActiveBlockTargets();
        if (active.isEmpty()) {
            return;
        }

        Set<class_2248> targetBlocks = new HashSet<>();
        for (TargetBlock target : active) {
            targetBlocks.add(target.block);
        }

        Map<class_2248, Integer> counts = new HashMap<>();
        Map<class_2248, class_2338> firstPositions = new HashMap<>();
        for (int i = 0; i < chunk.method_12006().length; ++i) {
            class_2826 section = chunk.method_12006()[i];
            // Sections that are null, fail method_38292 or whose states contain no target are
            // skipped without visiting their 4096 positions.
            if (section == null || section.method_38292()
                    || !section.method_19523(state -> targetBlocks.contains(state.method_26204()))) {
                continue;
            }
            // The section coordinate times 16 gives the base Y, e.g. section -4 starts at Y -64.
            int baseY = chunk.method_31604(i) << 4;
            for (int y = 0; y < 16; ++y) {
                for (int x = 0; x < 16; ++x) {
                    for (int z = 0; z < 16; ++z) {
                        class_2248 block = section.method_12254(x, y, z).method_26204();
                        if (!targetBlocks.contains(block)) {
                            continue;
                        }
                        counts.merge(block, 1, Integer::sum);
                        // Keeps the first block in lowest-section, then y, x, z order as this
                        // chunk's reported position.
                        firstPositions.putIfAbsent(block,
                                new class_2338(chunk.method_12004().method_8326() + x, baseY + y,
                                        chunk.method_12004().method_8328() + z));
                    }
                }
            }
        }

        // Replace this chunk's previous counts in the running totals.
        Map<class_2248, Integer> previous = chunkCounts.put(chunk.method_12004(), counts);
        if (previous != null) {
            // For example, totals of 5 from chunk A with 3 and chunk B with 2: rescanning A with 2
            // subtracts 3 and adds 2, leaving 4.
            for (var entry : previous.entrySet()) {
                totalCounts.merge(entry.getKey(), -entry.getValue(), Integer::sum);
            }
        }
        for (var entry : counts.entrySet()) {
            totalCounts.merge(entry.getKey(), entry.getValue(), Integer::sum);
        }

        for (TargetBlock target : active) {
            if (totalCounts.getOrDefault(target.block, 0) >= target.getMinimumCount()) {
                matchedBlock = target;
                matchCount = totalCounts.getOrDefault(target.block, 0);
                // Falls back to a position built from this chunk's coordinates when this chunk
                // holds none of the matched block.
                foundPos = firstPositions.getOrDefault(target.block,
                        new class_2338(chunk.method_12004().method_33940(), chunk.method_31607(),
                                chunk.method_12004().method_33942()));
                return;
            }
        }
    }

    // ───── 目标查询与辅助方法 ─────

    private static List<TargetBlock> getActiveBlockTargets() {
        // Builds a new list on each call, keeping insertion order; the has* checks also build one.
        List<TargetBlock> active = new ArrayList<>();
        for (TargetBlock target : blockTargets.values()) {
            if (target.isEnabled()) {
                active.add(target);
            }
        }
        return active;
    }

    private static boolean hasActiveBlockTargets() {
        return !getActiveBlockTargets().isEmpty();
    }

    private static List<TargetItem> getActiveItemTargets() {
        List<TargetItem> active = new ArrayList<>();
        for (TargetItem target : itemTargets.values()) {
            if (target.isEnabled()) {
                active.add(target);
            }
        }
        return active;
    }

    private static boolean hasActiveItemTargets() {
        return !getActiveItemTargets().isEmpty();
    }

    private static boolean hasTargets() {
        // Suspicious chunks count as a target whether or not any block or item target exists.
        return suspiciousChunks || hasActiveBlockTargets() || hasActiveItemTargets();
    }

    /**
     * Turns the finder off directly rather than through setActive, so server info, the listener
     * and reconnect state are left as they are, and callers do the config save.
     */
    private static void disableIfNoTargets() {
        if (!enabled || hasTargets()) {
            return;
        }

        resetState(class_310.method_1551(), false);
        enabled = false;
        respawnCooldown = 0;
        lastProgressTime = 0L;
        SystemSleepGuard.setFeatureActive(SystemSleepGuard.Feature.RTP_BASE_FINDER, false);
    }

    private static TargetBlock findBlockTarget(String blockId) {
        class_2248 block = parseBlock(blockId);
        return block == null ? null : blockTargets.get(block);
    }

    private static TargetItem findItemTarget(String itemId) {
        class_1792 item = parseItem(itemId);
        return item == null ? null : itemTargets.get(item);
    }

    /**
     * Lower-cases and trims the id. Returns null for a blank or unparseable id, an unknown block,
     * or the block field_10124.
     */
    private static class_2248 parseBlock(String blockId) {
        String trimmed = blockId == null ? "" : blockId.trim().toLowerCase(Locale.ROOT);
        if (trimmed.isEmpty()) {
            return null;
        }
        class_2960 id = class_2960.method_12829(trimmed);
        class_2248 block = id == null ? null
                : class_7923.field_41175.method_17966(id).orElse(null);
        return block == null || block == class_2246.field_10124 ? null : block;
    }

    /**
     * Same rules as parseBlock, with field_8162 as the rejected item.
     */
    private static class_1792 parseItem(String itemId) {
        String trimmed = itemId == null ? "" : itemId.trim().toLowerCase(Locale.ROOT);
        if (trimmed.isEmpty()) {
            return null;
        }
        class_2960 id = class_2960.method_12829(trimmed);
        class_1792 item = id == null ? null
                : class_7923.field_41178.method_17966(id).orElse(null);
        return item == null || item == class_1802.field_8162 ? null : item;
    }

    private static int clampDelaySeconds(int value) {
        return Math.max(MIN_DELAY_SECONDS, Math.min(MAX_DELAY_SECONDS, value));
    }

    private static String normalizeRegion(String value) {
        String trimmed = value == null ? "" : value.trim().toLowerCase(Locale.ROOT);
        return REGIONS.contains(trimmed) ? trimmed : DEFAULT_REGION;
    }

    private static int clampMinimum(int value) {
        return Math.max(MIN_COUNT, Math.min(MAX_COUNT, value));
    }

    private static int getSearchTicks() {
        // 20 ticks per second, e.g. 10 s gives 200 ticks.
        return rtpDelaySeconds * 20;
    }

    private static void markProgress() {
        lastProgressTime = System.nanoTime();
    }

    /**
     * Stalled after the search delay plus 20 seconds without markProgress, e.g. 30 s at the
     * default delay; never while the clock is 0.
     */
    private static boolean isStalled() {
        long stallTimeout = (rtpDelaySeconds + STALL_SECONDS) * SECOND_NANOS;
        return lastProgressTime != 0L && System.nanoTime() - lastProgressTime >= stallTimeout;
    }

    /**
     * Without a connection the stall clock is cleared so the failsafe waits for reconnect;
     * otherwise it announces the retry and sends /rtp, which may still wait out the 3-second gap.
     */
    private static void handleFailsafe(class_310 client) {
        if (client.field_1724 == null || client.field_1724.field_3944 == null) {
            lastProgressTime = 0L;
            return;
        }

        client.field_1724.method_7353(class_2561.method_43470(
                "RTP Base Finder failsafe: retrying /rtp " + region + "."), true);
        startRtp(client);
    }

    private static void requestRespawn(class_310 client) {
        // Limits the respawn request to once every 20 ticks while the player stays dead.
        if (respawnCooldown > 0) {
            --respawnCooldown;
            return;
        }
        // Closes any open screen after asking to respawn.
        client.field_1724.method_7331();
        client.method_1507(null);
        respawnCooldown = 20;
    }

    // ───── 找到目标后的处理 ─────

    private static void stopOnFind(class_310 client, String message) {
        boolean shouldDisconnect = disconnectOnFind;
        setActive(client, false);
        sendChat(client, message);
        if (!shouldDisconnect) {
            return;
        }

        class_5250 overlayTitle = class_2561.method_43470("Base Found");
        client.method_73360(overlayTitle);
        client.method_1507(new class_419(new class_500(new class_442()),
                overlayTitle, class_2561.method_43470(message)));
    }

    private static void recordFound(class_310 client, String kind, String name, int count,
                                    class_2338 position, String message) {
        // A find SavedFinds already knows still gets recorded or stops the finder, but no second
        // /sethome is sent for it.
        boolean duplicate = SavedFinds.isKnown(kind, name, position);
        // Only new block or ground-item finds send /sethome.
        if (setHomeOnFind && !duplicate && ("BLOCK".equals(kind) || "GROUND ITEM".equals(kind))
                && client.field_1724 != null && client.field_1724.field_3944 != null) {
            client.field_1724.field_3944.method_45730("sethome");
            sendChat(client, "Configured target found - sent /sethome.");
        }

        // Without recording, a find ends the run; with recording it is saved and the search moves
        // on after the full delay, with "BASE FOUND" turned into "BASE RECORDED" in the chat
        // message.
        if (!SavedFinds.isRecording()) {
            stopOnFind(client, message);
            return;
        }
        SavedFinds.save(client, kind, name, count, position, region);

        prepareNextRtp(client);
        String continuationMessage = message.startsWith("BASE FOUND")
                ? "BASE RECORDED" + message.substring("BASE FOUND".length())
                : message;
        sendChat(client, continuationMessage + " Continuing in " + rtpDelaySeconds + " seconds.");
    }

    /**
     * Sets up the next /rtp after a recorded find. idleTicks starts at 20 so isReadyToRtp passes
     * as soon as the full countdown reaches zero. searching is false, so chunk events are ignored
     * until the next landing.
     */
    private static void prepareNextRtp(class_310 client) {
        resetState(client, false);
        listener.setEnabled(client, true);
        suspiciousBaseline = listener.getFoundCount();
        rtpPending = false;
        searching = false;
        startPos = null;
        foundPos = null;
        matchedBlock = null;
        matchedItem = null;
        matchCount = 0;
        idleTicks = ALLOWED_IDLE_TICKS;
        pendingChunks.clear();
        queuedChunks.clear();
        clearCaches();
        retryTicks = getSearchTicks();
        markProgress();
    }

    private static void sendChat(class_310 client, String message) {
        // Does nothing when there is no player.
        if (client.field_1724 != null) {
            client.field_1724.method_7353(class_2561.method_43470(message), false);
        }
    }

    // ───── 目标数据结构类 ─────

    @Environment(EnvType.CLIENT)
    static final class TargetBlock {

        /**
         * The block is fixed for the target's lifetime. minimumCount and enabled are changed in
         * place by the outer class's setters without a new object.
         */
        private final class_2248 block;
        private int minimumCount;
        private boolean enabled;

        private TargetBlock(class_2248 block, int minimumCount, boolean enabled) {
            this.block = block;
            this.minimumCount = minimumCount;
            this.enabled = enabled;
        }

        String getBlockId() {
            // Full registry id string, the form used in the config maps and matched against
            // disabled names.
            return class_7923.field_41175.method_10221(block).toString();
        }

        String getBlockName() {
            // Shorter string from the same registry id, used in chat messages and describeTargets.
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
     * Item counterpart of TargetBlock: a fixed item with a minimum stack total and an enabled flag
     * that the outer class changes in place.
     */
    @Environment(EnvType.CLIENT)
    static final class TargetItem {

        private final class_1792 item;
        private int minimumCount;
        private boolean enabled;

        private TargetItem(class_1792 item, int minimumCount, boolean enabled) {
            this.item = item;
            this.minimumCount = minimumCount;
            this.enabled = enabled;
        }

        String getItemId() {
            // Full registry id string used for config keys and disabled-name matching.
            return class_7923.field_41178.method_10221(item).toString();
        }

        String getItemName() {
            // Shorter registry string used in chat and in describeTargets.
            return class_7923.field_41178.method_10221(item).method_12832();
        }

        int getMinimumCount() {
            return minimumCount;
        }

        boolean isEnabled() {
            return enabled;
        }
    }
}
