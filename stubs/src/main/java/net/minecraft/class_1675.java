// Stand-in for Minecraft 1.21.11's class_1675 (ProjectileUtil), written from the mod's calls; not part of the mod.
package net.minecraft;

import java.util.function.Predicate;

public class class_1675 {
    /** getEntityCollision: the entity in box (other than the projectile) whose box the segment from-to enters first. */
    public static class_3966 method_18077(class_1937 world, class_1297 projectile, class_243 from, class_243 to,
                                          class_238 box, Predicate<class_1297> predicate) {
        class_1297 best = null;
        double bestT = Double.MAX_VALUE;
        for (class_1297 entity : world.method_8333(projectile, box, predicate)) {
            double t = entryTime(entity.method_5829().method_1014(0.3), from, to);
            if (t >= 0.0 && t < bestT) {
                bestT = t;
                best = entity;
            }
        }
        if (best == null) {
            return null;
        }
        return new class_3966(best, from.method_1019(to.method_1020(from).method_1021(bestT)));
    }

    /** Slab test: the fraction of the segment at which it enters the box (0 if it starts inside), or -1. */
    private static double entryTime(class_238 b, class_243 from, class_243 to) {
        double[] start = {from.field_1352, from.field_1351, from.field_1350};
        double[] delta = {to.field_1352 - from.field_1352, to.field_1351 - from.field_1351, to.field_1350 - from.field_1350};
        double[] min = {b.field_1323, b.field_1322, b.field_1321};
        double[] max = {b.field_1320, b.field_1325, b.field_1324};
        double enter = 0.0;
        double exit = 1.0;
        for (int i = 0; i < 3; i++) {
            if (Math.abs(delta[i]) < 1.0E-12) {
                if (start[i] < min[i] || start[i] > max[i]) {
                    return -1.0;
                }
                continue;
            }
            double t1 = (min[i] - start[i]) / delta[i];
            double t2 = (max[i] - start[i]) / delta[i];
            enter = Math.max(enter, Math.min(t1, t2));
            exit = Math.min(exit, Math.max(t1, t2));
            if (enter > exit) {
                return -1.0;
            }
        }
        return enter;
    }
}
