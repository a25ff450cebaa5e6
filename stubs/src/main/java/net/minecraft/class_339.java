// Stand-in for Minecraft 1.21.11's class_339 (ClickableWidget: bounds, message, active/hovered/focused, click -> onClick), written from the mod's calls; not part of the mod.
package net.minecraft;

public abstract class class_339 implements class_4068, class_364 {
    private int x;
    private int y;
    private int width;
    private int height;
    private class_2561 message;
    private boolean hovered;
    private boolean focused;
    public boolean field_22763 = true;

    public class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public int method_46426() {
        return x;
    }

    public int method_46427() {
        return y;
    }

    public int method_25368() {
        return width;
    }

    public int method_25364() {
        return height;
    }

    public class_2561 method_25369() {
        return message;
    }

    public void method_25355(class_2561 message) {
        this.message = message;
    }

    public boolean method_49606() {
        return hovered;
    }

    public boolean method_25370() {
        return focused;
    }

    void setFocused(boolean focused) {
        this.focused = focused;
    }

    boolean containsPoint(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        hovered = containsPoint(mouseX, mouseY);
        method_48579(context, mouseX, mouseY, delta);
    }

    protected abstract void method_48579(class_332 context, int mouseX, int mouseY, float delta);

    protected abstract void method_47399(class_6382 output);

    public void method_37021(class_6382 output) {
    }

    public void method_25348(class_11909 click, boolean doubled) {
    }

    /** A left click inside an active widget runs onClick. */
    public boolean method_25402(class_11909 click, boolean doubled) {
        if (field_22763 && click.method_74245() == 0 && containsPoint(click.comp_4798(), click.comp_4799())) {
            // No click sound plays in this stub; Minecraft's widget plays one before onClick and
            // also requires the widget to be visible.
            method_25348(click, doubled);
            return true;
        }
        return false;
    }
}
