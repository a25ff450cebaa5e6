// Stand-in for Minecraft 1.21.11's class_437 (Screen: title, size, child widgets, input dispatch to the children), written from the mod's calls; not part of the mod.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_437 implements class_4068, class_364 {
    public class_2561 field_22785;
    public class_310 field_22787;
    public int field_22789;
    public int field_22790;
    public class_327 field_22793;
    private final List<class_364> children = new ArrayList<>();
    private class_364 focused;
    private boolean dragging;

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    /** init(client, width, height): called by the client's setScreen. */
    public void method_25423(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22789 = width;
        this.field_22790 = height;
        this.field_22793 = client == null ? null : client.field_1772;
        children.clear();
        setFocusedChild(null);
        method_25426();
    }

    protected void method_25426() {
    }

    public void method_41843() {
        children.clear();
        setFocusedChild(null);
        method_25426();
    }

    protected <T extends class_364> T method_37063(T child) {
        children.add(child);
        return child;
    }

    /** Host-side view of the child widgets (not called by the mod). */
    public List<class_364> getChildren() {
        return children;
    }

    public class_364 getFocusedChild() {
        return focused;
    }

    private void setFocusedChild(class_364 child) {
        if (focused instanceof class_339 widget) {
            widget.setFocused(false);
        }
        focused = child;
        if (child instanceof class_339 widget) {
            widget.setFocused(true);
        }
    }

    public class_2561 method_25440() {
        return field_22785;
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        for (class_364 child : new ArrayList<>(children)) {
            if (child instanceof class_4068 drawable) {
                drawable.method_25394(context, mouseX, mouseY, delta);
            }
        }
    }

    /**
     * Draws nothing, whereas Minecraft paints the screen's background here.
     */
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
    }

    public void method_25419() {
        if (field_22787 != null) {
            field_22787.method_1507(null);
        }
    }

    public boolean method_25421() {
        return true;
    }

    public void method_25432() {
    }

    public boolean method_73150() {
        return false;
    }

    public boolean method_25402(class_11909 click, boolean doubled) {
        for (class_364 child : new ArrayList<>(children)) {
            if (child.method_25402(click, doubled)) {
                setFocusedChild(children.contains(child) ? child : null);
                dragging = click.method_74245() == 0;
                return true;
            }
        }
        setFocusedChild(null);
        return false;
    }

    public boolean method_25406(class_11909 click) {
        dragging = false;
        return focused != null && focused.method_25406(click);
    }

    public boolean method_25403(class_11909 click, double deltaX, double deltaY) {
        return focused != null && dragging && click.method_74245() == 0 && focused.method_25403(click, deltaX, deltaY);
    }

    /**
     * Offers the scroll to every child in order until one takes it, whereas Minecraft gives it
     * only to the child under the mouse.
     */
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        for (class_364 child : new ArrayList<>(children)) {
            if (child.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount)) {
                return true;
            }
        }
        return false;
    }

    /** Escape (GLFW 256) closes the screen; other keys go to the focused child. */
    public boolean method_25404(class_11908 input) {
        // Escape always closes, with no should-close-on-escape check, and Tab or arrow navigation
        // is not handled, unlike Minecraft's Screen.
        if (input.comp_4795() == 256) {
            method_25419();
            return true;
        }
        return focused != null && focused.method_25404(input);
    }
}
