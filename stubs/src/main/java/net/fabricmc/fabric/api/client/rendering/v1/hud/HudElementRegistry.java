// Stand-in for Fabric API's HudElementRegistry (ordered list of HUD elements), written from the mod's calls; not part of the mod.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_9779;

public final class HudElementRegistry {
    private static final List<Entry> ELEMENTS = new ArrayList<>();

    private HudElementRegistry() {
    }

    /** Inserts before the element with id {@code before} if it is registered, else appends. */
    public static void attachElementBefore(class_2960 before, class_2960 id, HudElement element) {
        Entry entry = new Entry(id, element);
        for (int i = 0; i < ELEMENTS.size(); i++) {
            if (ELEMENTS.get(i).id().equals(before)) {
                ELEMENTS.add(i, entry);
                return;
            }
        }
        ELEMENTS.add(entry);
    }

    /** Host-side: draws every element in order (call once per frame). */
    public static void renderAll(class_332 context, class_9779 tickCounter) {
        for (Entry e : List.copyOf(ELEMENTS)) {
            e.element().render(context, tickCounter);
        }
    }

    public record Entry(class_2960 id, HudElement element) {
    }
}
