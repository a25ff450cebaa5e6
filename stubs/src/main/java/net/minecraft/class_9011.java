// Stand-in for Minecraft 1.21.11's class_9011 (ScoreboardEntry: a holder's score in an objective), written from the mod's calls; not part of the mod.
package net.minecraft;

public record class_9011(String comp_2127, int comp_2128, class_2561 display, class_9022 numberFormat) {
    /** Holders whose name starts with '#' are not shown. */
    public boolean method_55385() {
        return comp_2127.startsWith("#");
    }

    public class_2561 method_55387() {
        return display != null ? display : class_2561.method_43470(comp_2127);
    }

    public class_5250 method_55386(class_9022 fallback) {
        class_9022 format = numberFormat != null ? numberFormat : fallback;
        // With both formats null this stub writes the plain number, where Minecraft throws.
        return format != null ? format.format(comp_2128) : class_2561.method_43470(Integer.toString(comp_2128));
    }
}
