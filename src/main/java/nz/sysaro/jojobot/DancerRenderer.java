/*
 * Draws one shared entity render state at each position returned by
 * FakeSpawners.getSpawnerPositions, each with its own spin angle. It does nothing when
 * FakeSpawners is disabled, when client.field_1687 is null, when any render argument is null, or
 * when FakeSpawners.getDummySpawner returns null. The render state and scale are computed once per
 * call and reused for every position.
 */
package nz.sysaro.jojobot;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10017;
import net.minecraft.class_11659;
import net.minecraft.class_12075;
import net.minecraft.class_1297;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_839;
import net.minecraft.class_898;

@Environment(EnvType.CLIENT)
public final class DancerRenderer {
    private DancerRenderer() {
    }

    public static void renderDancers(class_4587 poseStack, class_11659 frustum, class_12075 cameraRenderState) {
        class_310 client = class_310.method_1551();
        if (!FakeSpawners.isEnabled() ||
            client.field_1687 == null ||
            poseStack == null ||
            frustum == null ||
            cameraRenderState == null) {
            return;
        }

        class_1297 entity = FakeSpawners.getDummySpawner(client.field_1687);
        if (entity == null) {
            return;
        }

        class_898 dispatcher = client.method_1561();
        class_10017 renderState = dispatcher.method_72977(entity, 1.0F);
        // The scale is 0.53125 divided by the larger of the entity's two sizes, but that divisor
        // never drops below 1, so the scale never exceeds 0.53125; an entity sized 2.0 gets about
        // 0.2656.
        float scale = 0.53125F / Math.max(1.0F, Math.max(entity.method_17681(), entity.method_17682()));
        class_243 cameraPos = cameraRenderState.field_63078;

        for (class_2338 pos : FakeSpawners.getSpawnerPositions()) {
            poseStack.method_22903();
            // Translates by block position minus camera position, so each drawing is placed
            // relative to the camera.
            poseStack.method_22904(pos.method_10263() - cameraPos.field_1352, pos.method_10264() - cameraPos.field_1351, pos.method_10260() - cameraPos.field_1350);
            class_839.method_55253(
                poseStack,
                frustum,
                renderState,
                dispatcher,
                spinAngle(pos),
                scale,
                cameraRenderState
            );
            poseStack.method_22909();
        }
    }

    private static float spinAngle(class_2338 pos) {
        // The angle advances one degree per millisecond and is offset by the low 8 bits of
        // pos.method_10063() (0 to 255), so different positions spin out of phase; the sum then
        // wraps into 0 to 360.
        return (float)((System.currentTimeMillis() / 1.0 + (pos.method_10063() & 255L)) % 360.0);
    }
}
