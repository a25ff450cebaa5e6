// Stand-in for Minecraft 1.21.11's class_3675 (InputUtil: keys, key types, held-key query), written from the mod's calls; not part of the mod.
package net.minecraft;

import java.util.Objects;
import org.lwjgl.glfw.GLFW;

public class class_3675 {
    public static boolean method_15987(class_1041 window, int key) {
        return window != null && window.isHeld(key);
    }

    /** A key of a given type (keyboard key code or mouse button). */
    public static class class_306 {
        private final class_307 type;
        private final int code;

        public class_306(class_307 type, int code) {
            this.type = type;
            this.code = code;
        }

        public class_307 method_1442() { return type; }

        public int method_1444() { return code; }

        /** e.g. "key.keyboard.p", "key.keyboard.f6", "key.keyboard.unknown". */
        public String getTranslationKey() {
            if (type == class_307.MOUSE) {
                return switch (code) {
                    case GLFW.GLFW_MOUSE_BUTTON_LEFT -> "key.mouse.left";
                    case GLFW.GLFW_MOUSE_BUTTON_RIGHT -> "key.mouse.right";
                    case GLFW.GLFW_MOUSE_BUTTON_MIDDLE -> "key.mouse.middle";
                    default -> "key.mouse." + (code + 1);
                };
            }
            String name = keyName(code);
            return "key.keyboard." + (name != null ? name : code < 0 ? "unknown" : Integer.toString(code));
        }

        /** The name shown to the player, e.g. "P", "F6", "Left Shift", "Unknown Key". */
        public String getDisplayName() {
            if (type == class_307.MOUSE) {
                return switch (code) {
                    case GLFW.GLFW_MOUSE_BUTTON_LEFT -> "Left Button";
                    case GLFW.GLFW_MOUSE_BUTTON_RIGHT -> "Right Button";
                    case GLFW.GLFW_MOUSE_BUTTON_MIDDLE -> "Middle Button";
                    default -> "Button " + (code + 1);
                };
            }
            // Names here follow fixed rules; Minecraft takes printable key names from GLFW for the
            // current keyboard layout and the rest from the language file.
            if (code < 0) return "Unknown Key";
            String name = keyName(code);
            if (name == null) return "Key " + code;
            StringBuilder out = new StringBuilder();
            for (String part : name.split("\\.")) {
                if (out.length() > 0) out.append(' ');
                out.append(part.length() <= 3 ? part.toUpperCase() : Character.toUpperCase(part.charAt(0)) + part.substring(1));
            }
            return out.toString();
        }

        private static String keyName(int code) {
            if (code >= GLFW.GLFW_KEY_A && code <= GLFW.GLFW_KEY_Z) return String.valueOf((char) ('a' + code - GLFW.GLFW_KEY_A));
            if (code >= GLFW.GLFW_KEY_0 && code <= GLFW.GLFW_KEY_9) return String.valueOf((char) ('0' + code - GLFW.GLFW_KEY_0));
            if (code >= GLFW.GLFW_KEY_F1 && code <= GLFW.GLFW_KEY_F25) return "f" + (code - GLFW.GLFW_KEY_F1 + 1);
            // Only these keys have names in this stub; Minecraft names every GLFW key, including
            // the numpad and punctuation keys, so here any other code falls back to its number.
            return switch (code) {
                case GLFW.GLFW_KEY_SPACE -> "space";
                case GLFW.GLFW_KEY_LEFT_SHIFT -> "left.shift";
                case GLFW.GLFW_KEY_RIGHT_SHIFT -> "right.shift";
                case GLFW.GLFW_KEY_LEFT_CONTROL -> "left.control";
                case GLFW.GLFW_KEY_RIGHT_CONTROL -> "right.control";
                case GLFW.GLFW_KEY_LEFT_ALT -> "left.alt";
                case GLFW.GLFW_KEY_RIGHT_ALT -> "right.alt";
                case GLFW.GLFW_KEY_TAB -> "tab";
                case GLFW.GLFW_KEY_ENTER -> "enter";
                case GLFW.GLFW_KEY_ESCAPE -> "escape";
                case GLFW.GLFW_KEY_BACKSPACE -> "backspace";
                case GLFW.GLFW_KEY_UP -> "up";
                case GLFW.GLFW_KEY_DOWN -> "down";
                case GLFW.GLFW_KEY_LEFT -> "left";
                case GLFW.GLFW_KEY_RIGHT -> "right";
                case GLFW.GLFW_KEY_SLASH -> "slash";
                case GLFW.GLFW_KEY_GRAVE_ACCENT -> "grave.accent";
                default -> null;
            };
        }

        @Override
        public boolean equals(Object o) { return o instanceof class_306 k && k.type == type && k.code == code; }

        @Override
        public int hashCode() { return Objects.hash(type, code); }

        @Override
        public String toString() { return getTranslationKey(); }
    }

    /** Key types: field_1668 is the keyboard (GLFW key codes); MOUSE holds mouse buttons. */
    public enum class_307 {
        /**
         * There is no scancode key type in this stub, unlike Minecraft, which has three key types.
         */
        field_1668,
        MOUSE;

        public class_306 method_1447(int code) {
            return new class_306(this, code);
        }
    }
}
