// Stand-in for Minecraft 1.21.11's class_4597 (VertexConsumerProvider; its Immediate records the vertices written and reads the lines back as boxes and lines), written from the mod's calls; not part of the mod.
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

        /**
         * Only notes the layer and draws nothing, whereas Minecraft's Immediate sends the layer's
         * buffered vertices to be drawn.
         */
        public void method_22994(class_1921 layer) {
            drawnLayers.add(layer);
        }

        /**
         * Host-side reading of the line layers: each two vertices are one segment; twelve axis-aligned segments of one
         * colour in a row are a box (its two corners), any other segment a line (its two ends). Camera-relative.
         */
        public List<Shape> shapes() {
            // Has no counterpart in Minecraft. It reads only vertices whose layer name starts with
            // "lines", in the order written, and steps by 24 or by 2, so a box is found only where
            // its first vertex starts a new shape.
            List<Vertex> line = vertices.stream().filter(v -> v.layer.name.startsWith("lines")).toList();
            List<Shape> shapes = new ArrayList<>();
            for (int i = 0; i + 1 < line.size(); ) {
                if (isBox(line, i)) {
                    float[] min = {Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE};
                    float[] max = {-Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
                    for (Vertex v : line.subList(i, i + 24)) {
                        float[] p = {v.x, v.y, v.z};
                        for (int a = 0; a < 3; a++) {
                            min[a] = Math.min(min[a], p[a]);
                            max[a] = Math.max(max[a], p[a]);
                        }
                    }
                    shapes.add(new Shape(true, min[0], min[1], min[2], max[0], max[1], max[2], line.get(i).color, line.get(i).lineWidth));
                    i += 24;
                } else {
                    Vertex a = line.get(i);
                    Vertex b = line.get(i + 1);
                    shapes.add(new Shape(false, a.x, a.y, a.z, b.x, b.y, b.z, a.color, a.lineWidth));
                    i += 2;
                }
            }
            return shapes;
        }

        /**
         * Twelve segments that each move along exactly one axis and all share the first vertex's
         * colour make a box. One diagonal segment or one colour change among those 24 vertices
         * makes the caller read them two at a time as lines.
         */
        private static boolean isBox(List<Vertex> line, int from) {
            if (from + 24 > line.size()) {
                return false;
            }
            for (int i = from; i < from + 24; i += 2) {
                Vertex a = line.get(i);
                Vertex b = line.get(i + 1);
                int moved = (a.x != b.x ? 1 : 0) + (a.y != b.y ? 1 : 0) + (a.z != b.z ? 1 : 0);
                if (moved != 1 || a.color != line.get(from).color || b.color != a.color) {
                    return false;
                }
            }
            return true;
        }

        /** A box (min and max corners) or a line (its two ends), with its ARGB colour and line width. */
        public record Shape(boolean box, float x1, float y1, float z1, float x2, float y2, float z2, int color, float width) {
            @Override
            public String toString() {
                return String.format("%s %.2f,%.2f,%.2f %s %.2f,%.2f,%.2f #%08x width %.1f", box ? "box" : "line", x1, y1, z1,
                        box ? "to" : "->", x2, y2, z2, color, width);
            }
        }

        public static class Vertex {
            public final class_1921 layer;
            public final float x;
            public final float y;
            public final float z;
            public int color = -1;
            public float lineWidth;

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

            /**
             * The texture coordinates are dropped here, unlike Minecraft, which stores them with
             * the vertex.
             */
            public class_4588 method_22913(float u, float v) {
                return this;
            }

            /**
             * The normal is dropped here, unlike Minecraft, which stores it with the vertex.
             */
            public class_4588 method_22914(float x, float y, float z) {
                return this;
            }

            public class_4588 method_75298(float lineWidth) {
                if (last != null) {
                    last.lineWidth = lineWidth;
                }
                return this;
            }
        }
    }
}
