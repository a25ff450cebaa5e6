// Stand-in for Minecraft 1.21.11's class_1917 (spawner logic), written from the mod's calls; not part of the mod.
package net.minecraft;

public abstract class class_1917 {
    private class_1299<?> entityType;

    public void method_8274(class_1299<?> type, class_1937 world, class_5819 random, class_2338 pos) {
        this.entityType = type;
    }

    private class_1297 renderedEntity;

    /** The entity a spawner shows spinning inside it: one of the type set with method_8274, made once. */
    public class_1297 method_8283(class_1937 world, class_2338 pos) {
        if (renderedEntity == null && entityType != null) {
            renderedEntity = new class_1297(entityType, world) { };
        }
        return renderedEntity;
    }
}
