// Stand-in for Minecraft 1.21.11's class_3611 (fluid: empty, water, lava), written from the mod's calls; not part of the mod.
package net.minecraft;

import java.util.Set;

public class class_3611 {
    /** The three fluids blocks can hold (vanilla keeps them in a Fluids class that the mod never names). */
    public static final class_3611 EMPTY = new class_3611("empty", true, Set.of());
    public static final class_3611 WATER = new class_3611("water", false, Set.of(class_3486.field_15517));
    public static final class_3611 LAVA = new class_3611("lava", false, Set.of(class_3486.field_15518));

    private final String name;
    private final boolean empty;
    private final Set<class_6862<class_3611>> tags;
    private final class_3610 defaultState;

    public class_3611(String name, boolean empty, Set<class_6862<class_3611>> tags) {
        this.name = name;
        this.empty = empty;
        this.tags = Set.copyOf(tags);
        this.defaultState = new class_3610(this);
    }

    public class_3610 getDefaultState() { return defaultState; }
    public boolean isEmpty() { return empty; }
    public boolean isIn(class_6862<class_3611> tag) { return tags.contains(tag); }

    @Override
    public String toString() { return name; }
}
