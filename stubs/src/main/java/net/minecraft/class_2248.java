// Stand-in for Minecraft 1.21.11's class_2248 (block), written from the mod's calls; not part of the mod.
// A block keeps its hardness, collision/opacity flags, fluid, tags, properties and block-entity factory.
package net.minecraft;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;

public class class_2248 extends class_4970 implements class_1935 {
    private final float hardness;
    private boolean air;
    private boolean collision = true;
    private boolean opaque = true;
    private boolean toolRequired;
    /**
     * This stub keeps one fluid state per block, shared by all of its states. The game asks for
     * the fluid per state, so its waterlogged states carry water.
     */
    private class_3610 fluidState = class_3611.EMPTY.getDefaultState();
    /**
     * Tags are fixed here when the block is built, whereas the game fills block tags from data
     * packs when they load.
     */
    private final Set<class_6862<class_2248>> tags = new HashSet<>();
    private final Map<class_2769<?>, Comparable<?>> defaults = new LinkedHashMap<>();
    private final Map<Map<class_2769<?>, Comparable<?>>, class_2680> states = new ConcurrentHashMap<>();
    private BiFunction<class_2338, class_2680, class_2586> blockEntityFactory;
    private volatile class_2680 defaultState;

    public class_2248(float hardness) {
        this.hardness = hardness;
    }

    public class_2680 method_9564() {
        class_2680 state = defaultState;
        if (state == null) {
            state = getState(defaults);
            defaultState = state;
        }
        return state;
    }

    // ---- host-side setup (chained while the block constants are built) ----

    public class_2248 air() { this.air = true; this.collision = false; this.opaque = false; return this; }
    public class_2248 noCollision() { this.collision = false; this.opaque = false; return this; }
    public class_2248 notOpaque() { this.opaque = false; return this; }
    public class_2248 requiresTool() { this.toolRequired = true; return this; }
    public class_2248 fluid(class_3611 fluid) { this.fluidState = fluid.getDefaultState(); return this; }
    public class_2248 tag(class_6862<class_2248> tag) { this.tags.add(tag); return this; }

    public <T extends Comparable<T>> class_2248 property(class_2769<T> property, T defaultValue) {
        defaults.put(property, defaultValue);
        return this;
    }

    public class_2248 blockEntity(BiFunction<class_2338, class_2680, class_2586> factory) {
        this.blockEntityFactory = factory;
        return this;
    }

    // ---- host-side queries ----

    public float getHardness() { return hardness; }
    public boolean isAir() { return air; }
    public boolean hasCollision() { return collision; }
    public boolean isOpaqueCube() { return opaque; }
    public boolean isToolRequired() { return toolRequired; }
    public class_3610 getFluidState() { return fluidState; }
    public boolean isIn(class_6862<class_2248> tag) { return tags.contains(tag); }
    /** A new block entity for this block at pos, or null when the block has none. */
    public class_2586 createBlockEntity(class_2338 pos, class_2680 state) {
        return blockEntityFactory == null ? null : blockEntityFactory.apply(pos.method_10062(), state);
    }

    /** The canonical state for these property values (all of this block's properties must be given). */
    public class_2680 getState(Map<class_2769<?>, Comparable<?>> values) {
        if (!values.keySet().equals(defaults.keySet())) {
            throw new IllegalArgumentException("Properties " + values.keySet() + " do not match " + defaults.keySet() + " of " + this);
        }
        for (Map.Entry<class_2769<?>, Comparable<?>> e : values.entrySet()) {
            if (!e.getKey().getValues().contains(e.getValue())) {
                throw new IllegalArgumentException("Value " + e.getValue() + " is not allowed for property " + e.getKey());
            }
        }
        return states.computeIfAbsent(Map.copyOf(values), key -> {
            Map<class_2769<?>, Comparable<?>> ordered = new LinkedHashMap<>();
            for (class_2769<?> p : defaults.keySet()) ordered.put(p, values.get(p));
            return new class_2680(this, ordered);
        });
    }

    @Override
    public String toString() {
        class_2960 id = class_7923.field_41175.method_10221(this);
        return "Block{" + id + "}";
    }
}
