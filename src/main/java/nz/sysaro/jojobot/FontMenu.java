package nz.sysaro.jojobot;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11719;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_5481;

@Environment(EnvType.CLIENT)
public final class FontMenu {
	static final String DEFAULT_FONT_ID = "jojobot:menu";
	private static final String MENU_SCREEN_CLASS = "nz.sysaro.jojobot.Screens";
	private static final List<FontEntry> FONTS = loadFonts();
	private static String currentFontId = DEFAULT_FONT_ID;
	private static class_2960 currentFont = toFontId(DEFAULT_FONT_ID);

	private FontMenu() {
	}

	public static boolean isMenuOpen() {
		class_310 client = class_310.method_1551();
		// The check compares the class name as a string, so an exact match is needed and
		// subclasses are not recognised.
		return client.field_1755 != null && MENU_SCREEN_CLASS.equals(client.field_1755.getClass().getName());
	}

	/**
	 * Outside that screen, or for null, the sequence is returned as is. Inside it, each character
	 * keeps its style and only the font is replaced with the current one.
	 */
	public static class_5481 applyFont(class_5481 sequence) {
		if (!isMenuOpen() || sequence == null) {
			return sequence;
		}
		return output -> sequence.accept((i, style, codePoint) -> output.accept(i, styleWithCurrentFont(style), codePoint));
	}

	public static class_5481 styledLiteral(String text) {
		return class_5481.method_30747(text, styleWithCurrentFont(class_2583.field_24360));
	}

	static List<FontEntry> getFonts() {
		return FONTS;
	}

	static String getCurrentFontId() {
		return currentFontId;
	}

	static boolean isKnownFont(String fontId) {
		return FONTS.stream().anyMatch(entry -> entry.id.equals(fontId));
	}

	static void setCurrentFont(String fontId) {
		// Unknown ids fall back to the default, so currentFontId always names an entry in FONTS.
		currentFontId = isKnownFont(fontId) ? fontId : DEFAULT_FONT_ID;
		currentFont = toFontId(currentFontId);
	}

	static class_2561 textWithFont(String text, String fontId) {
		return class_2561.method_43470(text).method_27694(style -> styleWithFont(style, toFontId(fontId)));
	}

	private static class_2583 styleWithCurrentFont(class_2583 style) {
		return styleWithFont(style, currentFont);
	}

	private static class_2583 styleWithFont(class_2583 style, class_2960 font) {
		return style.method_27704(new class_11719.class_11721(font));
	}

	/**
	 * "minecraft:uniform" maps to namespace minecraft, path uniform, and "menu" maps to
	 * jojobot:menu. A leading colon (":x") is not treated as a separator, so the path becomes
	 * ":x".
	 */
	private static class_2960 toFontId(String fontId) {
		int separator = fontId.indexOf(':');
		return class_2960.method_60655(separator > 0 ? fontId.substring(0, separator) : "jojobot",
				separator > 0 ? fontId.substring(separator + 1) : fontId);
	}

	/**
	 * The three built-in entries always come first. If the catalog is absent, only these are
	 * returned. If reading fails midway, lines added before the exception are kept.
	 */
	private static List<FontEntry> loadFonts() {
		List<FontEntry> fonts = new ArrayList<>();
		fonts.add(new FontEntry(DEFAULT_FONT_ID, "Demo Suite Lato"));
		fonts.add(new FontEntry("minecraft:default", "Minecraft Default"));
		fonts.add(new FontEntry("minecraft:uniform", "Minecraft Uniform"));
		try {
			try (InputStream input = FontMenu.class.getResourceAsStream("/assets/jojobot/font/catalog.txt")) {
				if (input == null) {
					return List.copyOf(fonts);
				}
				try (BufferedReader reader = new BufferedReader(
						new InputStreamReader(input, StandardCharsets.UTF_8))) {
					// Each catalog line is "<path>|<display name>"
					reader.lines().forEach(line -> {
						int separator = line.indexOf('|');
						// Lines need text on both sides of the first '|'. "a|" or "|b" are
						// skipped, but " |b" passes and trims to an empty path.
						if (separator > 0 && separator < line.length() - 1) {
							fonts.add(new FontEntry("jojobot:" + line.substring(0, separator).trim(),
									line.substring(separator + 1).trim()));
						}
					});
				}
			}
		} catch (Exception ignored) {
		}
		return List.copyOf(fonts);
	}

	@Environment(EnvType.CLIENT)
	record FontEntry(String id, String name) {
	}
}
