// Stand-in for Minecraft 1.21.11's class_315 (GameOptions: the vanilla key bindings and a few settings),
// written from the mod's calls; not part of the mod.
package net.minecraft;

import java.util.Arrays;
import org.lwjgl.glfw.GLFW;

public class class_315 {
    private static final class_3675.class_307 KEY = class_3675.class_307.field_1668;
    private static final class_3675.class_307 MOUSE = class_3675.class_307.MOUSE;
    private static final class_304.class_11900 CATEGORY = class_304.class_11900.field_62556;

    public class_304 field_1894 = new class_304("key.forward", KEY, GLFW.GLFW_KEY_W, CATEGORY);
    public class_304 field_1913 = new class_304("key.left", KEY, GLFW.GLFW_KEY_A, CATEGORY);
    public class_304 field_1881 = new class_304("key.back", KEY, GLFW.GLFW_KEY_S, CATEGORY);
    public class_304 field_1849 = new class_304("key.right", KEY, GLFW.GLFW_KEY_D, CATEGORY);
    public class_304 field_1903 = new class_304("key.jump", KEY, GLFW.GLFW_KEY_SPACE, CATEGORY);
    public class_304 field_1832 = new class_304("key.sneak", KEY, GLFW.GLFW_KEY_LEFT_SHIFT, CATEGORY);
    public class_304 field_1867 = new class_304("key.sprint", KEY, GLFW.GLFW_KEY_LEFT_CONTROL, CATEGORY);
    public class_304 field_1822 = new class_304("key.inventory", KEY, GLFW.GLFW_KEY_E, CATEGORY);
    public class_304 field_1890 = new class_304("key.chat", KEY, GLFW.GLFW_KEY_T, CATEGORY);
    public class_304 field_1845 = new class_304("key.command", KEY, GLFW.GLFW_KEY_SLASH, CATEGORY);
    public class_304 field_1886 = new class_304("key.attack", MOUSE, GLFW.GLFW_MOUSE_BUTTON_LEFT, CATEGORY);
    public class_304 field_1904 = new class_304("key.use", MOUSE, GLFW.GLFW_MOUSE_BUTTON_RIGHT, CATEGORY);

    /** All bindings: the vanilla ones above plus every mod binding made before or after these options. */
    public class_304[] field_1839 = class_304.ALL.toArray(new class_304[0]);

    public boolean field_1842;
    public int viewDistance = 12;
    public final class_7172<Boolean> bobView = new class_7172<>(true);
    public final class_7172<Double> gamma = new class_7172<>(0.5);
    private class_5498 perspective = class_5498.field_26664;

    public void method_1640() {
    }

    /** Background colour for text: black with the given opacity as alpha. */
    public int method_19345(float opacity) {
        return Math.round(Math.max(0.0F, Math.min(1.0F, opacity)) * 255.0F) << 24;
    }

    public void method_31043(class_5498 perspective) { this.perspective = perspective; }

    public class_5498 method_31044() { return perspective; }

    public int method_38521() { return viewDistance; }

    /** getSyncedOptions (mixin target): the options the server is told, made with the view distance. */
    public class_8791 method_53842() {
        return new class_8791("en_us", viewDistance);
    }

    /** sendClientSettings: tells the server the synced options, when in a world. */
    public void method_1643() {
        class_310 client = class_310.method_1551();
        if (client != null && client.field_1724 != null) {
            client.field_1724.field_3944.method_52787(new class_2803(method_53842()));
        }
    }

    public class_7172<Boolean> method_42448() { return bobView; }

    public class_7172<Double> method_42473() { return gamma; }

    /** Host side: adds a binding to field_1839 if it is not there yet (class_304 calls this for new bindings). */
    public void addKeyBinding(class_304 binding) {
        for (class_304 existing : field_1839) {
            if (existing == binding) return;
        }
        field_1839 = Arrays.copyOf(field_1839, field_1839.length + 1);
        field_1839[field_1839.length - 1] = binding;
    }
}
