// Stand-in for Minecraft 1.21.11's class_332 (DrawContext: keeps the text drawn, the rectangles filled, the textures and the item icons drawn; everything else is inert), written from the mod's calls; not part of the mod.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import org.joml.Matrix3x2fStack;

public class class_332 {
    /** One piece of text drawn (plain string, position in GUI pixels, ARGB colour, font of its first character: null is the default). */
    public record DrawnText(String text, int x, int y, int color, class_2960 font) {
    }

    /** One rectangle filled (corners in GUI pixels, ARGB colour). */
    public record FilledRect(int x1, int y1, int x2, int y2, int color) {
    }

    public final List<DrawnText> texts = new ArrayList<>();
    public final List<FilledRect> rects = new ArrayList<>();
    public final List<class_2960> textures = new ArrayList<>();
    /** The item stacks drawn as icons, in order. */
    public final List<class_1799> items = new ArrayList<>();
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
        // Only colorStart is used in this stub, unlike Minecraft, which draws a vertical gradient
        // from colorStart at the top to colorEnd at the bottom.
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
        return method_51430(font, text == null ? null : class_5481.method_30747(text, class_2583.field_24360), x, y, color, shadow);
    }

    public int method_51439(class_327 font, class_2561 text, int x, int y, int color, boolean shadow) {
        return method_51430(font, text == null ? null : text.method_30937(), x, y, color, shadow);
    }

    /** Every text drawn ends here, as in the game: the text renderer lays it out (prepare) and that is kept. */
    public int method_51430(class_327 font, class_5481 text, int x, int y, int color, boolean shadow) {
        if (text == null) {
            return x;
        }
        class_5481 laidOut = font != null ? font.method_71795(text, x, y, color, shadow, false, 0).text() : text;
        String plain = class_327.plain(laidOut);
        class_2583[] first = new class_2583[1];
        laidOut.accept((index, style, codePoint) -> {
            first[0] = style;
            return false;
        });
        class_11719 fontDescription = first[0] == null ? null : first[0].getFont();
        texts.add(new DrawnText(plain, x, y, color,
                fontDescription instanceof class_11719.class_11721 resource ? resource.id() : null));
        return x + width(font, plain);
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
        class_310 client = class_310.method_1551();
        method_51424(client == null ? null : client.field_1724, client == null ? null : client.field_1687, stack, x, y, 0);
    }

    /** drawItem (mixin target): every item icon is drawn here; the context keeps the stack. */
    private void method_51424(class_1309 entity, class_1937 world, class_1799 stack, int x, int y, int seed) {
        if (!stack.method_7960()) {
            items.add(stack);
        }
    }

    /**
     * This draws nothing in this stub; Minecraft draws the stack count and the durability bar over
     * the item here.
     */
    public void method_51431(class_327 font, class_1799 stack, int x, int y) {
    }

    public void method_70845(class_2960 texture, int x1, int y1, int x2, int y2, float u1, float u2, float v1, float v2) {
        textures.add(texture);
    }

    private static int width(class_327 font, String text) {
        return font != null ? font.method_1727(text) : text.codePointCount(0, text.length()) * class_327.CHAR_WIDTH;
    }
}
