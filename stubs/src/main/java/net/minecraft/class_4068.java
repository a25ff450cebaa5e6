// Stand-in for Minecraft 1.21.11's class_4068 (Drawable), written from the mod's calls; not part of the mod.
package net.minecraft;

public interface class_4068 {
    void method_25394(class_332 context, int mouseX, int mouseY, float delta);
}
