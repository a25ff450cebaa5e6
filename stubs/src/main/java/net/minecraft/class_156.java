// Stand-in for Minecraft 1.21.11's class_156 (Util: operating system helpers), written from the mod's calls; not part of the mod.
package net.minecraft;

import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class class_156 {
    /** Host side: the addresses the mod asked to open in a browser. */
    public static final List<URI> OPENED = new CopyOnWriteArrayList<>();

    /**
     * Always HOST, unlike Minecraft, which detects the operating system it runs on.
     */
    public static class_158 method_668() { return class_158.HOST; }

    public enum class_158 {
        HOST;

        /** Does not start a browser: records the address. */
        public void method_673(URI uri) { OPENED.add(uri); }
    }
}
