// Stand-in for Minecraft 1.21.11's class_364 (Element: GUI input handlers, all unhandled by default), written from the mod's calls; not part of the mod.
package net.minecraft;

public interface class_364 {
    default boolean method_25370() {
        return false;
    }

    default boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        return false;
    }

    default boolean method_25402(class_11909 click, boolean doubled) {
        return false;
    }

    default boolean method_25403(class_11909 click, double deltaX, double deltaY) {
        return false;
    }

    default boolean method_25406(class_11909 click) {
        return false;
    }

    default boolean method_25404(class_11908 input) {
        return false;
    }
}
