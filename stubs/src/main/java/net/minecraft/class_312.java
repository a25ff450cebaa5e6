// Stand-in for Minecraft 1.21.11's class_312 (Mouse: scroll and look input), written from the mod's calls; not part of the mod.
package net.minecraft;

public class class_312 {
    /** Host side: cursor movement since the last method_1606, and the last cursor position. */
    public double cursorDeltaX;
    public double cursorDeltaY;
    public double x;
    public double y;
    public double sensitivity = 0.6;
    public boolean cursorLocked;

    /** Scroll: goes to the open screen, if any. */
    public void method_1598(long window, double horizontal, double vertical) {
        class_310 client = class_310.method_1551();
        if (client != null && client.field_1755 != null) {
            client.field_1755.method_25401(x, y, horizontal, vertical);
        }
    }

    /** Turns the player by the pending cursor movement. */
    public void method_1606(double timeDelta) {
        double dx = cursorDeltaX;
        double dy = cursorDeltaY;
        cursorDeltaX = 0;
        cursorDeltaY = 0;
        class_310 client = class_310.method_1551();
        if (client == null || !cursorLocked) return;
        class_746 player = client.field_1724;
        if (player == null) return;
        double factor = sensitivity * 0.6 + 0.2;
        factor = factor * factor * factor * 8.0;
        player.method_5872(dx * factor, dy * factor);
    }

    public void method_1612() { cursorLocked = true; }
}
