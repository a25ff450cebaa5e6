package nz.sysaro.jojobot;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4587;

import nz.sysaro.jojobot.mixin.GameRendererAccessor;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

@Environment(EnvType.CLIENT)
final class CameraFocusProvider {
    private static final float FORWARD_OFFSET = 0.25f;

    private CameraFocusProvider() {
    }

    /**
     * Returns the point FORWARD_OFFSET (0.25) ahead on -Z, after hurt bob and optional view bob
     * are applied, mapped back through the inverted view matrix.
     */
    static class_243 getFocusPoint(WorldRenderContext context, class_310 client, float tickDelta) {
        class_4587 matrixStack = new class_4587();
        GameRendererAccessor gameRendererAccess = (GameRendererAccessor)client.field_1773;

        gameRendererAccess.jojobot$bobHurt(matrixStack, tickDelta);
        if (client.field_1690.method_42448().method_41753()) {
            gameRendererAccess.jojobot$bobView(matrixStack, tickDelta);
        }

        Quaternionf rotation = client.field_1773.method_19418().method_23767().conjugate(new Quaternionf());
        Matrix4f viewMatrix = new Matrix4f(matrixStack.method_23760().method_23761()).mul(new Matrix4f().rotation(rotation));
        // A near-singular matrix cannot be inverted meaningfully, so class_243.field_1353 is
        // returned instead.
        if (Math.abs(viewMatrix.determinant()) > 1.0E-7f) {
            viewMatrix.invert();
            Vector3f focusPoint = new Vector3f(0.0f, 0.0f, -FORWARD_OFFSET);
            viewMatrix.transformPosition(focusPoint);
            return new class_243(focusPoint.x(), focusPoint.y(), focusPoint.z());
        }

        return class_243.field_1353;
    }
}
