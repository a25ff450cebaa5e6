/*
 * Draws up to three small boxes: frame rate, the local player's latency, and a count of list
 * entries judged to be staff. renderHud draws them from one element placed before chat, and
 * collectHudEntries builds matching ClickGui.HudBox records with the same keys, default positions
 * and widths for ClickGui to place. Both stack the enabled entries 16 pixels apart from a start
 * height set by ClickGui and PresenceClient, but a position saved in ClickGui for a key overrides
 * the default. Each setter saves the config at once through ConfigManager.save.
 */
package nz.sysaro.jojobot;

import java.util.List;
import java.util.Optional;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_268;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_5251;
import net.minecraft.class_634;
import net.minecraft.class_640;
import net.minecraft.class_9779;

@Environment(EnvType.CLIENT)
final class HudOverlay {
    /**
     * These keys name the saved ClickGui positions; FPS_KEY also names the single registered HUD
     * element.
     */
    private static final String FPS_KEY = "fps";
    private static final String PING_KEY = "ping";
    private static final String STAFF_KEY = "staff";

    /**
     * Controls the frame-rate box.
     */
    private static boolean enabled;
    private static boolean pingEnabled;
    private static boolean staffEnabled;

    private HudOverlay() {
    }

    static void registerHud() {
        HudElementRegistry.attachElementBefore(VanillaHudElements.CHAT, class_2960.method_60655("jojobot", FPS_KEY), HudOverlay::renderHud);
    }

    public static boolean isFpsEnabled() {
        return enabled;
    }

    static void setFpsEnabled(boolean enabled) {
        HudOverlay.enabled = enabled;
        ConfigManager.save();
    }

    public static boolean isPingEnabled() {
        return pingEnabled;
    }

    static void setPingEnabled(boolean pingEnabled) {
        HudOverlay.pingEnabled = pingEnabled;
        ConfigManager.save();
    }

    public static boolean isStaffEnabled() {
        return staffEnabled;
    }

    static void setStaffEnabled(boolean staffEnabled) {
        HudOverlay.staffEnabled = staffEnabled;
        ConfigManager.save();
    }

    private static void renderHud(class_332 guiGraphics, class_9779 tickCounter) {
        class_310 client = class_310.method_1551();
        // Draws nothing if all three boxes are off or there is no world or player.
        if ((!enabled && !pingEnabled && !staffEnabled) || client.field_1687 == null || client.field_1724 == null) {
            return;
        }

        // Default start height: 2 normally, 18 when ClickGui is enabled, 34 when PresenceClient is
        // enabled as well. Each drawn entry moves the next default down 16, a 14-pixel box plus a
        // 2-pixel gap.
        int y = ClickGui.isEnabled() ? (PresenceClient.isEnabled() ? 34 : 18) : 2;
        if (enabled) {
            drawHudEntry(guiGraphics, client, FPS_KEY, client.method_47599() + " FPS", y);
            y += 16;
        }

        if (pingEnabled) {
            class_634 connection = client.method_1562();
            class_640 entry = connection == null ? null : connection.method_2871(client.field_1724.method_5667());
            // Shows "--" when there is no connection or no entry for the player; a negative
            // latency is shown as 0.
            String value = entry == null ? "--" : Integer.toString(Math.max(0, entry.method_2959()));
            drawHudEntry(guiGraphics, client, PING_KEY, value + " MS", y);
            y += 16;
        }

        if (staffEnabled) {
            drawHudEntry(guiGraphics, client, STAFF_KEY, countStaff(client) + " STAFF", y);
        }
    }

    /**
     * Must keep renderHud's order, start heights and offsets, or the boxes given to ClickGui will
     * not match what is drawn. Unlike renderHud it does not stop early when all toggles are off;
     * it just adds nothing.
     */
    static void collectHudEntries(List<ClickGui.HudBox> elements) {
        class_310 client = class_310.method_1551();
        if (client.field_1687 == null || client.field_1724 == null) {
            return;
        }

        int y = ClickGui.isEnabled() ? (PresenceClient.isEnabled() ? 34 : 18) : 2;
        if (enabled) {
            addHudEntry(elements, client, FPS_KEY, client.method_47599() + " FPS", y);
            y += 16;
        }

        if (pingEnabled) {
            class_634 connection = client.method_1562();
            class_640 entry = connection == null ? null : connection.method_2871(client.field_1724.method_5667());
            String value = entry == null ? "--" : Integer.toString(Math.max(0, entry.method_2959()));
            addHudEntry(elements, client, PING_KEY, value + " MS", y);
            y += 16;
        }

        if (staffEnabled) {
            addHudEntry(elements, client, STAFF_KEY, countStaff(client) + " STAFF", y);
        }
    }

    private static void addHudEntry(List<ClickGui.HudBox> elements, class_310 client, String key, String text, int defaultY) {
        // The width is text width plus 8, the same as the drawn box.
        elements.add(new ClickGui.HudBox(key, ClickGui.getSavedX(key, 2), ClickGui.getSavedY(key, defaultY),
            client.field_1772.method_1727(text) + 8));
    }

    private static int countStaff(class_310 client) {
        class_634 connection = client.method_1562();
        if (connection == null) {
            return 0;
        }

        int count = 0;
        // An entry counts at most once, even when several of the tests below match.
        for (class_640 entry : connection.method_45732()) {
            String name = entry.method_2966().name();
            // An entry counts as staff if its profile name equals a fixed name ignoring case, or
            // if its display name (method_2971) or its team-formatted name carries a
            // staff-coloured segment with a star glyph.
            if ("ExampleOwner".equalsIgnoreCase(name)
                || hasStaffStyle(entry.method_2971())
                || hasStaffStyle(findTeamName(client, name))) {
                count++;
            }
        }
        return count;
    }

    private static class_2561 findTeamName(class_310 client, String name) {
        if (client.field_1687 == null) {
            return null;
        }
        class_268 team = client.field_1687.method_8428().method_1164(name);
        // Applies the team's formatting to the plain name; this is null when the name has no team.
        return team == null ? null : class_268.method_1142(team, class_2561.method_43470(name));
    }

    private static boolean hasStaffStyle(class_2561 text) {
        if (text == null) {
            return false;
        }
        // method_27658 visits each styled segment and stops at the first non-empty result. The
        // colour and the star must therefore appear in the same segment; a coloured name next to a
        // separately styled star does not count.
        return text.method_27658((style, keyword) -> {
            if (isStaffColor(style.method_10973()) && keyword.codePoints().anyMatch(HudOverlay::isStarCodePoint)) {
                return Optional.of(true);
            }
            return Optional.empty();
        }, class_2583.field_24360).orElse(false);
    }

    private static boolean isStaffColor(class_5251 color) {
        if (color == null) {
            return false;
        }
        // Example: 0x55FF55 gives r=85, g=255, b=85; 255 ≥ 140, 255 > 106.25 and 255 > 93.5, so it
        // counts as green. 0xAA00AA counts as purple, and white fails both tests.
        int rgb = color.method_27716();
        int red = rgb >> 16 & 0xFF;
        int green = rgb >> 8 & 0xFF;
        int blue = rgb & 0xFF;
        boolean greenStaff = green >= 140 && green > red * 1.25 && green > blue * 1.10;
        boolean purpleStaff = red >= 100 && blue >= 100 && green * 1.30 < Math.min(red, blue);
        return greenStaff || purpleStaff;
    }

    private static boolean isStarCodePoint(int codePoint) {
        // Accepts any code point in the Unicode Private Use Area (U+E000 to U+F8FF), or any
        // character in the fixed list below.
        return codePoint >= 0xE000 && codePoint <= 0xF8FF
            || "\u2605\u2606\u2726\u2727\u272A\u272B\u272C\u272D\u272E\u272F\u2730\u2731\u2732\u2733\u2734\u2735\u2736\u2737\u2738\u2739\u273A\u273B\u273C\u273D\u273E\u2742\u2743\u2747\u2748\u2749\u274A\u274B"
                .codePoints()
                .anyMatch(value -> value == codePoint);
    }

    private static void drawHudEntry(class_332 guiGraphics, class_310 client, String key, String text, int defaultY) {
        int x = ClickGui.getSavedX(key, 2);
        int y = ClickGui.getSavedY(key, defaultY);
        int textWidth = client.field_1772.method_1727(text);

        // A dark 14-pixel box with a 1-pixel red strip along the top; the text is inset 4 pixels
        // across and 3 down.
        guiGraphics.method_25294(x, y, x + textWidth + 8, y + 14, 0xE6050505);
        guiGraphics.method_25294(x, y, x + textWidth + 8, y + 1, 0xFFFF2020);
        guiGraphics.method_51433(client.field_1772, text, x + 4, y + 3, 0xFFF7F7F7, false);
    }
}
