// Stand-in for Minecraft 1.21.11's class_2680 (block state), written from the mod's calls; not part of the mod.
// States are canonical: one instance per block and combination of property values.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_2680 extends class_4970.class_4971 {
    public class_2680(class_2248 block, Map<class_2769<?>, Comparable<?>> entries) {
        super(block, entries);
    }

    /** Host-side: the state of the same block with one property changed. */
    public <T extends Comparable<T>> class_2680 with(class_2769<T> property, T value) {
        if (!method_28498(property)) {
            throw new IllegalArgumentException("Property " + property + " is not in " + this);
        }
        Map<class_2769<?>, Comparable<?>> values = new LinkedHashMap<>(getEntries());
        values.put(property, value);
        return owner.getState(values);
    }
}
