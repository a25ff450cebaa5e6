// Stand-in for Minecraft 1.21.11's class_638 (client world), written from the mod's calls; not part of the mod.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_638 extends class_1937 {
    private final class_631 chunkManager = new class_631(this);

    /** An overworld: Y from -64 to 319. */
    public class_638() {
        this(field_25179);
    }

    /** The overworld is Y -64..319; the Nether and the End are Y 0..255. */
    public class_638(class_5321<class_1937> registryKey) {
        this(registryKey, registryKey == field_25179 ? -64 : 0, registryKey == field_25179 ? 384 : 256);
    }

    public class_638(class_5321<class_1937> registryKey, int bottomY, int height) {
        super(registryKey, bottomY, height);
    }

    public Iterable<class_1297> method_18112() {
        return entities;
    }

    public class_631 method_2935() {
        return chunkManager;
    }

    @Override
    public List<class_742> method_18456() {
        // Builds a new list on each call by scanning every entity, where Minecraft keeps its
        // players in a list.
        List<class_742> players = new ArrayList<>();
        for (class_1297 e : entities) {
            if (e instanceof class_742 p) players.add(p);
        }
        return players;
    }
}
