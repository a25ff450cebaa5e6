// Stand-in for Minecraft 1.21.11's class_1922 (read access to blocks), written from the mod's calls; not part of the mod.
package net.minecraft;

public interface class_1922 {
    class_2680 method_8320(class_2338 pos);

    class_3610 method_8316(class_2338 pos);

    /**
     * Walks the blocks along the segment and returns the first block whose collision shape is not empty
     * (every such block is a full cube here). Fluids never stop the ray.
     */
    default class_3965 method_17742(class_3959 context) {
        // Only the two ends are read from the context, and its shape type and fluid handling are
        // ignored; every block is tested by its collision shape, while the game's raycast uses the
        // context to pick outline, collision or visual shapes and to decide which fluids stop the
        // ray.
        class_243 start = context.getStart();
        class_243 end = context.getEnd();
        double sx = start.field_1352, sy = start.field_1351, sz = start.field_1350;
        double dx = end.field_1352 - sx, dy = end.field_1351 - sy, dz = end.field_1350 - sz;
        class_2350 missSide = facing(-dx, -dy, -dz);
        if (Double.isNaN(dx + dy + dz)) {
            return class_3965.method_17778(end, missSide, class_2338.method_49638(end));
        }
        int x = (int) Math.floor(sx), y = (int) Math.floor(sy), z = (int) Math.floor(sz);
        class_2338.class_2339 pos = new class_2338.class_2339(x, y, z);
        if (blocksRay(pos)) {
            return new class_3965(start, missSide, pos.method_10062(), true);
        }
        int stepX = (int) Math.signum(dx), stepY = (int) Math.signum(dy), stepZ = (int) Math.signum(dz);
        double tDeltaX = stepX == 0 ? Double.POSITIVE_INFINITY : 1.0 / Math.abs(dx);
        double tDeltaY = stepY == 0 ? Double.POSITIVE_INFINITY : 1.0 / Math.abs(dy);
        double tDeltaZ = stepZ == 0 ? Double.POSITIVE_INFINITY : 1.0 / Math.abs(dz);
        double tMaxX = stepX > 0 ? (x + 1 - sx) * tDeltaX : stepX < 0 ? (sx - x) * tDeltaX : Double.POSITIVE_INFINITY;
        double tMaxY = stepY > 0 ? (y + 1 - sy) * tDeltaY : stepY < 0 ? (sy - y) * tDeltaY : Double.POSITIVE_INFINITY;
        double tMaxZ = stepZ > 0 ? (z + 1 - sz) * tDeltaZ : stepZ < 0 ? (sz - z) * tDeltaZ : Double.POSITIVE_INFINITY;
        while (true) {
            double t;
            class_2350 side;
            if (tMaxX <= tMaxY && tMaxX <= tMaxZ) {
                t = tMaxX;
                x += stepX;
                tMaxX += tDeltaX;
                side = stepX > 0 ? class_2350.WEST : class_2350.EAST;
            } else if (tMaxY <= tMaxZ) {
                t = tMaxY;
                y += stepY;
                tMaxY += tDeltaY;
                side = stepY > 0 ? class_2350.field_11033 : class_2350.field_11036;
            } else {
                t = tMaxZ;
                z += stepZ;
                tMaxZ += tDeltaZ;
                side = stepZ > 0 ? class_2350.NORTH : class_2350.SOUTH;
            }
            if (t > 1.0) {
                return class_3965.method_17778(end, missSide, class_2338.method_49638(end));
            }
            pos.method_10103(x, y, z);
            if (blocksRay(pos)) {
                return new class_3965(new class_243(sx + dx * t, sy + dy * t, sz + dz * t), side, pos.method_10062(), false);
            }
        }
    }

    private boolean blocksRay(class_2338 pos) {
        return !method_8320(pos).method_26220(this, pos).method_1110();
    }

    private static class_2350 facing(double x, double y, double z) {
        double ax = Math.abs(x), ay = Math.abs(y), az = Math.abs(z);
        if (ay >= ax && ay >= az) return y < 0 ? class_2350.field_11033 : class_2350.field_11036;
        if (ax >= az) return x < 0 ? class_2350.WEST : class_2350.EAST;
        return z < 0 ? class_2350.NORTH : class_2350.SOUTH;
    }
}
