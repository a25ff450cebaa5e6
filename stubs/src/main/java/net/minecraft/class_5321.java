// Stand-in for Minecraft 1.21.11's class_5321 (RegistryKey: a registry id plus a value id), written from the mod's calls; not part of the mod.
package net.minecraft;

import java.util.Objects;

public class class_5321<T> {
    private static final class_2960 ROOT = class_2960.method_60655("minecraft", "root");
    private final class_2960 registry;
    private final class_2960 value;

    public class_5321(class_2960 registry, class_2960 value) {
        this.registry = registry;
        this.value = value;
    }

    public static <T> class_5321<T> of(class_5321<?> registry, class_2960 value) {
        return new class_5321<>(registry.method_29177(), value);
    }

    public static <T> class_5321<T> ofRegistry(class_2960 registry) {
        return new class_5321<>(ROOT, registry);
    }

    public class_2960 method_29177() { return value; }

    @Override
    public boolean equals(Object o) {
        // Keys are not interned, so equality compares the two ids. Minecraft caches each key, so
        // the same ids give the same instance.
        return o instanceof class_5321<?> other && registry.equals(other.registry) && value.equals(other.value);
    }

    @Override
    public int hashCode() { return Objects.hash(registry, value); }

    @Override
    public String toString() { return "ResourceKey[" + registry + " / " + value + "]"; }
}
