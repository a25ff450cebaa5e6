/*
 * Converts colors between six-digit hex text and packed 0xRRGGBB ints, and splits a packed color
 * into red, green and blue floats from 0 to 1.
 */
package nz.sysaro.jojobot;

import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
final class ColorUtils {
    private ColorUtils() {
    }

    /**
     * Returns null unless exactly six hex digits remain after trimming and removing one optional
     * leading '#'; " #ff8000" gives 0xFF8000.
     */
    static Integer parseHex(String input) {
        String value = input.trim();
        if (value.startsWith("#")) {
            value = value.substring(1);
        }

        if (!value.matches("[0-9a-fA-F]{6}")) {
            return null;
        }

        return Integer.parseInt(value, 16);
    }

    static String toHex(int rgb) {
        // Masks off bits above 24, so 0xFF123456 formats as "#123456".
        return String.format(Locale.ROOT, "#%06X", rgb & 0xFFFFFF);
    }

    static float red(int rgb) {
        return ((rgb >> 16) & 0xFF) / 255.0F;
    }

    static float green(int rgb) {
        return ((rgb >> 8) & 0xFF) / 255.0F;
    }

    static float blue(int rgb) {
        return (rgb & 0xFF) / 255.0F;
    }
}
