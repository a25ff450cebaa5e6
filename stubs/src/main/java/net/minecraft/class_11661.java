// Stand-in for Minecraft 1.21.11's class_11661 (OrderedRenderCommandQueueImpl: keeps the entities submitted to it), written from the mod's calls; not part of the mod.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_11661 implements class_11659 {
    /** One entity submitted for drawing: its render state, where (camera-relative), its turn in degrees and its scale. */
    public record SubmittedEntity(class_10017 state, float x, float y, float z, float rotation, float scale) {
    }

    public final List<SubmittedEntity> entities = new ArrayList<>();
}
