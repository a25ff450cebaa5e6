// Stand-in for Minecraft 1.21.11's class_9304 (ItemEnchantmentsComponent: enchantment entries with levels),
// written from the mod's calls; not part of the mod.
package net.minecraft;

import it.unimi.dsi.fastutil.objects.Object2IntLinkedOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2IntMap;
import java.util.Map;
import java.util.Set;

public class class_9304 {
    public static final class_9304 field_49385 = new class_9304(Map.of());

    private final Object2IntLinkedOpenHashMap<class_6880<class_1887>> levels = new Object2IntLinkedOpenHashMap<>();

    public class_9304(Map<class_6880<class_1887>, Integer> levels) {
        levels.forEach(this.levels::put);
    }

    public Set<class_6880<class_1887>> method_57534() {
        return java.util.Collections.unmodifiableSet(levels.keySet());
    }

    public Set<Object2IntMap.Entry<class_6880<class_1887>>> method_57539() {
        return java.util.Collections.unmodifiableSet(levels.object2IntEntrySet());
    }
}
