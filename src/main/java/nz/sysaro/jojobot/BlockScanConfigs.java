package nz.sysaro.jojobot;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2680;
import net.minecraft.class_2758;
import net.minecraft.class_2769;
import net.minecraft.class_2818;
import net.minecraft.class_2826;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/**
 * Multiple named block-rule configurations. Only the active configuration is
 * used for chunk scans. Chunk scans share one cached block map rather than
 * testing every block in a chunk against every rule.
 */
@Environment(EnvType.CLIENT)
final class BlockScanConfigs {
    private static final int MAX_CONFIGS = 32;
    private static final int MAX_RULES = 64;
    private static final int MAX_MINIMUM_COUNT = 65_536;
    private static final int MIN_SHAFT_LENGTH = 4;
    private static final int MAX_SHAFT_LENGTH = 192;

    /**
     * Never empty: the constructor, replaceAll and removeActive each leave at least one config,
     * and active() relies on that.
     */
    private final List<Config> configs = new ArrayList<>();
    private int activeIndex;

    /**
     * The block map is cached for one Config object, compared by identity. Any change to the
     * active config's rules must call invalidateCache, because the object itself stays the same.
     */
    private Config cachedFor;
    private Map<class_2248, TrackedRule> cachedMap = Map.of();

    BlockScanConfigs() {
        configs.add(defaultConfig());
    }

    // ----- configuration persistence and selection -----

    void replaceAll(List<Config> loaded, int selectedIndex) {
        configs.clear();
        if (loaded != null) {
            for (Config config : loaded) {
                if (config != null && configs.size() < MAX_CONFIGS) {
                    // Each loaded config is copied before normalize mutates it, so the caller's
                    // objects are untouched. Nulls are skipped and anything past 32 configs is
                    // dropped.
                    configs.add(normalize(config.copy()));
                }
            }
        }

        if (configs.isEmpty()) {
            configs.add(defaultConfig());
        }

        // Out-of-range indices are clamped: 5 with three configs selects index 2, and -1 selects
        // 0.
        activeIndex = Math.max(0, Math.min(selectedIndex, configs.size() - 1));
        invalidateCache();
    }

    List<Config> exportAll() {
        // Returns deep copies in an unmodifiable list. Callers cannot change live rules or bypass
        // cache invalidation.
        return configs.stream().map(Config::copy).toList();
    }

    int activeIndex() { return activeIndex; }

    Config active() { return configs.get(activeIndex); }

    int count() { return configs.size(); }

    void selectNext() {
        activeIndex = (activeIndex + 1) % configs.size();
        invalidateCache();
    }

    void addConfig(boolean copyActive) {
        // Does nothing, without any signal, once 32 configs exist.
        if (configs.size() >= MAX_CONFIGS) {
            return;
        }

        Config next = copyActive ? active().copy() : new Config();
        // New blank configs are named after their future position, for example Custom 4 when three
        // exist. uniqueName adds a suffix if that name clashes.
        next.name = uniqueName(copyActive ? active().name + " Copy" : "Custom " + (configs.size() + 1));
        configs.add(normalize(next));
        activeIndex = configs.size() - 1;
        invalidateCache();
    }

    void removeActive() {
        // The last remaining config is reset to the default rather than removed.
        if (configs.size() == 1) {
            configs.set(0, defaultConfig());
            activeIndex = 0;
            invalidateCache();
            return;
        }

        configs.remove(activeIndex);
        // Removing the last entry moves the selection to the new last one; otherwise the next
        // config slides into the same index.
        activeIndex = Math.min(activeIndex, configs.size() - 1);
        invalidateCache();
    }

    void renameActive(String requestedName) {
        String trimmed = requestedName == null ? "" : requestedName.trim();
        // A blank name falls back to the 1-based position. The name is not checked for uniqueness
        // here.
        active().name = trimmed.isEmpty() ? "Custom " + (activeIndex + 1) : trimmed.substring(0, Math.min(32, trimmed.length()));
    }

    // ----- active-config settings -----

    /** Adds a block by id; returns false when the id is unknown or air, or the rule set is full. */
    boolean addRule(String blockId) {
        class_2960 id = class_2960.method_12829(toBlockId(blockId));
        class_2248 block = id == null ? null
                : class_7923.field_41175.method_17966(id).orElse(null);
        if (block == null || block == class_2246.field_10124) {
            return false;
        }

        // Stores the registry's own id, so "Stone", "stone" and "minecraft:stone" all end up as
        // one rule.
        String normalizedId = class_7923.field_41175.method_10221(block).toString();
        for (Rule existing : active().rules) {
            // An existing rule counts as success. This check comes before the size limit, so
            // re-adding still returns true when the set is full.
            if (normalizedId.equals(existing.block)) {
                return true;
            }
        }
        if (active().rules.size() >= MAX_RULES) {
            return false;
        }

        active().rules.add(new Rule(normalizedId, 1, -1));
        invalidateCache();
        return true;
    }

    void removeRule(int index) {
        if (index >= 0 && index < active().rules.size()) {
            active().rules.remove(index);
            invalidateCache();
        }
    }

    Rule ruleAt(int index) {
        return index >= 0 && index < active().rules.size() ? active().rules.get(index) : null;
    }

    void setMinimumCount(int index, int value) {
        Rule rule = ruleAt(index);
        if (rule != null) {
            rule.minimumCount = Math.max(1, Math.min(MAX_MINIMUM_COUNT, value));
            invalidateCache();
        }
    }

    void setMinimumGrowth(int index, int value) {
        Rule rule = ruleAt(index);
        if (rule != null) {
            rule.minimumGrowth = Math.max(-1, Math.min(255, value));
            invalidateCache();
        }
    }

    /**
     * These settings are not part of the block map, so they leave the cache intact.
     */
    void setRequireAll(boolean value) { active().requireAll = value; }

    void setHiddenShaft(boolean value) { active().hiddenShaft = value; }

    void setTeleportGraceScan(boolean value) { active().teleportGraceScan = value; }

    void setShaftLength(int value) {
        active().shaftLength = Math.max(MIN_SHAFT_LENGTH, Math.min(MAX_SHAFT_LENGTH, value));
    }

    // ----- chunk scanning -----

    ScanResult scanChunk(class_2818 chunk) {
        // Integer.MAX_VALUE means no Y limit.
        return scanChunkUpTo(chunk, Integer.MAX_VALUE);
    }

    ScanResult scanChunkBelow(class_2818 chunk, int maxY) {
        return scanChunkUpTo(chunk, maxY);
    }

    /**
     * Scans with the active config only. Empty sections and sections whose
     * palette holds none of the tracked blocks are skipped; only blocks below
     * {@code maxY} are counted.
     */
    private ScanResult scanChunkUpTo(class_2818 chunk, int maxY) {
        Config config = active();
        if (config.rules.isEmpty()) {
            return ScanResult.NONE;
        }

        Map<class_2248, TrackedRule> byBlock = blockMapFor(config);
        if (byBlock.isEmpty()) {
            return ScanResult.NONE;
        }
        // Counts are indexed by rule position, not map order. A rule whose id no longer resolves
        // just keeps a zero slot.
        int[] counts = new int[config.rules.size()];

        class_2826[] sections = chunk.method_12006();
        for (int sectionIndex = 0; sectionIndex < sections.length; sectionIndex++) {
            class_2826 section = sections[sectionIndex];
            // The shift multiplies by 16, so -4 gives -64.
            int baseY = chunk.method_31604(sectionIndex) << 4;
            // A full section entirely above maxY can be skipped without
            // enumerating its blocks; otherwise keep the Y-filter exact.
            if (baseY >= maxY || section == null || section.method_38292()
                    || !section.method_19523(state -> byBlock.containsKey(state.method_26204()))) {
                continue;
            }

            for (int x = 0; x < 16; x++) {
                for (int y = 0; y < 16; y++) {
                    if (baseY + y >= maxY) continue;
                    for (int z = 0; z < 16; z++) {
                        class_2680 state = section.method_12254(x, y, z);
                        TrackedRule tracked = byBlock.get(state.method_26204());
                        if (tracked != null && isAgeAtLeast(state, tracked.data.minimumGrowth)) {
                            counts[tracked.index]++;
                        }
                    }
                }
            }
        }

        List<String> matches = new ArrayList<>();
        int trackedCount = 0;
        // Only blocks that resolved take part. With requireAll, a rule whose id is unknown is
        // ignored rather than failing the whole check.
        for (TrackedRule tracked : byBlock.values()) {
            trackedCount++;
            int count = counts[tracked.index];
            if (count >= tracked.data.minimumCount) {
                String id = class_7923.field_41175.method_10221(tracked.block()).method_12832();
                // Each match is reported as id=count.
                matches.add(id + "=" + count);
            }
        }

        boolean passed = config.requireAll ? trackedCount > 0 && matches.size() == trackedCount : !matches.isEmpty();
        return new ScanResult(passed, List.copyOf(matches));
    }

    private Map<class_2248, TrackedRule> blockMapFor(Config config) {
        if (cachedFor == config) {
            return cachedMap;
        }

        // Insertion order follows the rules. Two rules naming the same block collapse to the later
        // one, so only its index is counted.
        Map<class_2248, TrackedRule> built = new LinkedHashMap<>();
        for (int index = 0; index < config.rules.size(); index++) {
            Rule rule = config.rules.get(index);
            class_2960 id = class_2960.method_12829(rule.block);
            class_2248 block = id == null ? null
                    : class_7923.field_41175.method_17966(id).orElse(null);
            if (block != null && block != class_2246.field_10124) {
                built.put(block, new TrackedRule(index, block, rule));
            }
        }

        cachedFor = config;
        cachedMap = built;
        return cachedMap;
    }

    private void invalidateCache() {
        cachedFor = null;
        cachedMap = Map.of();
    }

    /**
     * Checks the blockstate's integer "age" property against the minimum.
     * A negative minimum, or a state without such a property, always passes.
     */
    private static boolean isAgeAtLeast(class_2680 block, int minimumAge) {
        if (minimumAge < 0) {
            return true;
        }

        // Uses the first integer property named "age"; no other property is consulted.
        for (class_2769<?> property : block.method_28501()) {
            if (property instanceof class_2758 age
                    && property.method_11899().equals("age")) {
                return block.method_11654(age) >= minimumAge;
            }
        }
        return true;
    }

    // ----- helpers -----

    private String uniqueName(String requested) {
        // Clashes are checked case-insensitively and suffixes start at 2, so a taken "Custom 3"
        // becomes "Custom 3 2". The result is cut to 32 characters.
        String base = requested == null || requested.isBlank() ? "Custom" : requested.trim();
        String candidate = base;
        int suffix = 2;
        while (nameTaken(candidate)) {
            candidate = base + " " + suffix++;
        }
        return candidate.substring(0, Math.min(32, candidate.length()));
    }

    private boolean nameTaken(String name) {
        return configs.stream().anyMatch(config -> config.name.equalsIgnoreCase(name));
    }

    private static String toBlockId(String input) {
        // Bare names get the minecraft namespace: " Stone " becomes "minecraft:stone".
        String id = input == null ? "" : input.trim().toLowerCase();
        return id.indexOf(':') >= 0 ? id : "minecraft:" + id;
    }

    /**
     * Mutates and returns the same object; callers pass copies. Rules without a block id are
     * dropped, at most 64 are kept, and count and growth are clamped in place. Block ids are
     * neither resolved nor deduplicated here.
     */
    private static Config normalize(Config config) {
        config.name = config.name == null || config.name.isBlank() ? "Custom" : config.name.trim();
        config.name = config.name.substring(0, Math.min(32, config.name.length()));
        config.shaftLength = Math.max(MIN_SHAFT_LENGTH, Math.min(MAX_SHAFT_LENGTH, config.shaftLength));
        if (config.rules == null) {
            config.rules = new ArrayList<>();
        }

        List<Rule> normalized = new ArrayList<>();
        for (Rule rule : config.rules) {
            if (rule == null || rule.block == null || normalized.size() >= MAX_RULES) continue;
            rule.minimumCount = Math.max(1, Math.min(MAX_MINIMUM_COUNT, rule.minimumCount));
            rule.minimumGrowth = Math.max(-1, Math.min(255, rule.minimumGrowth));
            normalized.add(rule);
        }
        config.rules = normalized;
        return config;
    }

    private static Config defaultConfig() {
        Config config = new Config();
        config.name = "Custom 1";
        return config;
    }

    @Environment(EnvType.CLIENT)
    static final class Config {
        String name = "Custom";
        boolean requireAll;
        boolean hiddenShaft;
        boolean teleportGraceScan;
        int shaftLength = 20;
        List<Rule> rules = new ArrayList<>();

        Config copy() {
            Config copy = new Config();
            copy.name = name;
            copy.requireAll = requireAll;
            copy.hiddenShaft = hiddenShaft;
            copy.teleportGraceScan = teleportGraceScan;
            copy.shaftLength = shaftLength;
            copy.rules = rules == null ? new ArrayList<>() : rules.stream().map(Rule::copy).toList();
            // toList returns an unmodifiable list. Rewrapping it keeps rules open to add and
            // remove.
            copy.rules = new ArrayList<>(copy.rules);
            return copy;
        }
    }

    @Environment(EnvType.CLIENT)
    static final class Rule {
        String block;
        int minimumCount = 1;
        /** -1 ignores age; otherwise every blockstate with an age property
         * must be at least this age. Age-free blocks are unaffected. */
        int minimumGrowth = -1;

        Rule() {
        }

        Rule(String block, int minimumCount, int minimumGrowth) {
            this.block = block;
            this.minimumCount = minimumCount;
            this.minimumGrowth = minimumGrowth;
        }

        Rule copy() {
            return new Rule(block, minimumCount, minimumGrowth);
        }
    }

    @Environment(EnvType.CLIENT)
    private record TrackedRule(int index, class_2248 block, Rule data) { }

    @Environment(EnvType.CLIENT)
    record ScanResult(boolean matched, List<String> matches) {
        /**
         * A shared empty result used whenever the active config has nothing to track.
         */
        private static final ScanResult NONE = new ScanResult(false, List.of());
    }
}
