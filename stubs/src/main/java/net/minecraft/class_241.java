// Stand-in for Minecraft 1.21.11's class_241 (Vec2f, an immutable 2D float vector), written from the mod's calls; not part of the mod.
package net.minecraft;

public class class_241 {
    public static final class_241 field_1340 = new class_241(0.0F, 0.0F);

    public final float field_1343;
    public final float field_1342;

    public class_241(float x, float y) {
        this.field_1343 = x;
        this.field_1342 = y;
    }

    public float method_35587() {
        return field_1343 * field_1343 + field_1342 * field_1342;
    }

    public class_241 method_35581() {
        float len = (float) Math.sqrt(method_35587());
        return len < 1.0E-4F ? field_1340 : new class_241(field_1343 / len, field_1342 / len);
    }

    /**
     * Value equality through equals(Object), and the matching hashCode and toString, are stub
     * additions; Minecraft's Vec2f compares only through an equals(Vec2f) overload.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof class_241 v && Float.compare(v.field_1343, field_1343) == 0
                && Float.compare(v.field_1342, field_1342) == 0;
    }

    @Override
    public int hashCode() {
        return 31 * Float.hashCode(field_1343) + Float.hashCode(field_1342);
    }

    @Override
    public String toString() {
        return "(" + field_1343 + ", " + field_1342 + ")";
    }
}
