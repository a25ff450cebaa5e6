// Stand-in for Minecraft 1.21.11's class_5539 (height limits of a world or chunk), written from the mod's calls;
// not part of the mod.
package net.minecraft;

public interface class_5539 {
    int method_31607();

    int method_31600();

    /** Section index (0 = bottom section) to section Y coordinate. */
    default int method_31604(int index) {
        return (method_31607() >> 4) + index;
    }
}
