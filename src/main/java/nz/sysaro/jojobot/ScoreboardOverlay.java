/*
 * Keeps a user-set title and up to ten replacement lines in static state, and draws its own
 * sidebar from the world scoreboard, using those lines in place of entry names. setContent and
 * setEnabled save through ConfigManager.save, while setState only assigns fields. renderHud picks
 * an objective; renderLines builds each row, sizes the panel and draws it. buildLine and
 * trimToName merge a shortened player name with custom text, and parseFormatted turns &-codes into
 * styled text. lines always holds exactly MAX_LINES entries, because every assignment goes through
 * emptyLines or copyLines.
 */
package nz.sysaro.jojobot;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_266;
import net.minecraft.class_268;
import net.minecraft.class_269;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_5250;
import net.minecraft.class_5481;
import net.minecraft.class_8646;
import net.minecraft.class_9011;
import net.minecraft.class_9022;
import net.minecraft.class_9025;

@Environment(EnvType.CLIENT)
public final class ScoreboardOverlay {
    static final int MAX_LINES = 10;
    private static final int LINE_HEIGHT = 9;
    private static final int PADDING = 3;
    /**
     * Sorts by comp_2128 descending, then by comp_2127 ignoring case, so at equal first keys
     * "alice" comes before "Bob".
     */
    private static final Comparator<class_9011> SCORE_ORDER = Comparator
        .comparing(class_9011::comp_2128).reversed()
        .thenComparing(class_9011::comp_2127, String.CASE_INSENSITIVE_ORDER);
    private static boolean enabled;
    private static String title = "";
    private static List<String> lines = emptyLines();

    private ScoreboardOverlay() {
    }

    public static boolean isEnabled() {
        return enabled;
    }

    static void setEnabled(boolean enabled) {
        ScoreboardOverlay.enabled = enabled;
        ConfigManager.save();
    }

    static String getTitle() {
        return title;
    }

    static List<String> getLines() {
        // Hands out an unmodifiable copy, so callers cannot change the stored lines.
        return List.copyOf(lines);
    }

    /**
     * Assigns all three fields without calling ConfigManager.save; a null title becomes empty and
     * a null list becomes ten empty lines.
     */
    static void setState(boolean enabled, String title, List<String> lines) {
        ScoreboardOverlay.enabled = enabled;
        ScoreboardOverlay.title = sanitize(title == null ? "" : title);
        ScoreboardOverlay.lines = copyLines(lines);
    }

    /**
     * Unlike setState, this also turns the overlay on and saves; sanitize maps a null title to
     * empty.
     */
    static void setContent(String title, List<String> lines) {
        ScoreboardOverlay.title = sanitize(title);
        ScoreboardOverlay.lines = copyLines(lines);
        ScoreboardOverlay.enabled = true;
        ConfigManager.save();
    }

    public static void renderHud(class_332 context) {
        if (!enabled) {
            return;
        }

        class_310 client = class_310.method_1551();
        if (client.field_1687 == null || client.field_1724 == null) {
            return;
        }

        class_269 scoreboard = client.field_1687.method_8428();
        class_266 objective = null;
        class_268 team = scoreboard.method_1164(client.field_1724.method_5820());

        // The objective for the slot tied to the player's team is tried first; if there is no
        // team, no slot or no objective there, class_8646.field_45157 is used instead.
        if (team != null) {
            class_8646 slot = class_8646.method_52622(team.method_1202());
            if (slot != null) {
                objective = scoreboard.method_1189(slot);
            }
        }

        if (objective == null) {
            objective = scoreboard.method_1189(class_8646.field_45157);
        }
        if (objective == null) {
            return;
        }

        renderLines(context, client, scoreboard, objective);
    }

    private static void renderLines(class_332 context, class_310 client, class_269 scoreboard, class_266 objective) {
        class_327 textRenderer = client.field_1772;
        class_9022 numberFormat = objective.method_55380(class_9025.field_47567);
        // Keeps at most 15 sorted entries after dropping those where method_55385 is true. Because
        // lines has only ten entries, rows 10 to 14 always show the normal name and score.
        List<class_9011> entries = scoreboard.method_1184(objective).stream()
            .filter(entry -> !entry.method_55385())
            .sorted(SCORE_ORDER)
            .limit(15L)
            .toList();
        List<SidebarEntry> sidebarEntries = new ArrayList<>();

        for (int index = 0; index < entries.size(); index++) {
            class_9011 entry = entries.get(index);
            class_2561 playerName = class_268.method_1142(scoreboard.method_1164(entry.comp_2127()), entry.method_55387());
            String customText = index < lines.size() ? lines.get(index) : "";

            class_5481 name;
            class_5481 score;
            // An empty custom line keeps the normal name and formatted score. A non-empty one
            // replaces both with a merged name and an empty score, whose zero width later drops
            // the ": " separator from the width calculation.
            if (customText.isEmpty()) {
                name = playerName.method_30937();
                score = entry.method_55386(numberFormat).method_30937();
            } else {
                name = buildLine(playerName.method_30937(), customText, textRenderer);
                score = class_5481.field_26385;
            }

            sidebarEntries.add(new SidebarEntry(name, score, textRenderer.method_30880(score)));
        }

        // An empty title falls back to objective.method_1114(); any other title is parsed for
        // &-codes.
        class_2561 headerText = title.isEmpty() ? objective.method_1114() : parseFormatted(title);
        int headerWidth = textRenderer.method_27525(headerText);
        int contentWidth = headerWidth;
        int separatorWidth = textRenderer.method_1727(": ");

        for (SidebarEntry entry : sidebarEntries) {
            // Panel width is the widest of the header and each row's name, plus the ": " width and
            // score width only when that row shows a score.
            contentWidth = Math.max(
                contentWidth,
                textRenderer.method_30880(entry.name()) + (entry.scoreWidth() > 0 ? separatorWidth + entry.scoreWidth() : 0)
            );
        }

        int lineCount = sidebarEntries.size();
        // With 10 rows, bottom is half the screen height plus 10*9/3 = 30, and top sits 90 pixels
        // above it; the header strip fills the 9 pixels above top.
        int bottom = context.method_51443() / 2 + lineCount * LINE_HEIGHT / PADDING;
        int left = context.method_51421() - contentWidth - PADDING;
        int right = context.method_51421() - PADDING + 2;
        int backgroundColor = client.field_1690.method_19345(0.3F);
        int headerBackgroundColor = client.field_1690.method_19345(0.4F);
        int top = bottom - lineCount * LINE_HEIGHT;
        context.method_25294(left - 2, top - LINE_HEIGHT - 1, right, top - 1, headerBackgroundColor);
        context.method_25294(left - 2, top - 1, right, bottom, backgroundColor);
        // The header is centered over contentWidth, using integer halves of both widths.
        context.method_51439(textRenderer, headerText, left + contentWidth / 2 - headerWidth / 2, top - LINE_HEIGHT, -1, false);

        for (int index = 0; index < lineCount; index++) {
            SidebarEntry entry = sidebarEntries.get(index);
            // Row i sits (lineCount - i) rows above bottom, so index 0 is topmost and the last row
            // ends at bottom.
            int rowY = bottom - (lineCount - index) * LINE_HEIGHT;
            context.method_51430(textRenderer, entry.name(), left, rowY, -1, false);
            // Scores are right-aligned to the right edge using the width stored in each entry.
            context.method_51430(textRenderer, entry.score(), right - entry.scoreWidth(), rowY, -1, false);
        }
    }

    /**
     * Joins the trimmed name, a single space styled with class_2583.field_24360, and the formatted
     * custom text. The identity check works because trimToName returns the field_26385 constant
     * itself when nothing is kept.
     */
    private static class_5481 buildLine(class_5481 playerName, String customText, class_327 textRenderer) {
        class_5481 trimmedName = trimToName(playerName, textRenderer);
        class_5481 customLine = parseFormatted(customText).method_30937();
        if (trimmedName == class_5481.field_26385) {
            return customLine;
        }
        return class_5481.method_34909(trimmedName, class_5481.method_30747(" ", class_2583.field_24360), customLine);
    }

    /**
     * Keeps the styled non-space characters before the first digit, so "Bo b42" gives "Bob". If
     * the name starts with a digit, has no digit, or only spaces come before the digit, it falls
     * back: it skips leading spaces and takes characters up to and including the first one with
     * nonzero rendered width, so "  7abc" gives "7" when '7' has width. An empty name gives
     * field_26385.
     */
    private static class_5481 trimToName(class_5481 playerName, class_327 textRenderer) {
        List<StyledCodePoint> codePoints = new ArrayList<>();
        playerName.accept((index, style, codePoint) -> {
            codePoints.add(new StyledCodePoint(style, codePoint));
            return true;
        });

        int firstDigit = -1;
        for (int index = 0; index < codePoints.size(); index++) {
            if (Character.isDigit(codePoints.get(index).codePoint())) {
                firstDigit = index;
                break;
            }
        }

        if (firstDigit > 0) {
            List<class_5481> pieces = new ArrayList<>();
            for (int index = 0; index < firstDigit; index++) {
                StyledCodePoint codePoint = codePoints.get(index);
                if (!Character.isWhitespace(codePoint.codePoint()) && !Character.isSpaceChar(codePoint.codePoint())) {
                    pieces.add(class_5481.method_30741(codePoint.codePoint(), codePoint.style()));
                }
            }

            if (!pieces.isEmpty()) {
                return class_5481.method_30749(pieces);
            }
        }

        List<class_5481> fallback = new ArrayList<>();
        for (StyledCodePoint codePoint : codePoints) {
            int value = codePoint.codePoint();
            if (fallback.isEmpty() && (Character.isWhitespace(value) || Character.isSpaceChar(value))) {
                continue;
            }

            class_5481 piece = class_5481.method_30741(value, codePoint.style());
            fallback.add(piece);
            if (textRenderer.method_30880(piece) > 0) {
                break;
            }
        }

        return fallback.isEmpty() ? class_5481.field_26385 : class_5481.method_30749(fallback);
    }

    private static List<String> emptyLines() {
        // Ten empty strings, so rendering has a value for every index below MAX_LINES.
        List<String> result = new ArrayList<>();
        while (result.size() < MAX_LINES) {
            result.add("");
        }
        return result;
    }

    private static List<String> copyLines(List<String> source) {
        // Sanitizes at most the first MAX_LINES entries and pads with empty strings: a 12-line
        // list is cut to 10, and a 3-line list gets 7 blanks added.
        List<String> copy = new ArrayList<>();
        if (source != null) {
            for (String line : source) {
                if (copy.size() >= MAX_LINES) {
                    break;
                }
                copy.add(sanitize(line));
            }
        }

        while (copy.size() < MAX_LINES) {
            copy.add("");
        }

        return copy;
    }

    private static String sanitize(String value) {
        if (value == null) {
            return "";
        }

        // CR and LF become spaces so text stays on one line, and the cut counts UTF-16 units, so a
        // 200-character title keeps its first 128.
        String normalized = value.replace('\n', ' ').replace('\r', ' ');
        if (normalized.length() > 128) {
            normalized = normalized.substring(0, 128);
        }
        return normalized;
    }

    // Parses a Minecraft color-code string like "&a&lhello" into styled text.
    private static class_2561 parseFormatted(String value) {
        class_5250 result = class_2561.method_43473();
        // Text starts in class_2583.field_24360 with class_124.field_1068 applied, and each
        // recognized code is layered on top with method_27707.
        class_2583 style = class_2583.field_24360.method_10977(class_124.field_1068);
        StringBuilder buffer = new StringBuilder();

        for (int index = 0; index < value.length(); index++) {
            char character = value.charAt(index);
            // "&&" emits a literal '&'. '&' followed by a code that method_544 recognizes ends the
            // current segment and changes the style for the text after it. Any other '&',
            // including a trailing one, stays as plain text; "a&&b" yields "a&b".
            if (character == '&' && index + 1 < value.length()) {
                char code = value.charAt(index + 1);
                if (code == '&') {
                    buffer.append('&');
                    index++;
                    continue;
                }

                class_124 formatting = class_124.method_544(code);
                if (formatting != null) {
                    flush(result, buffer, style);
                    style = style.method_27707(formatting);
                    index++;
                    continue;
                }
            }

            buffer.append(character);
        }

        flush(result, buffer, style);
        return result;
    }

    /**
     * Appends the buffered text as one styled child and clears the buffer; an empty buffer adds
     * nothing, so back-to-back codes create no empty segments.
     */
    private static void flush(class_5250 target, StringBuilder buffer, class_2583 style) {
        if (buffer.isEmpty()) {
            return;
        }

        target.method_10852(class_2561.method_43470(buffer.toString()).method_10862(style));
        buffer.setLength(0);
    }

    /**
     * One character of a name together with its style, so trimmed pieces keep their original
     * formatting.
     */
    @Environment(EnvType.CLIENT)
    private record StyledCodePoint(class_2583 style, int codePoint) {
    }

    /**
     * scoreWidth is measured once when the entry is built and reused for both sizing and right
     * alignment.
     */
    @Environment(EnvType.CLIENT)
    private record SidebarEntry(class_5481 name, class_5481 score, int scoreWidth) {
    }
}
