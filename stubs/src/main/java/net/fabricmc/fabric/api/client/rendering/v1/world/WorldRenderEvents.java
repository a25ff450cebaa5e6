// Stand-in for Fabric API's WorldRenderEvents (only BEFORE_ENTITIES and AFTER_ENTITIES), written from the mod's calls;
// not part of the mod.
package net.fabricmc.fabric.api.client.rendering.v1.world;

import net.fabricmc.fabric.api.event.Event;

public final class WorldRenderEvents {
    private WorldRenderEvents() {
    }

    public static final Event<BeforeEntities> BEFORE_ENTITIES = Event.create(listeners -> context -> {
        for (BeforeEntities l : listeners) l.beforeEntities(context);
    });

    public static final Event<AfterEntities> AFTER_ENTITIES = Event.create(listeners -> context -> {
        for (AfterEntities l : listeners) l.afterEntities(context);
    });

    @FunctionalInterface
    public interface BeforeEntities {
        void beforeEntities(WorldRenderContext context);
    }

    @FunctionalInterface
    public interface AfterEntities {
        void afterEntities(WorldRenderContext context);
    }
}
