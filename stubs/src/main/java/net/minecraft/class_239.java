// Stand-in for Minecraft 1.21.11's class_239 (HitResult, with nested Type), written from the mod's calls; not part of the mod.
package net.minecraft;

public abstract class class_239 {
    protected final class_243 pos;

    protected class_239(class_243 pos) {
        this.pos = pos;
    }

    public abstract class_240 method_17783();

    public class_243 method_17784() {
        return pos;
    }

    /** field_1333 = MISS (the only one the mod names); BLOCK and ENTITY carry plain names. */
    public enum class_240 {
        field_1333,
        BLOCK,
        ENTITY
    }
}
