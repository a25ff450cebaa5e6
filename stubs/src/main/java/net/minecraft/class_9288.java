// Stand-in for Minecraft 1.21.11's class_9288 (ContainerComponent, the stacks inside e.g. a shulker box item),
// written from the mod's calls; not part of the mod.
package net.minecraft;

import java.util.List;

public class class_9288 {
    public static final class_9288 field_49334 = new class_9288(List.of());

    public final List<class_1799> stacks;

    public class_9288(List<class_1799> stacks) {
        this.stacks = List.copyOf(stacks);
    }

    public Iterable<class_1799> method_59714() {
        return stacks.stream().filter(s -> !s.method_7960()).toList();
    }
}
