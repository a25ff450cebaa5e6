// Stand-in for Minecraft 1.21.11's class_238 (Box, an axis-aligned bounding box), written from the mod's calls; not part of the mod.
package net.minecraft;

public class class_238 {
    public final double field_1323;
    public final double field_1322;
    public final double field_1321;
    public final double field_1320;
    public final double field_1325;
    public final double field_1324;

    public class_238(double x1, double y1, double z1, double x2, double y2, double z2) {
        this.field_1323 = Math.min(x1, x2);
        this.field_1322 = Math.min(y1, y2);
        this.field_1321 = Math.min(z1, z2);
        this.field_1320 = Math.max(x1, x2);
        this.field_1325 = Math.max(y1, y2);
        this.field_1324 = Math.max(z1, z2);
    }

    public class_243 method_1005() {
        return new class_243((field_1323 + field_1320) / 2.0, (field_1322 + field_1325) / 2.0, (field_1321 + field_1324) / 2.0);
    }

    public class_238 method_1014(double d) {
        return new class_238(field_1323 - d, field_1322 - d, field_1321 - d, field_1320 + d, field_1325 + d, field_1324 + d);
    }

    /** Grows the box in the direction of the vector (a negative component moves the min side). */
    public class_238 method_18804(class_243 v) {
        double minX = field_1323, minY = field_1322, minZ = field_1321, maxX = field_1320, maxY = field_1325, maxZ = field_1324;
        if (v.field_1352 < 0) minX += v.field_1352; else maxX += v.field_1352;
        if (v.field_1351 < 0) minY += v.field_1351; else maxY += v.field_1351;
        if (v.field_1350 < 0) minZ += v.field_1350; else maxZ += v.field_1350;
        return new class_238(minX, minY, minZ, maxX, maxY, maxZ);
    }

    public class_238 method_989(double x, double y, double z) {
        return new class_238(field_1323 + x, field_1322 + y, field_1321 + z, field_1320 + x, field_1325 + y, field_1324 + z);
    }

    public class_238 method_997(class_243 v) {
        return method_989(v.field_1352, v.field_1351, v.field_1350);
    }

    /** Host-side helper (not called by the mod): true if the two boxes overlap with positive volume. */
    public boolean intersects(class_238 o) {
        return field_1323 < o.field_1320 && field_1320 > o.field_1323
                && field_1322 < o.field_1325 && field_1325 > o.field_1322
                && field_1321 < o.field_1324 && field_1324 > o.field_1321;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_238 b && Double.compare(b.field_1323, field_1323) == 0
                && Double.compare(b.field_1322, field_1322) == 0 && Double.compare(b.field_1321, field_1321) == 0
                && Double.compare(b.field_1320, field_1320) == 0 && Double.compare(b.field_1325, field_1325) == 0
                && Double.compare(b.field_1324, field_1324) == 0;
    }

    @Override
    public int hashCode() {
        int h = Double.hashCode(field_1323);
        h = 31 * h + Double.hashCode(field_1322);
        h = 31 * h + Double.hashCode(field_1321);
        h = 31 * h + Double.hashCode(field_1320);
        h = 31 * h + Double.hashCode(field_1325);
        return 31 * h + Double.hashCode(field_1324);
    }

    /**
     * The text differs from Minecraft's Box, which prints "AABB[minX, minY, minZ] -> [maxX, maxY,
     * maxZ]" with brackets around each corner.
     */
    @Override
    public String toString() {
        return "Box[" + field_1323 + ", " + field_1322 + ", " + field_1321 + " -> "
                + field_1320 + ", " + field_1325 + ", " + field_1324 + "]";
    }
}
