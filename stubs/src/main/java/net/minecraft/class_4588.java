// Stand-in for Minecraft 1.21.11's class_4588 (VertexConsumer), written from the mod's calls; not part of the mod.
package net.minecraft;

public interface class_4588 {
    class_4588 method_22912(float x, float y, float z);

    class_4588 method_1336(int red, int green, int blue, int alpha);

    class_4588 method_22915(float red, float green, float blue, float alpha);

    class_4588 method_22913(float u, float v);

    class_4588 method_22914(float x, float y, float z);

    class_4588 method_75298(float lineWidth);
}
