// Stand-in for Minecraft 1.21.11's class_1747 (BlockItem), written from the mod's calls; not part of the mod.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1747 extends class_1792 {
    private static final Map<class_2248, class_1747> BY_BLOCK = new HashMap<>();
    private final class_2248 block;

    public class_1747(class_2248 block) {
        this.block = block;
    }

    public class_2248 method_7711() {
        return block;
    }

    /**
     * The block's item: made on first use and registered in the item registry under the block's id (unless an item
     * already holds that id).
     */
    public static synchronized class_1747 forBlock(class_2248 block) {
        class_1747 item = BY_BLOCK.get(block);
        if (item == null) {
            item = new class_1747(block);
            BY_BLOCK.put(block, item);
            class_2960 blockId = class_7923.field_41175.method_10221(block);
            if (blockId != null) {
                item.id = blockId.method_12832();
                if (class_7923.field_41178.method_17966(blockId).isEmpty()) {
                    class_7923.field_41178.register(blockId, item);
                }
            }
        }
        return item;
    }
}
