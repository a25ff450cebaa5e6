// Stand-in for Minecraft 1.21.11's class_1799 (ItemStack: item, count, damage, components, name and tooltip;
// ComponentHolder's members folded in), written from the mod's calls; not part of the mod.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class class_1799 {
    public static final class_1799 field_8037 = new class_1799((class_1792) null, 0);

    private final class_1792 item;
    private int count;
    private int damage;
    /** Components set on this stack; they override the item's defaults. */
    public final Map<class_9331<?>, Object> components = new HashMap<>();
    /** Host-side: a custom name (null: the item's name) and extra tooltip lines shown after the name. */
    public class_2561 customName;
    public final List<class_2561> lore = new ArrayList<>();

    public class_1799(class_1935 item) {
        this(item, 1);
    }

    public class_1799(class_1935 item, int count) {
        this.item = item == null ? null
                : item instanceof class_1792 i ? i : class_1747.forBlock((class_2248) item);
        this.count = count;
    }

    // --- item and count ---

    public class_1792 method_7909() {
        return method_7960() ? class_1802.field_8162 : item;
    }

    public boolean method_31574(class_1792 other) {
        return method_7909() == other;
    }

    public boolean method_7960() {
        return item == null || item == class_1802.field_8162 || count <= 0;
    }

    public int method_7947() {
        return method_7960() ? 0 : count;
    }

    public int method_7914() {
        return method_7909().maxCount;
    }

    /** Host-side count helpers (not called by the mod); the EMPTY stack never changes. */
    public void setCount(int count) {
        if (this != field_8037) {
            this.count = count;
        }
    }

    public void decrement(int amount) {
        setCount(count - amount);
    }

    public class_1799 copyWithCount(int count) {
        class_1799 copy = new class_1799(item, count);
        copy.damage = damage;
        copy.components.putAll(components);
        copy.customName = customName;
        copy.lore.addAll(lore);
        return copy;
    }

    public class_1799 copy() {
        return copyWithCount(count);
    }

    // --- durability, use, mining ---

    public int method_7919() {
        return damage;
    }

    public int method_7936() {
        return method_7909().maxDamage;
    }

    public boolean method_7963() {
        // Only the item's maxDamage counts, unlike Minecraft, where a stack with the unbreakable
        // component is not damageable.
        return method_7936() > 0;
    }

    public int method_7935(class_1309 user) {
        return method_7909().maxUseTime;
    }

    public float method_7924(class_2680 state) {
        // The block state is ignored, so one speed applies to every block, unlike Minecraft, whose
        // tool rules set the speed per block; method_7951 likewise ignores the state.
        return method_7909().miningSpeed;
    }

    public boolean method_7951(class_2680 state) {
        return method_7909().correctTool;
    }

    // --- components ---

    public boolean method_57826(class_9331<?> type) {
        return components.containsKey(type) || method_7909().components.containsKey(type);
    }

    @SuppressWarnings("unchecked")
    public <T> T method_58694(class_9331<? extends T> type) {
        Object value = components.containsKey(type) ? components.get(type) : method_7909().components.get(type);
        return (T) value;
    }

    public <T> T method_58695(class_9331<? extends T> type, T fallback) {
        T value = method_58694(type);
        return value != null ? value : fallback;
    }

    /** Host-side setter (not called by the mod). */
    public <T> void set(class_9331<T> type, T value) {
        components.put(type, value);
    }

    // --- name and tooltip (mixin targets) ---

    /** getName (mixin target). */
    public class_2561 method_7964() {
        return customName != null ? customName : method_7909().getDefaultName();
    }

    /** getTooltip (mixin target): the name, then the lore lines. */
    public List<class_2561> method_7950(class_1792.class_9635 context, class_1657 player, class_1836 type) {
        // Only the name and lore, unlike Minecraft, which also adds lines for components such as
        // enchantments and, in advanced tooltips, the item id.
        List<class_2561> lines = new ArrayList<>();
        lines.add(method_7964());
        lines.addAll(lore);
        return lines;
    }

    @Override
    public String toString() {
        return method_7947() + " " + method_7909();
    }
}
