// Stand-in for Minecraft 1.21.11's class_7522 (readable paletted container), written from the mod's calls; not part of the mod.
package net.minecraft;

public interface class_7522<T> {
    int method_12327();

    void method_21732(class_2841.class_4464<T> counter);
}
