// Stand-in for Minecraft 1.21.11's class_1923 (ChunkPos), written from the mod's calls; not part of the mod.
package net.minecraft;

public class class_1923 {
    public final int field_9181;
    public final int field_9180;

    public class_1923(int x, int z) {
        this.field_9181 = x;
        this.field_9180 = z;
    }

    public class_1923(class_2338 pos) {
        this(pos.method_10263() >> 4, pos.method_10260() >> 4);
    }

    public int method_8326() { return field_9181 << 4; }
    public int method_8327() { return (field_9181 << 4) + 15; }
    public int method_8328() { return field_9180 << 4; }
    public int method_8329() { return (field_9180 << 4) + 15; }
    public int method_33940() { return (field_9181 << 4) + 8; }
    public int method_33942() { return (field_9180 << 4) + 8; }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof class_1923 p && p.field_9181 == field_9181 && p.field_9180 == field_9180;
    }

    @Override
    public int hashCode() {
        // Packs x and z into a long and hashes that; the game's chunk position mixes the two with
        // its own formula, so the hashes differ but equality does not.
        return Long.hashCode(((long) field_9181 & 0xFFFFFFFFL) | ((long) field_9180 << 32));
    }

    @Override
    public String toString() {
        return "[" + field_9181 + ", " + field_9180 + "]";
    }
}
