// Stand-in for Minecraft 1.21.11's class_342 (TextFieldWidget: text, cursor/selection, max length, change listener), written from the mod's calls; not part of the mod.
package net.minecraft;

import java.util.function.Consumer;

public class class_342 extends class_339 {
    private final class_327 textRenderer;
    private String text = "";
    private int maxLength = 32;
    private int cursor;
    private int selectionEnd;
    private Consumer<String> changedListener;
    private class_2561 placeholder;
    private boolean drawsBackground = true;
    private int editableColor = 0xFFE0E0E0;
    private int uneditableColor = 0xFF707070;
    private boolean flag71503;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
        this.textRenderer = textRenderer;
    }

    public void method_1852(String text) {
        this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursor = selectionEnd = this.text.length();
        changed();
    }

    public String method_1882() {
        return text;
    }

    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
        if (text.length() > maxLength) {
            text = text.substring(0, maxLength);
            changed();
        }
        cursor = Math.min(cursor, text.length());
        selectionEnd = Math.min(selectionEnd, text.length());
    }

    public int method_1881() {
        return cursor;
    }

    public void method_1875(int position) {
        cursor = clamp(position);
    }

    public void method_1884(int position) {
        selectionEnd = clamp(position);
    }

    public String method_1866() {
        return text.substring(Math.min(cursor, selectionEnd), Math.max(cursor, selectionEnd));
    }

    public void method_1863(Consumer<String> listener) {
        this.changedListener = listener;
    }

    public void method_47404(class_2561 placeholder) {
        this.placeholder = placeholder;
    }

    public void method_1858(boolean drawsBackground) {
        this.drawsBackground = drawsBackground;
    }

    public void method_1868(int color) {
        this.editableColor = color;
    }

    public void method_1860(int color) {
        this.uneditableColor = color;
    }

    public void method_71503(boolean value) {
        this.flag71503 = value;
    }

    /** Types a string at the cursor, replacing the selection (host-side typing; not called by the mod). */
    public void write(String typed) {
        int start = Math.min(cursor, selectionEnd);
        int end = Math.max(cursor, selectionEnd);
        String inserted = typed.substring(0, Math.max(0, Math.min(typed.length(), maxLength - (text.length() - (end - start)))));
        text = text.substring(0, start) + inserted + text.substring(end);
        cursor = selectionEnd = start + inserted.length();
        changed();
    }

    /** Backspace, Delete, arrows, Home and End (GLFW codes) edit the text while focused. */
    public boolean method_25404(class_11908 input) {
        if (!method_25370() || !field_22763) {
            return false;
        }
        // Modifiers are ignored in this stub: Shift does not extend the selection, and Ctrl gives
        // no word jumps, select-all, copy, cut or paste, all of which Minecraft's field handles.
        switch (input.comp_4795()) {
            case 259, 261 -> {
                if (cursor == selectionEnd) {
                    int other = input.comp_4795() == 259 ? cursor - 1 : cursor + 1;
                    if (other < 0 || other > text.length()) {
                        return true;
                    }
                    selectionEnd = other;
                }
                write("");
            }
            case 263 -> cursor = selectionEnd = clamp(cursor - 1);
            case 262 -> cursor = selectionEnd = clamp(cursor + 1);
            case 268 -> cursor = selectionEnd = 0;
            case 269 -> cursor = selectionEnd = text.length();
            default -> {
                return false;
            }
        }
        return true;
    }

    private int clamp(int position) {
        return Math.max(0, Math.min(position, text.length()));
    }

    private void changed() {
        if (changedListener != null) {
            changedListener.accept(text);
        }
    }

    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        // This stub draws only a black fill and the text, with no cursor, selection highlight or
        // horizontal scrolling of long text, all of which Minecraft's field draws.
        if (drawsBackground) {
            context.method_25294(method_46426() - 1, method_46427() - 1, method_46426() + method_25368() + 1,
                    method_46427() + method_25364() + 1, 0xFF000000);
        }
        if (text.isEmpty() && !method_25370() && placeholder != null) {
            context.method_51439(textRenderer, placeholder, method_46426(), method_46427(), uneditableColor, true);
        } else {
            context.method_51433(textRenderer, text, method_46426(), method_46427(), field_22763 ? editableColor : uneditableColor, true);
        }
    }

    protected void method_47399(class_6382 output) {
        method_37021(output);
    }
}
