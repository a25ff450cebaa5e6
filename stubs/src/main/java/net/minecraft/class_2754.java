// Stand-in for Minecraft 1.21.11's class_2754 (enum block state property), written from the mod's calls; not part of the mod.
package net.minecraft;

import java.util.List;

public class class_2754<T extends Enum<T>> extends class_2769<T> {
    private final List<T> values;

    public class_2754(String name, Class<T> type) {
        super(name, type);
        this.values = List.of(type.getEnumConstants());
    }

    @Override
    public List<T> getValues() { return values; }
}
