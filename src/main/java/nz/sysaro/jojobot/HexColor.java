/*
 * Parses and formats six-digit RGB hex strings and splits a packed RGB int into channel values
 * from 0 to 1.
 */
package nz.sysaro.jojobot;

import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/** RGB hexadecimal conversion helpers. */
@Environment(EnvType.CLIENT)
final class HexColor {
  private HexColor() {}

  /**
   * Allows surrounding whitespace and one optional '#', then requires exactly six hex digits in
   * either case; anything else returns null, and a null input throws. "#ff8800" gives 0xFF8800.
   */
  static Integer parseHex(String input) {
    String hex = input.trim();
    if (hex.startsWith("#")) {
      hex = hex.substring(1);
    }
    if (!hex.matches("[0-9a-fA-F]{6}")) {
      return null;
    }
    return Integer.parseInt(hex, 16);
  }

  /**
   * Bits above the low 24 are dropped, so 0xFF00AB12 prints as "#00AB12".
   */
  static String toHex(int rgb) {
    return String.format(Locale.ROOT, "#%06X", rgb & 0xFFFFFF);
  }

  /**
   * Each channel getter takes one byte and divides by 255; for 0xFF8800, red is 1.0 and green is
   * 136 / 255 ≈ 0.533.
   */
  static float red(int color) {
    return ((color >> 16) & 0xFF) / 255.0f;
  }

  static float green(int color) {
    return ((color >> 8) & 0xFF) / 255.0f;
  }

  static float blue(int color) {
    return (color & 0xFF) / 255.0f;
  }
}
