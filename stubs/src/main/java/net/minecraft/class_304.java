// Stand-in for Minecraft 1.21.11's class_304 (KeyBinding: bound key, held flag, press counter), written from the mod's calls;
// not part of the mod. The host presses keys with press()/release() or onKey(code, down).
package net.minecraft;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class class_304 {
    /** Every binding made so far, vanilla and mod ones. */
    public static final List<class_304> ALL = new CopyOnWriteArrayList<>();

    private final String translationKey;
    public final class_3675.class_306 defaultKey;
    public class_3675.class_306 field_1655;
    private boolean pressed;
    private int timesPressed;

    public class_304(String translationKey, class_3675.class_307 type, int code, class_11900 category) {
        this.translationKey = translationKey;
        this.defaultKey = type.method_1447(code);
        this.field_1655 = defaultKey;
        ALL.add(this);
        class_310 client = class_310.method_1551();
        if (client != null && client.field_1690 != null) client.field_1690.addKeyBinding(this);
    }

    public void method_1422(class_3675.class_306 key) { field_1655 = key; }

    public static void method_1426() {
    }

    public String method_1428() { return field_1655.getTranslationKey(); }

    public String method_1431() { return translationKey; }

    public boolean method_1434() { return pressed; }

    /** True once per counted press; each call uses up one. */
    public boolean method_1436() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }

    public static void method_1437() {
        for (class_304 binding : ALL) binding.pressed = false;
    }

    public class_2561 method_16007() { return class_2561.method_43470(field_1655.getDisplayName()); }

    public void method_23481(boolean pressed) { this.pressed = pressed; }

    public boolean method_1417(class_11908 input) {
        return field_1655.method_1442() == class_3675.class_307.field_1668 && field_1655.method_1444() == input.comp_4795();
    }

    // ---- host side ----

    public void press() {
        pressed = true;
        timesPressed++;
    }

    public void release() { pressed = false; }

    /** Presses or releases every binding bound to this keyboard key code. */
    public static void onKey(int code, boolean down) {
        for (class_304 binding : ALL) {
            if (binding.field_1655.method_1442() == class_3675.class_307.field_1668 && binding.field_1655.method_1444() == code) {
                if (down) binding.press();
                else binding.release();
            }
        }
    }

    @Override
    public String toString() { return translationKey + "=" + field_1655; }

    /** A key-binding category. */
    public static class class_11900 {
        public static final class_11900 field_62556 = new class_11900(class_2960.method_60655("minecraft", "misc"));

        public final class_2960 id;

        public class_11900(class_2960 id) {
            this.id = id;
        }
    }
}
