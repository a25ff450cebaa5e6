// Stand-in for Minecraft 1.21.11's class_327 (TextRenderer: fixed 6-pixel glyphs, 9-pixel lines, greedy word wrap), written from the mod's calls; not part of the mod.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class class_327 {
    /**
     * Every code point is 6 pixels wide in this stub, unlike Minecraft, where each glyph has its
     * own advance (for example, i and l are narrower than m) and bold text is wider.
     */
    public static final int CHAR_WIDTH = 6;

    public int method_1727(String text) {
        // Section-sign formatting codes count as characters here, whereas Minecraft's width for a
        // String reads them as formatting and gives them no width.
        return text == null ? 0 : text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }

    public int method_27525(class_5348 text) {
        int[] count = new int[1];
        text.method_27658((style, part) -> {
            count[0] += part.codePointCount(0, part.length());
            return Optional.empty();
        }, class_2583.field_24360);
        return count[0] * CHAR_WIDTH;
    }

    public int method_30880(class_5481 text) {
        int[] count = new int[1];
        text.accept((index, style, codePoint) -> {
            count[0]++;
            return true;
        });
        return count[0] * CHAR_WIDTH;
    }

    /** prepare: lays out text to draw; the stand-in keeps it as given (code points and styles). */
    public class_11465 method_71795(class_5481 text, float x, float y, int color, boolean shadow, boolean trackEmpty, int backgroundColor) {
        return new class_11465(text);
    }

    /** GlyphDrawable: text laid out for drawing. */
    public record class_11465(class_5481 text) {
    }

    /** Splits at '\n' and wherever a line would exceed maxWidth, preferring the last space (which is dropped). */
    public List<class_5481> method_1728(class_5348 text, int maxWidth) {
        List<Integer> codePoints = new ArrayList<>();
        List<class_2583> styles = new ArrayList<>();
        text.method_27658((style, part) -> {
            part.codePoints().forEach(cp -> {
                codePoints.add(cp);
                styles.add(style);
            });
            return Optional.empty();
        }, class_2583.field_24360);
        List<class_5481> lines = new ArrayList<>();
        int start = 0;
        int lastSpace = -1;
        int width = 0;
        for (int i = 0; i < codePoints.size(); i++) {
            int cp = codePoints.get(i);
            if (cp == '\n') {
                lines.add(line(codePoints, styles, start, i));
                start = i + 1;
                lastSpace = -1;
                width = 0;
                continue;
            }
            if (width + CHAR_WIDTH > maxWidth && i > start && cp == ' ') {
                lines.add(line(codePoints, styles, start, i));
                start = i + 1;
                lastSpace = -1;
                width = 0;
                continue;
            }
            if (width + CHAR_WIDTH > maxWidth && i > start) {
                boolean atSpace = lastSpace > start;
                lines.add(line(codePoints, styles, start, atSpace ? lastSpace : i));
                start = atSpace ? lastSpace + 1 : i;
                width = (i - start) * CHAR_WIDTH;
                lastSpace = -1;
            }
            if (cp == ' ') {
                lastSpace = i;
            }
            width += CHAR_WIDTH;
        }
        lines.add(line(codePoints, styles, start, codePoints.size()));
        return lines;
    }

    private static class_5481 line(List<Integer> codePoints, List<class_2583> styles, int start, int end) {
        List<Integer> cps = List.copyOf(codePoints.subList(start, end));
        List<class_2583> sts = new ArrayList<>(styles.subList(start, end));
        return visitor -> {
            for (int k = 0; k < cps.size(); k++) {
                if (!visitor.accept(k, sts.get(k), cps.get(k))) {
                    return false;
                }
            }
            return true;
        };
    }

    /** The plain characters of an ordered text. */
    static String plain(class_5481 text) {
        StringBuilder out = new StringBuilder();
        text.accept((index, style, codePoint) -> {
            out.appendCodePoint(codePoint);
            return true;
        });
        return out.toString();
    }
}
