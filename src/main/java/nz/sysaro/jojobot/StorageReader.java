package nz.sysaro.jojobot;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.minecraft.class_12249;
import net.minecraft.class_1921;
import net.minecraft.class_1923;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2480;
import net.minecraft.class_2586;
import net.minecraft.class_2806;
import net.minecraft.class_2818;
import net.minecraft.class_310;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_638;

/**
 * Storage Reader: storage blocks (chests, trapped chests, barrels and shulker boxes) in the chunks
 * around the player are checked every second and each one is marked in the world with an outline.
 */
@Environment(EnvType.CLIENT)
final class StorageReader {
    private static final int scanInterval = 20;
    private static final int chunkRadius = 4;
    private static final int[][] boxEdges = {
            {0, 0, 0, 1, 0, 0}, {1, 0, 0, 1, 0, 1}, {1, 0, 1, 0, 0, 1}, {0, 0, 1, 0, 0, 0},
            {0, 1, 0, 1, 1, 0}, {1, 1, 0, 1, 1, 1}, {1, 1, 1, 0, 1, 1}, {0, 1, 1, 0, 1, 0},
            {0, 0, 0, 0, 1, 0}, {1, 0, 0, 1, 1, 0}, {1, 0, 1, 1, 1, 1}, {0, 0, 1, 0, 1, 1}
    };
    private static List<class_2338> storagePositions = List.of();
    private static int scanCooldown;
    private static boolean enabled;

    private StorageReader() {
    }

    static void register() {
        ClientTickEvents.END_CLIENT_TICK.register(StorageReader::onClientTick);
        WorldRenderEvents.AFTER_ENTITIES.register(StorageReader::render);
    }

    static boolean isEnabled() {
        return enabled;
    }

    static boolean setEnabled(boolean value) {
        enabled = value;
        scanCooldown = 0;
        if (!enabled) {
            storagePositions = List.of();
        }
        ConfigManager.save();
        return enabled;
    }

    private static void onClientTick(class_310 client) {
        if (!enabled || client.field_1687 == null || client.field_1724 == null) {
            storagePositions = List.of();
            return;
        }
        if (scanCooldown-- > 0) {
            return;
        }
        scanCooldown = scanInterval;
        class_638 world = client.field_1687;
        class_1923 center = new class_1923(client.field_1724.method_24515());
        List<class_2338> positions = new ArrayList<>();
        for (int x = center.field_9181 - chunkRadius; x <= center.field_9181 + chunkRadius; x++) {
            for (int z = center.field_9180 - chunkRadius; z <= center.field_9180 + chunkRadius; z++) {
                class_2818 chunk = world.method_2935().method_2857(x, z, class_2806.field_12803, false);
                if (chunk == null) {
                    continue;
                }
                for (class_2586 blockEntity : chunk.method_12214().values()) {
                    if (isStorage(blockEntity.method_11010().method_26204())) {
                        positions.add(blockEntity.method_11016());
                    }
                }
            }
        }
        storagePositions = List.copyOf(positions);
    }

    private static boolean isStorage(class_2248 block) {
        return block == class_2246.field_10034 || block == class_2246.field_10380 || block == class_2246.field_16328
                || block instanceof class_2480;
    }

    private static void render(WorldRenderContext context) {
        if (storagePositions.isEmpty() || !(context.consumers() instanceof class_4597.class_4598 immediate)) {
            return;
        }
        class_243 cameraPos = context.worldState().field_63082.field_63078;
        class_1921 layer = class_12249.method_76015();
        class_4588 consumer = immediate.method_73477(layer);
        for (class_2338 pos : storagePositions) {
            double minX = pos.method_10263() - cameraPos.field_1352;
            double minY = pos.method_10264() - cameraPos.field_1351;
            double minZ = pos.method_10260() - cameraPos.field_1350;
            for (int[] edge : boxEdges) {
                drawLine(consumer,
                        new class_243(minX + edge[0], minY + edge[1], minZ + edge[2]),
                        new class_243(minX + edge[3], minY + edge[4], minZ + edge[5]));
            }
        }
        immediate.method_22994(layer);
    }

    private static void drawLine(class_4588 consumer, class_243 a, class_243 b) {
        class_243 normal = b.method_1020(a).method_1029();
        consumer.method_22912((float) a.field_1352, (float) a.field_1351, (float) a.field_1350)
                .method_22915(1.0F, 0.75F, 0.2F, 1.0F)
                .method_22914((float) normal.field_1352, (float) normal.field_1351, (float) normal.field_1350)
                .method_75298(2.0F);
        consumer.method_22912((float) b.field_1352, (float) b.field_1351, (float) b.field_1350)
                .method_22915(1.0F, 0.75F, 0.2F, 1.0F)
                .method_22914((float) normal.field_1352, (float) normal.field_1351, (float) normal.field_1350)
                .method_75298(2.0F);
    }
}
