package nz.sysaro.jojobot;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_5250;

@Environment(EnvType.CLIENT)
public final class TeleportRequestFilter {
	/**
	 * Group 1 is the leading whitespace and group 2 is the text after the name. An optional
	 * bracketed tag of up to 32 characters and a 1 to 16 character name sit between them.
	 */
	private static final Pattern TELEPORT_PATTERN = Pattern.compile(
			"^(\\s*)(?:\\[[^\\]\\r\\n]{1,32}\\]\\s*)?[A-Za-z0-9_]{1,16}"
					+ "(\\s+(?:has\\s+)?sent you (?:a\\s+)?teleport request\\b.*)$",
			Pattern.CASE_INSENSITIVE
	);

	private static boolean enabled;

	private TeleportRequestFilter() {
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static void setEnabled(boolean value) {
		enabled = value;
		ConfigManager.save();
	}

	public static class_2561 filter(class_2561 message) {
		if (!enabled || message == null) {
			return message;
		}

		Matcher matcher = TELEPORT_PATTERN.matcher(message.getString());
		if (!matcher.matches()) {
			return message;
		}

		// For example, "[VIP] Steve sent you a teleport request" becomes "Someone sent you a
		// teleport request". Only the top-level style of the message is copied.
		class_5250 filtered = class_2561.method_43470(matcher.group(1) + "Someone" + matcher.group(2));
		return filtered.method_27696(message.method_10866());
	}
}
