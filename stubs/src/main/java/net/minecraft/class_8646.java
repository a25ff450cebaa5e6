// Stand-in for Minecraft 1.21.11's class_8646 (ScoreboardDisplaySlot), written from the mod's calls; not part of the mod.
package net.minecraft;

public enum class_8646 {
    /**
     * Minecraft's enum also has the list, below-name and team slots.
     */
    field_45157; // the sidebar

    /** Team-colour sidebar slots are not modelled: always null. */
    public static class_8646 method_52622(class_124 formatting) {
        return null;
    }
}
