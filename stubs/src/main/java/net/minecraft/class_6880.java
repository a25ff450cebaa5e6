// Stand-in for Minecraft 1.21.11's class_6880 (RegistryEntry: a value with its registry key), written from the mod's calls;
// not part of the mod.
package net.minecraft;

import java.util.Optional;

public interface class_6880<T> {
    Optional<class_5321<T>> method_40230();

    /** Host-side: an entry for a value under a key. */
    static <T> class_6880<T> of(class_5321<T> key, T value) {
        return new Entry<>(key, value);
    }

    /** Host-side implementation; entries are equal when their keys are. */
    record Entry<T>(class_5321<T> key, T value) implements class_6880<T> {
        @Override
        public Optional<class_5321<T>> method_40230() {
            return Optional.ofNullable(key);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Entry<?> e && java.util.Objects.equals(key, e.key);
        }

        @Override
        public int hashCode() {
            return java.util.Objects.hashCode(key);
        }
    }
}
