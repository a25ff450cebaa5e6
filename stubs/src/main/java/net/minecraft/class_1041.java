// Stand-in for Minecraft 1.21.11's class_1041 (Window: size and the keys held down), written from the mod's calls; not part of the mod.
package net.minecraft;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class class_1041 {
    /**
     * Fixed sizes; Minecraft's window tracks the framebuffer and GUI scale.
     */
    public int width = 854;
    public int height = 480;
    public int scaledWidth = 427;
    public int scaledHeight = 240;
    public final Set<Integer> heldKeys = ConcurrentHashMap.newKeySet();

    // ---- host side ----

    public void press(int key) { heldKeys.add(key); }

    public void release(int key) { heldKeys.remove(key); }

    public boolean isHeld(int key) { return heldKeys.contains(key); }
}
