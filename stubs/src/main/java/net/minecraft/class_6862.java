// Stand-in for Minecraft 1.21.11's class_6862 (tag key), written from the mod's calls; not part of the mod.
// Membership is kept by the tagged things themselves (class_2248.isIn, class_3611.isIn).
package net.minecraft;

public record class_6862<T>(class_5321<?> registry, class_2960 id) {
    @Override
    public String toString() {
        return "TagKey[" + registry + " / " + id + "]";
    }
}
