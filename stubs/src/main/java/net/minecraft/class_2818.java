// Stand-in for Minecraft 1.21.11's class_2818 (world chunk: sections plus block entities), written from the mod's calls;
// not part of the mod.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class class_2818 extends class_2791 {
    private final class_1937 world;
    private final Map<class_2338, class_2586> blockEntities = new ConcurrentHashMap<>();

    /** An all-air chunk sized to the world's height limits. */
    public class_2818(class_1937 world, class_1923 pos) {
        super(pos, world.method_31607(), (world.method_31600() - world.method_31607() + 1) >> 4);
        this.world = world;
    }

    public Map<class_2338, class_2586> method_12214() {
        return blockEntities;
    }

    /**
     * Host-side: sets a block (world coordinates inside this chunk) and returns the previous state, or null when Y
     * is outside the world. The old block entity goes; the new block's block entity, if it has one, is created.
     */
    public class_2680 setBlockState(class_2338 p, class_2680 state) {
        class_2826 section = sectionAt(p.method_10264());
        if (section == null) return null;
        class_2680 old = section.setBlockState(p.method_10263() & 15, (p.method_10264() - bottomY) & 15, p.method_10260() & 15, state);
        class_2338 key = p.method_10062();
        if (old != state) {
            class_2586 existing = blockEntities.get(key);
            if (existing != null && old.method_26204() == state.method_26204()) {
                existing.setCachedState(state);
            } else {
                blockEntities.remove(key);
                class_2586 created = state.method_26204().createBlockEntity(key, state);
                if (created != null) addBlockEntity(created);
            }
        }
        return old;
    }

    /** Host-side. */
    public class_2586 getBlockEntity(class_2338 p) {
        return blockEntities.get(p.method_10062());
    }

    /** Host-side: puts a block entity at its position (replacing any there). */
    public void addBlockEntity(class_2586 blockEntity) {
        blockEntity.method_31662(world);
        blockEntities.put(blockEntity.method_11016(), blockEntity);
    }
}
