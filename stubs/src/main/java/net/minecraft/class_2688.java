// Stand-in for Minecraft 1.21.11's class_2688 (state with property values), written from the mod's calls; not part of the mod.
package net.minecraft;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_2688<O, S> {
    protected final O owner;
    private final Map<class_2769<?>, Comparable<?>> entries;

    protected class_2688(O owner, Map<class_2769<?>, Comparable<?>> entries) {
        this.owner = owner;
        this.entries = Collections.unmodifiableMap(new LinkedHashMap<>(entries));
    }

    public <T extends Comparable<T>> T method_11654(class_2769<T> property) {
        Comparable<?> value = entries.get(property);
        if (value == null) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
        }
        return property.getType().cast(value);
    }

    public boolean method_28498(class_2769<?> property) {
        return entries.containsKey(property);
    }

    public Collection<class_2769<?>> method_28501() {
        return entries.keySet();
    }

    /** Property values of this state, in property order. */
    public Map<class_2769<?>, Comparable<?>> getEntries() {
        return entries;
    }

    @Override
    public String toString() {
        // Prints the map's own form, in braces with ", " between entries, while the game writes
        // the values in square brackets joined by commas without spaces.
        return owner + (entries.isEmpty() ? "" : entries.toString());
    }
}
