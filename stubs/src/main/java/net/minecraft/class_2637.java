// Stand-in for Minecraft 1.21.11's class_2637 (ChunkDeltaUpdateS2CPacket: several block changes at once), written from the
// mod's calls; not part of the mod.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;

public class class_2637 implements class_2596<class_634> {
    private final Map<class_2338, class_2680> updates;

    /** Host-side constructor (the mod never builds this packet); the updates are visited in map order. */
    public class_2637(Map<class_2338, class_2680> updates) {
        this.updates = new LinkedHashMap<>(updates);
    }

    public void method_30621(BiConsumer<class_2338, class_2680> visitor) {
        // Each update is passed its own stored position here, while the game reuses one mutable
        // position for every call, so a visitor that keeps it must copy it there.
        updates.forEach(visitor);
    }
}
