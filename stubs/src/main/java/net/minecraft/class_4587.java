// Stand-in for Minecraft 1.21.11's class_4587 (MatrixStack: a stack of 4x4 position matrices), written from the mod's calls; not part of the mod.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix4f;

/**
 * Entries carry only a position matrix, whereas Minecraft's matrix stack entries also keep a
 * normal matrix.
 */
public class class_4587 {
    private final Deque<class_4665> stack = new ArrayDeque<>();

    public class_4587() {
        stack.push(new class_4665(new Matrix4f()));
    }

    public void method_22903() {
        stack.push(new class_4665(new Matrix4f(stack.peek().positionMatrix)));
    }

    public void method_22909() {
        if (stack.size() > 1) {
            stack.pop();
        }
    }

    public void method_22904(double x, double y, double z) {
        stack.peek().positionMatrix.translate((float) x, (float) y, (float) z);
    }

    public class_4665 method_23760() {
        return stack.peek();
    }

    public static class class_4665 {
        public final Matrix4f positionMatrix;

        public class_4665(Matrix4f positionMatrix) {
            this.positionMatrix = positionMatrix;
        }

        public Matrix4f method_23761() {
            return positionMatrix;
        }
    }
}
