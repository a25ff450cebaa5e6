// Stand-in for Minecraft 1.21.11's class_332 (DrawContext: keeps the text drawn and the rectangles filled; everything else is inert), written from the mod's calls; not part of the mod.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import org.joml.Matrix3x2fStack;

public class class_332 {
    /** One piece of text drawn (plain string, position in GUI pixels, ARGB colour). */
    public record DrawnText(String text, int x, int y, int color) {
    }

    /** One rectangle filled (corners in GUI pixels, ARGB colour). */
    public record FilledRect(int x1, int y1, int x2, int y2, int color) {
    }

    public final List<DrawnText> texts = new ArrayList<>();
    public final List<FilledRect> rects = new ArrayList<>();
    private final int width;
    private final int height;
    private final Matrix3x2fStack matrices = new Matrix3x2fStack(16);

    public class_332(int scaledWidth, int scaledHeight) {
        this.width = scaledWidth;
        this.height = scaledHeight;
    }

    public int method_51421() {
        return width;
    }

    public int method_51443() {
        return height;
    }

    public Matrix3x2fStack method_51448() {
        return matrices;
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        rects.add(new FilledRect(Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2), Math.max(y1, y2), color));
    }

    public void method_25296(int x1, int y1, int x2, int y2, int colorStart, int colorEnd) {
        method_25294(x1, y1, x2, y2, colorStart);
    }

    /** Outline of a w x h box, as four 1-pixel fills. */
    public void method_73198(int x, int y, int w, int h, int color) {
        method_25294(x, y, x + w, y + 1, color);
        method_25294(x, y + h - 1, x + w, y + h, color);
        method_25294(x, y + 1, x + 1, y + h - 1, color);
        method_25294(x + w - 1, y + 1, x + w, y + h - 1, color);
    }

    public int method_51433(class_327 font, String text, int x, int y, int color, boolean shadow) {
        if (text == null) {
            return x;
        }
        texts.add(new DrawnText(text, x, y, color));
        return x + width(font, text);
    }

    public int method_51439(class_327 font, class_2561 text, int x, int y, int color, boolean shadow) {
        return method_51433(font, text == null ? null : text.getString(), x, y, color, shadow);
    }

    public int method_51430(class_327 font, class_5481 text, int x, int y, int color, boolean shadow) {
        return method_51433(font, text == null ? null : class_327.plain(text), x, y, color, shadow);
    }

    public void method_25300(class_327 font, String text, int centerX, int y, int color) {
        if (text != null) {
            method_51433(font, text, centerX - width(font, text) / 2, y, color, true);
        }
    }

    public void method_51434(class_327 font, List<class_2561> lines, int x, int y) {
        for (int i = 0; i < lines.size(); i++) {
            method_51439(font, lines.get(i), x + 12, y - 12 + i * 10, 0xFFFFFFFF, true);
        }
    }

    public void method_51446(class_327 font, class_1799 stack, int x, int y) {
        method_51434(font, List.of(stack.method_7964()), x, y);
    }

    public void method_51427(class_1799 stack, int x, int y) {
    }

    public void method_51431(class_327 font, class_1799 stack, int x, int y) {
    }

    public void method_70845(class_2960 texture, int x1, int y1, int x2, int y2, float u1, float u2, float v1, float v2) {
    }

    private static int width(class_327 font, String text) {
        return font != null ? font.method_1727(text) : text.codePointCount(0, text.length()) * class_327.CHAR_WIDTH;
    }
}
