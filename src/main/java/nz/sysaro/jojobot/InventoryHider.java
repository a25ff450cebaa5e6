package nz.sysaro.jojobot;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_1802;

/**
 * Inventory Hidder: while on, item icons are drawn as totems. Names and the real items are
 * unchanged, because only the stack handed to the item renderer is swapped.
 */
@Environment(EnvType.CLIENT)
public final class InventoryHider {
    private static final class_1799 totemStack = new class_1799(class_1802.field_8288);
    private static boolean enabled;

    private InventoryHider() {
    }

    public static boolean isEnabled() {
        return enabled;
    }

    static boolean setEnabled(boolean value) {
        enabled = value;
        ConfigManager.save();
        return enabled;
    }

    // The stack an item-icon renderer should draw in place of the given one. The shared totem
    // stack must not be modified.
    public static class_1799 replaceStack(class_1799 stack) {
        return enabled && !stack.method_7960() ? totemStack : stack;
    }
}
