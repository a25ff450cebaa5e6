// Stand-in for Minecraft 1.21.11's class_2769 (block state property), written from the mod's calls; not part of the mod.
package net.minecraft;

import java.util.List;

public abstract class class_2769<T extends Comparable<T>> {
    private final String name;
    private final Class<T> type;

    protected class_2769(String name, Class<T> type) {
        this.name = name;
        this.type = type;
    }

    public String method_11899() { return name; }

    public Class<T> getType() { return type; }

    /** All values this property can take, in order. */
    public abstract List<T> getValues();

    @Override
    public String toString() { return name; }
}
