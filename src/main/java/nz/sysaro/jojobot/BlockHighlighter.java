/*
 * Keeps a per-chunk index of where each tracked block type sits in the loaded world, and draws
 * boxes and tracer lines to those positions every frame. Each tick, a ring scan fills chunkQueue
 * nearest-first, and onClientTick indexes up to 16 queued chunks into blockPositions.
 * Block-change, chunk-load and chunk-unload hooks patch or requeue single chunks between scans.
 * Both render methods only read blockPositions and the per-block flags and colors. Any change to
 * the tracked set or the world clears all chunk state through reset, so the index always matches
 * the current trackedBlocks.
 */
package nz.sysaro.jojobot;

import com.mojang.blaze3d.platform.DepthTestFunction;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.minecraft.class_10799;
import net.minecraft.class_12249;
import net.minecraft.class_1921;
import net.minecraft.class_1923;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2806;
import net.minecraft.class_2818;
import net.minecraft.class_2826;
import net.minecraft.class_310;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_638;

import nz.sysaro.jojobot.mixin.RenderPipelineAccessor;

/**
 * Indexes loaded chunks for tracked blocks and draws boxes and tracers to them. Nearby chunks
 * are rescanned every {@value CHECK_INTERVAL_TICKS} ticks, and chunk indexing stops after
 * {@value TIME_BUDGET_NANOS} nanoseconds of work per tick. Block updates, section updates and
 * chunk unloads keep the index current. The highlights are drawn without depth testing so they
 * show through walls.
 */
@Environment(EnvType.CLIENT)
final class BlockHighlighter {

    /**
     * Plain 24-bit RGB with no alpha byte, returned for any block whose color was never set.
     */
    static final int DEFAULT_COLOR = 0x1A8CFF;
    /** Rescan nearby chunks this often, in ticks. */
    private static final int CHECK_INTERVAL_TICKS = 10;
    /**
     * Caps the number of chunks indexed per tick.
     */
    private static final int CHUNKS_PER_TICK = 16;
    /** Maximum nanoseconds spent processing chunk results per tick. */
    private static final long TIME_BUDGET_NANOS = 2_000_000L; // 2ms
    /**
     * Base box edge width, later multiplied by the user's lineWidth and the distance factor in
     * drawBlockBox.
     */
    private static final float LINE_WIDTH = 2.0F;
    /**
     * Upper bound for lineWidth, so a box edge is at most 2 * 5 = 10 wide.
     */
    private static final int MAX_LINE_WIDTH = 5;
    /**
     * Grows each box by this much on every side, from x - 0.003 to x + 1.003, so edges sit just
     * outside the block's faces.
     */
    private static final double EPSILON = 0.003;
    /**
     * Distance at which the width factor starts to fall: factor = MAX_DISTANCE / distance, capped
     * at 1.
     */
    private static final double MAX_DISTANCE = 64.0;
    /**
     * Lower bound of that factor; at 256 blocks, 64 / 256 = 0.25 is raised to 0.35.
     */
    private static final float MIN_ALPHA = 0.35F;

    /** Each row defines one edge: x0,y0,z0 to x1,y1,z1 using 0 or 1 for min or max. */
    private static final int[][] EDGE_TABLE = {
            {0, 0, 0, 1, 0, 0}, {1, 0, 0, 1, 0, 1}, {1, 0, 1, 0, 0, 1}, {0, 0, 1, 0, 0, 0},
            {0, 1, 0, 1, 1, 0}, {1, 1, 0, 1, 1, 1}, {1, 1, 1, 0, 1, 1}, {0, 1, 1, 0, 1, 0},
            {0, 0, 0, 0, 1, 0}, {1, 0, 0, 1, 1, 0}, {1, 0, 1, 1, 1, 1}, {0, 0, 1, 0, 1, 1},
    };

    /**
     * Turns off depth testing and depth writing on the pipeline used for the highlight lines,
     * so they show through walls.
     */
    static void disableDepthTest() {
        // Writes to the shared static pipeline object through the mixin accessor, so the change
        // applies to everything that uses that pipeline, not only this class.
        var accessor = (RenderPipelineAccessor) class_10799.field_56833;
        accessor.jojobot$setDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST);
        accessor.jojobot$setWriteDepth(false);
    }

    /**
     * A block missing from the two flag maps counts as disabled, and a block missing from the two
     * color maps uses DEFAULT_COLOR.
     */
    private final Map<class_2248, Boolean> boxEnabled = new HashMap<>();
    private final Map<class_2248, Boolean> lineEnabled = new HashMap<>();
    private final Map<class_2248, Integer> boxColors = new HashMap<>();
    private final Map<class_2248, Integer> lineColors = new HashMap<>();
    /** Blocks that have box or tracer highlighting enabled. */
    private final Set<class_2248> trackedBlocks = new HashSet<>();

    /** Chunks waiting to be indexed. */
    private final Deque<class_1923> chunkQueue = new ArrayDeque<>();
    /** Mirrors chunkQueue for O(1) duplicate checks instead of a linear scan. */
    private final Set<class_1923> queuedChunks = new HashSet<>();
    /**
     * Chunks already indexed, including those with no matches, so queueChunk does not queue them
     * again on every scan; blockPositions holds only chunks with at least one match.
     */
    private final Set<class_1923> loadedChunks = new HashSet<>();
    /** Per-chunk block position index built directly from chunk data. */
    private final Map<class_1923, Map<class_2248, List<class_2338>>> blockPositions = new LinkedHashMap<>();
    /**
     * Compared by reference on each tick and event to detect a world switch, which triggers reset.
     */
    private class_638 lastWorld;
    /**
     * Countdown to the next scanNearbyChunks; reset sets it to 0 so a scan runs on the very next
     * tick.
     */
    private int tickCounter;
    /**
     * User multiplier for box edge width, kept in 1..MAX_LINE_WIDTH by setLineWidth.
     */
    private int lineWidth = 1;

    /**
     * Always turns the box on, but putIfAbsent turns the tracer on only if it was never set, so an
     * earlier explicit false is kept.
     */
    void enableBlock(class_2248 block) {
        boxEnabled.put(block, true);
        lineEnabled.putIfAbsent(block, true);
        updateTracking(block);
        ConfigManager.save();
    }

    /**
     * Leaves the tracer flag alone, so the block stays tracked if its tracer is still on.
     */
    void disableBox(class_2248 block) {
        setBoxEnabled(block, false);
    }

    void setBoxEnabled(class_2248 block, boolean value) {
        boxEnabled.put(block, value);
        updateTracking(block);
        ConfigManager.save();
    }

    void setLineEnabled(class_2248 block, boolean value) {
        lineEnabled.put(block, value);
        updateTracking(block);
        ConfigManager.save();
    }

    /**
     * A block is tracked if either flag is true. add and remove report whether the set changed,
     * and only then is the whole index dropped. The index holds only tracked blocks, so a new
     * block type needs every chunk indexed again, and a removed one would leave stale entries.
     */
    private void updateTracking(class_2248 block) {
        boolean tracked = boxEnabled.getOrDefault(block, false) || lineEnabled.getOrDefault(block, false);
        boolean changed = tracked ? trackedBlocks.add(block) : trackedBlocks.remove(block);
        if (changed) {
            reset();
        }
    }

    /**
     * Keeps only the low 24 bits, so 0xFF1A8CFF is stored as 0x1A8CFF. No reset is needed because
     * render reads the colors every frame.
     */
    void setBoxColor(class_2248 block, int color) {
        boxColors.put(block, color & 0x00FFFFFF);
        ConfigManager.save();
    }

    void setLineColor(class_2248 block, int color) {
        lineColors.put(block, color & 0x00FFFFFF);
        ConfigManager.save();
    }

    int getBoxColor(class_2248 block) {
        return boxColors.getOrDefault(block, DEFAULT_COLOR);
    }

    int getLineColor(class_2248 block) {
        return lineColors.getOrDefault(block, DEFAULT_COLOR);
    }

    boolean isBoxEnabled(class_2248 block) {
        return boxEnabled.getOrDefault(block, false);
    }

    boolean isLineEnabled(class_2248 block) {
        return lineEnabled.getOrDefault(block, false);
    }

    /**
     * Returns all blocks that have any setting configured.
     */
    Set<class_2248> getAllBlocks() {
        Set<class_2248> all = new HashSet<>();
        all.addAll(boxEnabled.keySet());
        all.addAll(lineEnabled.keySet());
        all.addAll(boxColors.keySet());
        all.addAll(lineColors.keySet());
        return all;
    }

    int getLineWidth() {
        return lineWidth;
    }

    void setLineWidth(int width) {
        // Clamps to 1..5: an input of 0 becomes 1, and 9 becomes 5.
        lineWidth = Math.max(1, Math.min(MAX_LINE_WIDTH, width));
        ConfigManager.save();
    }

    void onClientTick(class_310 client) {
        // With nothing tracked, no scanning or indexing runs, and the index stays as reset left
        // it.
        if (trackedBlocks.isEmpty() || client.field_1724 == null || client.field_1687 == null) return;

        if (lastWorld != client.field_1687) {
            reset();
            lastWorld = client.field_1687;
        }

        // Post-decrement: the check sees 10 down to 1 before it reaches 0 again, so a scan runs
        // every 11th tick.
        if (tickCounter-- <= 0) {
            tickCounter = CHECK_INTERVAL_TICKS;
            scanNearbyChunks(client);
        }

        // Stops after 16 chunks or once the deadline passes. The deadline is checked after each
        // chunk, so at least one chunk is always indexed per tick.
        long deadline = System.nanoTime() + TIME_BUDGET_NANOS;
        for (int i = 0; i < CHUNKS_PER_TICK; i++) {
            class_1923 cp = chunkQueue.poll();
            if (cp == null) break;
            // Keeps the mirror set equal to the deque's contents.
            queuedChunks.remove(cp);
            // Returns null when the client no longer holds this chunk, which the else branch
            // handles.
            var chunk = client.field_1687.method_2935().method_2857(cp.field_9181, cp.field_9180, class_2806.field_12803, false);
            if (chunk != null) {
                indexChunk(chunk);
                // Marks the chunk as indexed so the next ring scan skips it.
                loadedChunks.add(cp);
            } else {
                // The chunk is no longer loaded; drop its index.
                blockPositions.remove(cp);
                loadedChunks.remove(cp);
            }
            if (System.nanoTime() >= deadline) break;
        }
    }

    /**
     * Low-frequency reconciliation against the client's already-loaded chunks. It repairs
     * stale entries and picks up pre-loaded chunks while incremental packet events handle instant
     * highlighting.
     */
    private void scanNearbyChunks(class_310 client) {
        class_638 world = client.field_1687;
        // Center chunk is the one holding the player's block position. radius is a chunk count
        // taken from the client options, and every range test below is a square, not a circle.
        class_1923 center = new class_1923(client.field_1724.method_24515());
        int radius = client.field_1690.method_38521();

        // Drop indexed chunks that are out of range or no longer loaded.
        var iter = loadedChunks.iterator();
        while (iter.hasNext()) {
            class_1923 cp = iter.next();
            // Same three conditions as isChunkStale; each dropped chunk also loses its index entry
            // so nothing stale is drawn.
            if (Math.abs(cp.field_9181 - center.field_9181) > radius || Math.abs(cp.field_9180 - center.field_9180) > radius
                    || world.method_2935().method_2857(cp.field_9181, cp.field_9180, class_2806.field_12803, false) == null) {
                iter.remove();
                blockPositions.remove(cp);
            }
        }
        // Drop stale queue entries before rebuilding the search order.
        var qi = chunkQueue.iterator();
        while (qi.hasNext()) {
            class_1923 cp = qi.next();
            // Removes stale entries from both the deque and its mirror set so they stay equal.
            if (isChunkStale(world, center, radius, cp)) {
                qi.remove();
                queuedChunks.remove(cp);
            }
        }

        // Walks square rings outward from the center so nearer chunks are appended first. For r =
        // 1 around (0,0), the z = -1 and z = 1 rows cover x = -1..1, and the columns x = -1 and x
        // = 1 add only z = 0, giving 8 chunks. At r = 0 the second loop is empty and the guards
        // stop the center from being queued twice.
        for (int r = 0; r <= radius; r++) {
            for (int dx = center.field_9181 - r; dx <= center.field_9181 + r; dx++) {
                queueChunk(world, dx, center.field_9180 - r);
                if (r != 0) queueChunk(world, dx, center.field_9180 + r);
            }
            for (int dz = center.field_9180 - r + 1; dz < center.field_9180 + r; dz++) {
                queueChunk(world, center.field_9181 - r, dz);
                if (r != 0) queueChunk(world, center.field_9181 + r, dz);
            }
        }
    }

    /**
     * Same world-switch handling as onClientTick but without needing a player, for the event
     * hooks. It returns false when nothing is tracked or there is no world.
     */
    private boolean ensureWorld(class_310 client) {
        if (trackedBlocks.isEmpty() || client.field_1687 == null) return false;
        if (lastWorld != client.field_1687) {
            reset();
            lastWorld = client.field_1687;
        }
        return true;
    }

    /**
     * Builds the block position index for a single chunk. Iterates the chunk's sections
     * and records all block positions for each tracked block.
     */
    private void indexChunk(class_2818 chunk) {
        // Builds a fresh map and replaces the old entry, so blocks removed since the last pass
        // disappear.
        Map<class_2248, List<class_2338>> index = new HashMap<>();
        class_2826[] sections = chunk.method_12006();
        for (int si = 0; si < sections.length; si++) {
            class_2826 section = sections[si];
            // Sections that are null or report themselves empty cannot hold any tracked block.
            if (section == null || section.method_38292()) continue;
            // Skip sections that hold none of the tracked blocks.
            if (!section.method_19523(state -> trackedBlocks.contains(state.method_26204()))) continue;
            // Converts the section coordinate to a block Y; section -4 gives baseY -64.
            int baseY = chunk.method_31604(si) << 4;
            for (int x = 0; x < 16; x++) {
                for (int y = 0; y < 16; y++) {
                    for (int z = 0; z < 16; z++) {
                        class_2248 block = section.method_12254(x, y, z).method_26204();
                        if (trackedBlocks.contains(block)) {
                            // Positions are stored as absolute block coordinates: chunk start X or
                            // Z plus the local 0..15 offset.
                            index.computeIfAbsent(block, k -> new ArrayList<>())
                                    .add(new class_2338(chunk.method_12004().method_8326() + x, baseY + y, chunk.method_12004().method_8328() + z));
                        }
                    }
                }
            }
        }
        // A chunk with no matches is left out of blockPositions but still marked in loadedChunks,
        // so render skips it and scans do not requeue it.
        if (index.isEmpty()) blockPositions.remove(chunk.method_12004());
        else blockPositions.put(chunk.method_12004(), index);
    }

    /**
     * A newly loaded chunk is moved to the front of the queue instead of waiting for the next ring
     * scan.
     */
    void onChunkLoaded(class_310 client, int x, int z) {
        if (!ensureWorld(client)) {
            return;
        }
        prioritizeChunk(client.field_1687, new class_1923(x, z));
    }

    /**
     * Patches a chunk's index in place. If the chunk is not indexed yet, it is queued for a full
     * pass instead, because an index patched from one block would be incomplete.
     */
    void onBlockChanged(class_310 client, class_2338 position, class_2680 state) {
        if (!ensureWorld(client)) {
            return;
        }
        class_1923 chunkPosition = new class_1923(position);
        if (!loadedChunks.contains(chunkPosition)) {
            prioritizeChunk(client.field_1687, chunkPosition);
            return;
        }
        // The previous block type at this position is not known, so the position is removed from
        // every list in the chunk.
        Map<class_2248, List<class_2338>> index = blockPositions.get(chunkPosition);
        if (index != null) {
            for (var iterator = index.entrySet().iterator(); iterator.hasNext(); ) {
                var entry = iterator.next();
                entry.getValue().remove(position);
                // Empty lists and empty chunk maps are removed, so blockPositions never holds
                // either.
                if (entry.getValue().isEmpty()) {
                    iterator.remove();
                }
            }
            if (index.isEmpty()) {
                blockPositions.remove(chunkPosition);
                // Setting index to null makes the code below create a new map and put it back if
                // the new state is tracked.
                index = null;
            }
        }
        class_2248 block = state.method_26204();
        if (trackedBlocks.contains(block)) {
            if (index == null) {
                index = new HashMap<>();
                blockPositions.put(chunkPosition, index);
            }
            // Stores the result of method_10062 rather than the passed position object.
            index.computeIfAbsent(block, ignored -> new ArrayList<>()).add(position.method_10062());
        }
    }

    /**
     * Changes are applied in list order, so a later change to the same position overrides an
     * earlier one.
     */
    void onBlocksChanged(class_310 client, List<ChunkUpdateProfiler.BlockChange> changes) {
        for (ChunkUpdateProfiler.BlockChange change : changes) {
            onBlockChanged(client, change.position(), change.state());
        }
    }

    /**
     * Clears the chunk from all four structures; the deque removal is a linear scan.
     */
    void onChunkUnloaded(class_1923 position) {
        chunkQueue.remove(position);
        queuedChunks.remove(position);
        loadedChunks.remove(position);
        blockPositions.remove(position);
    }

    private void prioritizeChunk(class_638 world, class_1923 position) {
        // Does nothing if the client no longer has the chunk.
        if (world.method_2935().method_2857(position.field_9181, position.field_9180, class_2806.field_12803, false) == null) {
            return;
        }
        // Clearing the indexed mark and any existing queue entry prevents duplicates and forces a
        // full reindex. addFirst means the most recently prioritized chunk is processed first.
        loadedChunks.remove(position);
        if (queuedChunks.remove(position)) {
            chunkQueue.remove(position);
        }
        queuedChunks.add(position);
        chunkQueue.addFirst(position);
    }

    private void reset() {
        chunkQueue.clear();
        queuedChunks.clear();
        loadedChunks.clear();
        blockPositions.clear();
        // Zero makes the next onClientTick rescan at once.
        tickCounter = 0;
    }

    private static boolean isChunkStale(class_638 world, class_1923 center, int radius, class_1923 position) {
        return Math.abs(position.field_9181 - center.field_9181) > radius
                || Math.abs(position.field_9180 - center.field_9180) > radius
                || world.method_2935().method_2857(position.field_9181, position.field_9180, class_2806.field_12803, false) == null;
    }

    /**
     * Skips chunks that are already queued or indexed, and appends only those the client holds,
     * which keeps the ring scan's nearest-first order.
     */
    private void queueChunk(class_638 world, int x, int z) {
        class_1923 pos = new class_1923(x, z);
        if (queuedChunks.contains(pos) || loadedChunks.contains(pos)) return;
        // Only queue chunks the client currently has loaded.
        if (world.method_2935().method_2857(x, z, class_2806.field_12803, false) != null) {
            queuedChunks.add(pos);
            chunkQueue.addLast(pos);
        }
    }

    /**
     * Draws only when the consumers are an immediate buffer that can be flushed below. Vertex
     * positions are relative to the camera, and tracers start at the focus point for the current
     * tick delta.
     */
    void render(WorldRenderContext ctx) {
        var client = class_310.method_1551();
        if (GuiState.isOverlayHidden() || blockPositions.isEmpty() || client.field_1724 == null) return;
        if (!(ctx.consumers() instanceof class_4597.class_4598 imm)) return;

        class_243 camera = ctx.worldState().field_63082.field_63078;
        class_1921 layer = class_12249.method_76015();
        class_4588 cons = imm.method_73477(layer);
        class_243 tracerOrigin = CameraFocusProvider.getFocusPoint(ctx, client, client.method_61966().method_60637(false));

        // Render all enabled blocks.
        for (Map<class_2248, List<class_2338>> chunkIndex : blockPositions.values()) {
            for (Map.Entry<class_2248, List<class_2338>> entry : chunkIndex.entrySet()) {
                // Colors are split into channels once per block type, not once per position.
                class_2248 block = entry.getKey();
                boolean boxEn = boxEnabled.getOrDefault(block, false);
                boolean lineEn = lineEnabled.getOrDefault(block, false);
                int boxColor = getBoxColor(block);
                int lineColor = getLineColor(block);
                float boxRed = ColorUtils.red(boxColor);
                float boxGreen = ColorUtils.green(boxColor);
                float boxBlue = ColorUtils.blue(boxColor);
                float lineRed = ColorUtils.red(lineColor);
                float lineGreen = ColorUtils.green(lineColor);
                float lineBlue = ColorUtils.blue(lineColor);
                for (class_2338 pos : entry.getValue()) {
                    if (boxEn) drawBlockBox(cons, pos, camera, boxRed, boxGreen, boxBlue);
                    if (lineEn)
                        drawTracer(cons, tracerOrigin, new class_243(
                                        pos.method_10263() + 0.5 - camera.field_1352,
                                        pos.method_10264() + 0.5 - camera.field_1351,
                                        pos.method_10260() + 0.5 - camera.field_1350),
                                lineRed, lineGreen, lineBlue);
                }
            }
        }
        // Flushes the line layer so the batched vertices are drawn now.
        imm.method_22994(layer);
    }

    /**
     * Same drawing as the other render method, but with a different tracer start and with colors
     * split per position.
     */
    void render(RenderContext context) {
        class_310 client = class_310.method_1551();
        if (GuiState.isOverlayHidden() || blockPositions.isEmpty() || client.field_1724 == null) return;
        if (!(context.consumers() instanceof class_4597.class_4598 immediate)) return;

        class_243 camera = context.camera();
        class_1921 renderLayer = class_1921.method_23594();
        class_4588 buffer = immediate.method_73477(renderLayer);

        // Tracer start order: freecam position if active, otherwise the crosshair hit point,
        // otherwise 4 blocks ahead of the eye along the look direction; the last two are shifted
        // to be relative to the camera.
        class_243 tracerStart = Freecam.isActive()
                ? Freecam.getCameraPosition()
                : client.field_1765 != null
                ? client.field_1765.method_17784().method_1020(camera)
                : client.field_1724.method_33571().method_1019(client.field_1724.method_5828(1.0F).method_1021(4.0)).method_1020(camera);

        for (Map<class_2248, List<class_2338>> blockMap : blockPositions.values()) {
            for (Map.Entry<class_2248, List<class_2338>> entry : blockMap.entrySet()) {
                class_2248 block = entry.getKey();
                boolean drawOutline = boxEnabled.getOrDefault(block, false);
                boolean drawTracer = lineEnabled.getOrDefault(block, false);
                int outlineColor = getBoxColor(block);
                int tracerColor = getLineColor(block);

                for (class_2338 pos : entry.getValue()) {
                    if (drawOutline) drawBlockBox(buffer, pos, camera,
                            ColorUtils.red(outlineColor), ColorUtils.green(outlineColor), ColorUtils.blue(outlineColor));
                    if (drawTracer) drawTracer(
                            buffer, tracerStart,
                            new class_243(pos.method_10263() + 0.5 - camera.field_1352, pos.method_10264() + 0.5 - camera.field_1351, pos.method_10260() + 0.5 - camera.field_1350),
                            ColorUtils.red(tracerColor), ColorUtils.green(tracerColor), ColorUtils.blue(tracerColor)
                    );
                }
            }
        }

        immediate.method_22994(renderLayer);
    }

    /**
     * Draws a wireframe box around a single block position.
     */
    private void drawBlockBox(class_4588 cons, class_2338 pos, class_243 cam, float r, float g, float b) {
        // Distance from the camera to the block's center; the floor of 1 keeps the division below
        // finite and no larger than MAX_DISTANCE.
        double dx = pos.method_10263() + 0.5 - cam.field_1352;
        double dy = pos.method_10264() + 0.5 - cam.field_1351;
        double dz = pos.method_10260() + 0.5 - cam.field_1350;
        double dist = Math.max(Math.sqrt(dx * dx + dy * dy + dz * dz), 1.0);
        // At 128 blocks, 64 / 128 = 0.5, and with lineWidth 3 the edge width is 2 * 3 * 0.5 = 3.
        // This factor only sets width; vertex alpha stays 1.
        float alpha = (float) Math.max(MIN_ALPHA, Math.min(1.0, MAX_DISTANCE / dist));

        float width = Math.max(1.0f, LINE_WIDTH * lineWidth * alpha);

        // Corners are shifted by the camera position so vertices are camera-relative, and grown by
        // EPSILON.
        double minX = pos.method_10263() - EPSILON - cam.field_1352;
        double minY = pos.method_10264() - EPSILON - cam.field_1351;
        double minZ = pos.method_10260() - EPSILON - cam.field_1350;
        double maxX = pos.method_10263() + 1.0 + EPSILON - cam.field_1352;
        double maxY = pos.method_10264() + 1.0 + EPSILON - cam.field_1351;
        double maxZ = pos.method_10260() + 1.0 + EPSILON - cam.field_1350;

        // Each row picks min or max per coordinate: rows 1-4 outline the bottom face, rows 5-8 the
        // top face, rows 9-12 the vertical edges. Row {1,0,0,1,0,1} runs from (maxX,minY,minZ) to
        // (maxX,minY,maxZ).
        for (int[] edge : EDGE_TABLE) {
            drawLine(cons,
                    edge[0] == 0 ? minX : maxX, edge[1] == 0 ? minY : maxY, edge[2] == 0 ? minZ : maxZ,
                    edge[3] == 0 ? minX : maxX, edge[4] == 0 ? minY : maxY, edge[5] == 0 ? minZ : maxZ,
                    r, g, b, width);
        }
    }

    /**
     * Emits the two vertices of one edge, using the edge direction as the normal and {@code w}
     * as the line width.
     */
    private static void drawLine(class_4588 c,
                                 double x1, double y1, double z1,
                                 double x2, double y2, double z2,
                                 float r, float g, float b, float w) {
        double dx = x2 - x1, dy = y2 - y1, dz = z2 - z1;
        // A zero-length edge would divide by zero, but box edges are always at least 1.006 long.
        double inv = 1.0 / Math.sqrt(dx * dx + dy * dy + dz * dz);
        float nx = (float) (dx * inv), ny = (float) (dy * inv), nz = (float) (dz * inv);
        // Both vertices share the same color with alpha 1, the same normal and the same width.
        c.method_22912((float) x1, (float) y1, (float) z1).method_22915(r, g, b, 1f).method_22914(nx, ny, nz).method_75298(w);
        c.method_22912((float) x2, (float) y2, (float) z2).method_22915(r, g, b, 1f).method_22914(nx, ny, nz).method_75298(w);
    }

    /**
     * Draws a tracer line from {@code from} to {@code to}.
     */
    private static void drawTracer(class_4588 c, class_243 from, class_243 to, float r, float g, float b) {
        class_243 delta = to.method_1020(from);
        // Skips tracers shorter than 0.001 (squared length below 1e-6), whose direction could not
        // be normalized.
        if (delta.method_1027() < 1.0e-6) return;
        class_243 n = delta.method_1029();
        float nx = (float) n.field_1352, ny = (float) n.field_1351, nz = (float) n.field_1350;
        // Tracers use a fixed width of 2 and ignore lineWidth and distance.
        c.method_22912((float) from.field_1352, (float) from.field_1351, (float) from.field_1350).method_22915(r, g, b, 1f).method_22914(nx, ny, nz).method_75298(2f);
        c.method_22912((float) to.field_1352, (float) to.field_1351, (float) to.field_1350).method_22915(r, g, b, 1f).method_22914(nx, ny, nz).method_75298(2f);
    }

}
