// Stand-in for Minecraft 1.21.11's class_7172 (SimpleOption: one option value), written from the mod's calls; not part of the mod.
package net.minecraft;

public class class_7172<T> {
    private T value;

    public class_7172(T value) {
        this.value = value;
    }

    public T method_41753() { return value; }

    /**
     * No validation or change callback, unlike Minecraft.
     */
    public void setValue(T value) { this.value = value; }
}
