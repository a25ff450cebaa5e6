// Stand-in for Minecraft 1.21.11's class_5348 (StringVisitable: text that can be walked as styled segments),
// written from the mod's calls; not part of the mod.
package net.minecraft;

import java.util.Optional;

public interface class_5348 {
    /** Walks the styled segments (each style inherits from the given parent) until the visitor returns a value. */
    <T> Optional<T> method_27658(class_5246<T> visitor, class_2583 style);

    @FunctionalInterface
    interface class_5246<T> {
        Optional<T> accept(class_2583 style, String text);
    }
}
