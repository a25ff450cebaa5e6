/*
 * Draws the entity returned by FakeSpawners.getDummySpawner at every position from
 * FakeSpawners.getSpawnerPositions, using the pose stack, command queue and world state of a world
 * render pass. One render state and one scale are computed per call and shared by all positions.
 * Each position gets its own camera-relative translation and a time-based spin angle.
 */
package nz.sysaro.jojobot;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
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

/**
 * Draws the fake spawner's display entity, spinning, at each tracked block position.
 */
@Environment(EnvType.CLIENT)
final class FakeSpawnerRenderer {
  private FakeSpawnerRenderer() {}

  static void render(WorldRenderContext context) {
    renderSpawners(context.matrices(),
        context.commandQueue(), context.worldState().field_63082);
  }

  static void renderSpawners(class_4587 poseStack,
      class_11659 commandQueue, class_12075 worldState) {
    class_310 client = class_310.method_1551();
    // Nothing is drawn when FakeSpawners is off, there is no world, or any argument is null.
    if (!FakeSpawners.isEnabled() || client.field_1687 == null
        || poseStack == null || commandQueue == null
        || worldState == null) {
      return;
    }

    class_1297 displayDefinition = FakeSpawners.getDummySpawner(client.field_1687);
    if (displayDefinition == null) {
      return;
    }

    class_898 dispatcher = client.method_1561();
    // Built once and reused for every position in the loop. The scale below is 0.53125 for
    // entities with both size values up to 1, and 0.53125 / 1.8 ≈ 0.295 for one whose larger value
    // is 1.8.
    class_10017 renderState = dispatcher.method_72977(displayDefinition, 1.0F);
    // Scale the entity down so its largest dimension fits inside the block.
    float spawnerScale =
        0.53125F / Math.max(1.0F, Math.max(displayDefinition.method_17681(), displayDefinition.method_17682()));
    // Each block position is translated relative to this camera position, so the pose stack works
    // in offsets from the viewer.
    class_243 cameraPos = worldState.field_63078;

    for (class_2338 position : FakeSpawners.getSpawnerPositions()) {
      // Pushing and popping around each entry keeps one spawner's translation from carrying into
      // the next.
      poseStack.method_22903();
      poseStack.method_22904(
          position.method_10263() - cameraPos.field_1352,
          position.method_10264() - cameraPos.field_1351,
          position.method_10260() - cameraPos.field_1350);
      class_839.method_55253(poseStack, commandQueue, renderState,
          dispatcher, spinAngle(position), spawnerScale, worldState);
      poseStack.method_22909();
    }
  }

  /**
   * Gives a value in [0, 360) that rises by one each millisecond; the low 8 bits of method_10063
   * offset each position by 0 to 255, so neighbors spin out of step. At 1,000,000 ms with low bits
   * 42 the result is 322.
   */
  private static float spinAngle(class_2338 position) {
    return (float) ((System.currentTimeMillis() + (position.method_10063() & 0xFFL)) % 360.0D);
  }
}
