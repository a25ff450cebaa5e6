// Stand-in for Minecraft 1.21.11's class_2758 (integer block state property), written from the mod's calls; not part of the mod.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_2758 extends class_2769<Integer> {
    private final List<Integer> values;

    public class_2758(String name, int min, int max) {
        super(name, Integer.class);
        List<Integer> list = new ArrayList<>();
        for (int i = min; i <= max; i++) list.add(i);
        this.values = List.copyOf(list);
    }

    @Override
    public List<Integer> getValues() { return values; }
}
