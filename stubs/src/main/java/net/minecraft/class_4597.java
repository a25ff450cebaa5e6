// Stand-in for Minecraft 1.21.11's class_4597 (VertexConsumerProvider; its Immediate records the vertices written), written from the mod's calls; not part of the mod.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public interface class_4597 {
    class_4588 method_73477(class_1921 layer);

    /** Immediate: keeps every vertex written through it (position + ARGB colour) and the layers drawn, for tests. */
    class class_4598 implements class_4597 {
        public final List<Vertex> vertices = new ArrayList<>();
        public final List<class_1921> drawnLayers = new ArrayList<>();

        public class_4588 method_73477(class_1921 layer) {
            return new Recorder(this, layer);
        }

        public void method_22994(class_1921 layer) {
            drawnLayers.add(layer);
        }

        public static class Vertex {
            public final class_1921 layer;
            public final float x;
            public final float y;
            public final float z;
            public int color = -1;

            public Vertex(class_1921 layer, float x, float y, float z) {
                this.layer = layer;
                this.x = x;
                this.y = y;
                this.z = z;
            }

            @Override
            public String toString() {
                return "Vertex[" + layer + " " + x + "," + y + "," + z + " #" + Integer.toHexString(color) + "]";
            }
        }

        static class Recorder implements class_4588 {
            private final class_4598 owner;
            private final class_1921 layer;
            private Vertex last;

            Recorder(class_4598 owner, class_1921 layer) {
                this.owner = owner;
                this.layer = layer;
            }

            public class_4588 method_22912(float x, float y, float z) {
                last = new Vertex(layer, x, y, z);
                owner.vertices.add(last);
                return this;
            }

            public class_4588 method_1336(int red, int green, int blue, int alpha) {
                if (last != null) {
                    last.color = (alpha & 255) << 24 | (red & 255) << 16 | (green & 255) << 8 | (blue & 255);
                }
                return this;
            }

            public class_4588 method_22915(float red, float green, float blue, float alpha) {
                return method_1336((int) (red * 255.0f), (int) (green * 255.0f), (int) (blue * 255.0f), (int) (alpha * 255.0f));
            }

            public class_4588 method_22913(float u, float v) {
                return this;
            }

            public class_4588 method_22914(float x, float y, float z) {
                return this;
            }

            public class_4588 method_75298(float lineWidth) {
                return this;
            }
        }
    }
}
