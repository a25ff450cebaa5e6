package nz.sysaro.jojobot;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;

/**
 * Replaces the sender in teleport-request chat lines with "Someone" and keeps the leading
 * whitespace and the rest of the text.
 */
@Environment(EnvType.CLIENT)
public final class TeleportRequestFilter {
    /**
     * Group 1 is the leading whitespace and group 2 is the request text. A bracketed prefix of up
     * to 32 characters and the 1 to 16 character name are both dropped, so "[VIP] Player1 sent you
     * a teleport request" becomes "Someone sent you a teleport request".
     */
    private static final Pattern TELEPORT_PATTERN = Pattern.compile(
        "^(\\s*)(?:\\[[^\\]\\r\\n]{1,32}\\]\\s*)?[A-Za-z0-9_]{1,16}(\\s+(?:has\\s+)?sent you (?:a\\s+)?teleport request\\b.*)$",
        Pattern.CASE_INSENSITIVE
    );
    private static boolean enabled;

    private TeleportRequestFilter() {
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        TeleportRequestFilter.enabled = enabled;
        ConfigManager.save();
    }

    public static class_2561 filterMessage(class_2561 message) {
        if (!enabled || message == null) {
            return message;
        }

        Matcher matcher = TELEPORT_PATTERN.matcher(message.getString());
        if (!matcher.matches()) {
            return message;
        }

        // The text is rebuilt as plain text, and only message.method_10866() is copied back.
        return class_2561.method_43470(matcher.group(1) + "Someone" + matcher.group(2))
            .method_27696(message.method_10866());
    }
}
