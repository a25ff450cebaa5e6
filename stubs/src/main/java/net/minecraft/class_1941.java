// Stand-in for Minecraft 1.21.11's class_1941 (collision queries), written from the mod's calls; not part of the mod.
package net.minecraft;

public interface class_1941 extends class_1922 {
    /** True when no block with a collision shape (a full cube here) overlaps the box. */
    default boolean method_8587(class_1297 entity, class_238 box) {
        // Checks only block cells and ignores the entity argument; the game's method also fails on
        // colliding entities and the world border.
        int x0 = (int) Math.floor(box.field_1323), x1 = (int) Math.ceil(box.field_1320) - 1;
        int y0 = (int) Math.floor(box.field_1322), y1 = (int) Math.ceil(box.field_1325) - 1;
        int z0 = (int) Math.floor(box.field_1321), z1 = (int) Math.ceil(box.field_1324) - 1;
        class_2338.class_2339 pos = new class_2338.class_2339();
        for (int x = x0; x <= x1; x++) {
            for (int y = y0; y <= y1; y++) {
                for (int z = z0; z <= z1; z++) {
                    pos.method_10103(x, y, z);
                    if (!method_8320(pos).method_26220(this, pos).method_1110()) {
                        return false;
                    }
                }
            }
        }
        return true;
    }
}
