package nz.sysaro.jojobot;

import com.mojang.blaze3d.platform.DepthTestFunction;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10799;
import net.minecraft.class_1921;
import net.minecraft.class_1923;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2806;
import net.minecraft.class_2818;
import net.minecraft.class_310;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_638;

import nz.sysaro.jojobot.mixin.RenderPipelineAccessor;

@Environment(EnvType.CLIENT)
final class BlockHighlighter {

    static final int defaultColor = 0x1A8CFF;

    private static final int chunkRefreshTicks = 10;
    private static final int rebuildDelayTicks = 100;
    private static final int chunksPerTick = 4;

    private static final float lineWidthScale = 2.0F;
    private static final int maxLineWidth = 5;
    private static final double outlineOffset = 0.003;
    private static final double fadeDistance = 64.0;
    private static final float minScale = 0.35F;

    /**
     * The twelve cube edges as pairs of corner flags (0 = min, 1 = max on x, y, z): four bottom,
     * four top, four vertical.
     */
    private static final int[][] boxEdges = {
            {0, 0, 0, 1, 0, 0}, {1, 0, 0, 1, 0, 1}, {1, 0, 1, 0, 0, 1}, {0, 0, 1, 0, 0, 0},
            {0, 1, 0, 1, 1, 0}, {1, 1, 0, 1, 1, 1}, {1, 1, 1, 0, 1, 1}, {0, 1, 1, 0, 1, 0},
            {0, 0, 0, 0, 1, 0}, {1, 0, 0, 1, 1, 0}, {1, 0, 1, 1, 1, 1}, {0, 0, 1, 0, 1, 1},
    };

    private final Map<class_2248, Boolean> outlineEnabled = new HashMap<>();
    private final Map<class_2248, Boolean> tracerEnabled = new HashMap<>();
    private final Map<class_2248, Integer> outlineColors = new HashMap<>();
    private final Map<class_2248, Integer> tracerColors = new HashMap<>();
    private final Set<class_2248> trackedBlocks = new HashSet<>();

    private final Queue<class_1923> pendingChunks = new ArrayDeque<>();
    private final Set<class_1923> queuedChunks = new HashSet<>();
    private final Map<class_1923, Long> lastScanTimes = new HashMap<>();
    /**
     * Holds only chunks with at least one match. Both the lists and maps inside are immutable
     * copies.
     */
    private final Map<class_1923, Map<class_2248, List<class_2338>>> scanResults = new LinkedHashMap<>();

    private class_638 world;
    private int scanCountdown;
    private int lineWidth = 1;

    /**
     * Makes the highlight render pipeline skip the depth test and not write depth.
     */
    static void disableDepthTest() {
        // Changes the shared pipeline object in place, so every use of that pipeline is affected,
        // not just this class.
        RenderPipelineAccessor state = (RenderPipelineAccessor) class_10799.field_56833;
        state.jojobot$setDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST);
        state.jojobot$setWriteDepth(false);
    }

    void addBlock(class_2248 block) {
        outlineEnabled.put(block, true);
        // The outline is forced on, but an earlier tracer choice is kept. Only a first add turns
        // the tracer on.
        tracerEnabled.putIfAbsent(block, true);
        updateTracked(block);
        ConfigManager.save();
    }

    void disableOutline(class_2248 block) {
        setOutline(block, false);
    }

    void setOutline(class_2248 block, boolean enabled) {
        outlineEnabled.put(block, enabled);
        updateTracked(block);
        ConfigManager.save();
    }

    void setTracer(class_2248 block, boolean enabled) {
        tracerEnabled.put(block, enabled);
        updateTracked(block);
        ConfigManager.save();
    }

    private void updateTracked(class_2248 block) {
        boolean watched = outlineEnabled.getOrDefault(block, false)
                || tracerEnabled.getOrDefault(block, false);
        // add/remove report a real change, so caches reset only when the tracked set changes.
        // Cached scans only hold blocks that were tracked when scanned.
        if (watched ? trackedBlocks.add(block) : trackedBlocks.remove(block)) reset();
    }

    void setOutlineColor(class_2248 block, int color) {
        // Drops the top byte, keeping 24-bit RGB.
        outlineColors.put(block, color & 0xFFFFFF);
        ConfigManager.save();
    }

    void setTracerColor(class_2248 block, int color) {
        tracerColors.put(block, color & 0xFFFFFF);
        ConfigManager.save();
    }

    int getOutlineColor(class_2248 block) {
        return outlineColors.getOrDefault(block, defaultColor);
    }

    int getTracerColor(class_2248 block) {
        return tracerColors.getOrDefault(block, defaultColor);
    }

    boolean isOutlineEnabled(class_2248 block) {
        return outlineEnabled.getOrDefault(block, false);
    }

    boolean isTracerEnabled(class_2248 block) {
        return tracerEnabled.getOrDefault(block, false);
    }

    /**
     * A union of every configured key. This can include blocks with both flags off, so it differs
     * from trackedBlocks.
     */
    Set<class_2248> getTrackedBlocks() {
        Set<class_2248> blocks = new HashSet<>();
        blocks.addAll(outlineEnabled.keySet());
        blocks.addAll(tracerEnabled.keySet());
        blocks.addAll(outlineColors.keySet());
        blocks.addAll(tracerColors.keySet());
        return blocks;
    }

    int getLineWidth() {
        return lineWidth;
    }

    void setLineWidth(int width) {
        // Clamped to 1..5.
        this.lineWidth = Math.max(1, Math.min(maxLineWidth, width));
        ConfigManager.save();
    }

    void tick(class_310 client) {
        if (trackedBlocks.isEmpty() || client.field_1724 == null || client.field_1687 == null) return;

        // A new world invalidates every cached chunk.
        if (world != client.field_1687) {
            reset();
            world = client.field_1687;
        }

        // Post-decrement: after a reset to 10 the scan runs on the 11th tick. After reset() sets 0
        // it runs on the next tick.
        if (scanCountdown-- <= 0) {
            scanCountdown = chunkRefreshTicks;
            scanAround(client);
        }

        // At most 4 chunks are scanned per tick. An unloaded chunk loses its cached results.
        for (int i = 0; i < chunksPerTick; i++) {
            class_1923 pos = pendingChunks.poll();
            if (pos == null) break;

            // Keeps queuedChunks in step with pendingChunks so a chunk can be re-queued.
            queuedChunks.remove(pos);
            class_2818 chunk = client.field_1687.method_2935().method_2857(pos.field_9181, pos.field_9180, class_2806.field_12803, false);
            if (chunk != null) {
                scanChunk(chunk);
                lastScanTimes.put(pos, client.field_1687.method_8510());
            } else {
                scanResults.remove(pos);
                lastScanTimes.remove(pos);
            }
        }
    }

    private void scanAround(class_310 client) {
        class_638 level = client.field_1687;
        class_1923 center = new class_1923(client.field_1724.method_24515());
        int radius = client.field_1690.method_38521();
        long time = level.method_8510();

        // Drops cached chunks outside the square of side 2*radius+1 around the player, or no
        // longer loaded.
        Iterator<class_1923> cachedIterator = scanResults.keySet().iterator();
        while (cachedIterator.hasNext()) {
            class_1923 pos = cachedIterator.next();
            if (Math.abs(pos.field_9181 - center.field_9181) > radius
                    || Math.abs(pos.field_9180 - center.field_9180) > radius
                    || level.method_2935().method_2857(pos.field_9181, pos.field_9180, class_2806.field_12803, false) == null) {
                cachedIterator.remove();
                lastScanTimes.remove(pos);
            }
        }

        // Queues rings outward so nearer chunks scan first. Ring r > 0 has 8r chunks: two rows of
        // 2r+1 plus two sides of 2r-1. For example, r=1 gives 3+3+1+1 = 8. r=0 queues the centre
        // once.
        for (int r = 0; r <= radius; r++) {
            for (int x = center.field_9181 - r; x <= center.field_9181 + r; x++) {
                queueChunk(level, time, x, center.field_9180 - r);
                if (r != 0) queueChunk(level, time, x, center.field_9180 + r);
            }
            for (int z = center.field_9180 - r + 1; z < center.field_9180 + r; z++) {
                queueChunk(level, time, center.field_9181 - r, z);
                if (r != 0) queueChunk(level, time, center.field_9181 + r, z);
            }
        }
    }

    private void queueChunk(class_638 level, long time, int x, int z) {
        class_1923 pos = new class_1923(x, z);
        Long last = lastScanTimes.get(pos);
        // Skips duplicates and chunks scanned under 100 world ticks ago. Only loaded chunks enter
        // the queue.
        if (queuedChunks.contains(pos) || (last != null && time - last < rebuildDelayTicks)) return;
        if (level.method_2935().method_2857(x, z, class_2806.field_12803, false) != null) {
            queuedChunks.add(pos);
            pendingChunks.add(pos);
        }
    }

    private void scanChunk(class_2818 chunk) {
        Map<class_2248, List<class_2338>> matches = new HashMap<>();
        chunk.method_51525(state -> trackedBlocks.contains(state.method_26204()), (pos, state) ->
                matches.computeIfAbsent(state.method_26204(), block -> new ArrayList<>()).add(pos.method_10062()));

        // An empty result removes the entry, so scanResults never keeps empty maps.
        if (matches.isEmpty()) {
            scanResults.remove(chunk.method_12004());
        } else {
            Map<class_2248, List<class_2338>> immutable = new HashMap<>();
            matches.forEach((block, positions) -> immutable.put(block, List.copyOf(positions)));
            scanResults.put(chunk.method_12004(), Map.copyOf(immutable));
        }
    }

    private void reset() {
        pendingChunks.clear();
        queuedChunks.clear();
        lastScanTimes.clear();
        scanResults.clear();
        scanCountdown = 0;
    }

    void render(RenderContext context) {
        class_310 client = class_310.method_1551();
        if (GuiState.isOverlayHidden() || scanResults.isEmpty() || client.field_1724 == null) return;
        // Needs the immediate-mode source, because the layer is flushed with method_22994 at the
        // end.
        if (!(context.consumers() instanceof class_4597.class_4598 immediate)) return;

        class_243 camera = context.camera();
        class_1921 renderLayer = class_1921.method_23594();
        class_4588 buffer = immediate.method_73477(renderLayer);

        // Tracer origin: the freecam position, else the crosshair hit point, else 4 blocks ahead
        // of the eye. The last two are made camera-relative.
        class_243 tracerStart = Freecam.isActive()
                ? Freecam.getCameraPosition()
                : client.field_1765 != null
                ? client.field_1765.method_17784().method_1020(camera)
                : client.field_1724.method_33571().method_1019(client.field_1724.method_5828(1.0F).method_1021(4.0)).method_1020(camera);

        for (Map<class_2248, List<class_2338>> blockMap : scanResults.values()) {
            for (Map.Entry<class_2248, List<class_2338>> entry : blockMap.entrySet()) {
                class_2248 block = entry.getKey();
                boolean drawOutline = outlineEnabled.getOrDefault(block, false);
                boolean drawTracer = tracerEnabled.getOrDefault(block, false);
                int outlineColor = getOutlineColor(block);
                int tracerColor = getTracerColor(block);

                for (class_2338 pos : entry.getValue()) {
                    if (drawOutline) drawBlockOutline(buffer, pos, camera, outlineColor);
                    if (drawTracer) drawLine(
                            buffer, tracerStart,
                            new class_243(pos.method_10263() + 0.5 - camera.field_1352, pos.method_10264() + 0.5 - camera.field_1351, pos.method_10260() + 0.5 - camera.field_1350),
                            tracerColor
                    );
                }
            }
        }

        immediate.method_22994(renderLayer);
    }

    private void drawBlockOutline(class_4588 buffer, class_2338 pos, class_243 camera, int color) {
        double centerX = pos.method_10263() + 0.5 - camera.field_1352;
        double centerY = pos.method_10264() + 0.5 - camera.field_1351;
        double centerZ = pos.method_10260() + 0.5 - camera.field_1350;
        // Distance fade: scale = 64/distance, clamped to 0.35..1, with the distance floored at 1.
        // At 128 blocks this gives 0.5. At 256 it gives 0.25, raised to 0.35.
        float scale = (float) Math.max(minScale, Math.min(1.0, fadeDistance / Math.max(Math.sqrt(centerX * centerX + centerY * centerY + centerZ * centerZ), 1.0)));
        // Example: lineWidth 3 at 128 blocks gives 2*3*0.5 = 3.0. The width never goes below 1.
        float connectorWidth = Math.max(1.0F, lineWidthScale * lineWidth * scale);

        // The box grows by 0.003 on every side, so lines sit just outside the block faces.
        double x0 = pos.method_10263() - outlineOffset - camera.field_1352;
        double y0 = pos.method_10264() - outlineOffset - camera.field_1351;
        double z0 = pos.method_10260() - outlineOffset - camera.field_1350;
        double x1 = pos.method_10263() + 1.0 + outlineOffset - camera.field_1352;
        double y1 = pos.method_10264() + 1.0 + outlineOffset - camera.field_1351;
        double z1 = pos.method_10260() + 1.0 + outlineOffset - camera.field_1350;

        for (int[] edge : boxEdges) {
            drawBox(
                    buffer,
                    edge[0] == 0 ? x0 : x1, edge[1] == 0 ? y0 : y1, edge[2] == 0 ? z0 : z1,
                    edge[3] == 0 ? x0 : x1, edge[4] == 0 ? y0 : y1, edge[5] == 0 ? z0 : z1,
                    color, connectorWidth
            );
        }
    }

    private static void drawBox(class_4588 buffer, double x1, double y1, double z1, double x2, double y2, double z2, int color, float width) {
        double dx = x2 - x1;
        double dy = y2 - y1;
        double dz = z2 - z1;
        // Edges are always at least 1.006 long, so this never divides by zero.
        double inverseLength = 1.0 / Math.sqrt(dx * dx + dy * dy + dz * dz);

        float normalX = (float) (dx * inverseLength);
        float normalY = (float) (dy * inverseLength);
        float normalZ = (float) (dz * inverseLength);

        buffer.method_22912((float) x1, (float) y1, (float) z1)
                .method_22915(ColorUtils.red(color), ColorUtils.green(color), ColorUtils.blue(color), 1.0F)
                .method_22914(normalX, normalY, normalZ);
        buffer.method_22912((float) x2, (float) y2, (float) z2)
                .method_22915(ColorUtils.red(color), ColorUtils.green(color), ColorUtils.blue(color), 1.0F)
                .method_22914(normalX, normalY, normalZ);
    }

    private static void drawLine(class_4588 buffer, class_243 start, class_243 end, int color) {
        class_243 delta = end.method_1020(start);
        // Skips segments shorter than 0.001 blocks, since normalizing a near-zero vector gives no
        // usable direction.
        if (delta.method_1027() < 1.0E-6) return;

        class_243 normal = delta.method_1029();
        buffer.method_22912((float) start.field_1352, (float) start.field_1351, (float) start.field_1350)
                .method_22915(ColorUtils.red(color), ColorUtils.green(color), ColorUtils.blue(color), 1.0F)
                .method_22914((float) normal.field_1352, (float) normal.field_1351, (float) normal.field_1350);
        buffer.method_22912((float) end.field_1352, (float) end.field_1351, (float) end.field_1350)
                .method_22915(ColorUtils.red(color), ColorUtils.green(color), ColorUtils.blue(color), 1.0F)
                .method_22914((float) normal.field_1352, (float) normal.field_1351, (float) normal.field_1350);
    }
}
