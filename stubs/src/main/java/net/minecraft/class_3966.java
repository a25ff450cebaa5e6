// Stand-in for Minecraft 1.21.11's class_3966 (EntityHitResult), written from the mod's calls; not part of the mod.
package net.minecraft;

import java.util.Objects;

public class class_3966 extends class_239 {
    private final class_1297 entity;

    /** Host-side constructor: the entity hit and the point where it was hit. */
    public class_3966(class_1297 entity, class_243 pos) {
        super(pos);
        this.entity = entity;
    }

    @Override
    public class_240 method_17783() {
        return class_240.ENTITY;
    }

    /** Host-side getter (not called by the mod). */
    public class_1297 getEntity() {
        return entity;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_3966 h && h.entity == entity && Objects.equals(h.pos, pos);
    }

    @Override
    public int hashCode() {
        return 31 * System.identityHashCode(entity) + Objects.hashCode(pos);
    }

    @Override
    public String toString() {
        return "EntityHitResult{" + entity + " at " + pos + "}";
    }
}
