// Stand-in for Minecraft 1.21.11's class_3959 (raycast context), written from the mod's calls; not part of the mod.
package net.minecraft;

public class class_3959 {
    private final class_243 start;
    private final class_243 end;
    private final class_1297 entity;

    /**
     * shapeType and fluidHandling are ignored in this stub, while Minecraft's context uses them to
     * choose block and fluid shapes.
     */
    public class_3959(class_243 start, class_243 end, class_3960 shapeType, class_242 fluidHandling, class_1297 entity) {
        this.start = start;
        this.end = end;
        this.entity = entity;
    }

    /** Host-side getters. */
    public class_243 getStart() { return start; }
    public class_243 getEnd() { return end; }
    public class_1297 getEntity() { return entity; }

    /** Which fluids stop the ray: field_1348 = none. */
    public enum class_242 {
        field_1348
    }

    /** Which block shape stops the ray: field_17558 = the collision shape. */
    public enum class_3960 {
        field_17558
    }
}
