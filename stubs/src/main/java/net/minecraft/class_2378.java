// Stand-in for Minecraft 1.21.11's class_2378 (Registry: ids <-> values, iterable), written from the mod's calls; not part of the mod.
package net.minecraft;

import java.util.Optional;
import java.util.Set;

public interface class_2378<T> extends Iterable<T> {
    class_2960 method_10221(T value);

    Set<class_2960> method_10235();

    Optional<T> method_17966(class_2960 id);

    /** Host/stand-in side: adds a value under an id (used by the Blocks/Items/EntityType stand-ins). */
    T register(class_2960 id, T value);
}
