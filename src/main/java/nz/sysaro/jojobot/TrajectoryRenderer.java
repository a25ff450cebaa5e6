package nz.sysaro.jojobot;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.minecraft.class_12249;
import net.minecraft.class_1675;
import net.minecraft.class_1684;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1921;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3486;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_3966;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_638;
import net.minecraft.class_746;

/**
 * Client-only preview of a held pearl's path, drawn as connected segments, plus an outline on the
 * block where the path ends.
 */
@Environment(EnvType.CLIENT)
final class TrajectoryRenderer {
    /**
     * Upper bound on simulated steps. The loop also stops early on a hit, or once the path drops
     * 32 below the world's minimum height.
     */
    private static final int MAX_STEPS = 300;
    private static final double LAUNCH_SPEED = 1.5D;
    /**
     * Each step subtracts GRAVITY from vertical motion first and then scales the whole motion by
     * the drag. Starting from rest, step one gives -0.03 * 0.99 = -0.0297.
     */
    private static final double GRAVITY = 0.03D;
    private static final double AIR_DRAG = 0.99D;
    private static final double WATER_DRAG = 0.8D;
    private static final double SIDE_OFFSET = 0.38D;
    private static final double FORWARD_OFFSET = 0.22D;
    private static final double HEIGHT_OFFSET = 0.28D;
    /**
     * Pushes the outline just outside the block faces, so a block at x = 5 spans 4.996 to 6.004.
     */
    private static final double BOX_EXPAND = 0.004D;
    private static final float LINE_WIDTH = 2.5F;
    private static final float LINE_RED = 0.72F;
    private static final float LINE_GREEN = 0.25F;
    private static final float LINE_BLUE = 1.0F;
    private static final float LINE_ALPHA = 1.0F;
    private static final float BOX_RED = 0.1F;
    private static final float BOX_GREEN = 1.0F;
    private static final float BOX_BLUE = 0.25F;
    // Each row holds the min/max flags (x, y, z) of an edge's two corners.
    private static final int[][] BOX_EDGES = new int[][] {
        {0, 0, 0, 1, 0, 0},
        {1, 0, 0, 1, 0, 1},
        {1, 0, 1, 0, 0, 1},
        {0, 0, 1, 0, 0, 0},
        {0, 1, 0, 1, 1, 0},
        {1, 1, 0, 1, 1, 1},
        {1, 1, 1, 0, 1, 1},
        {0, 1, 1, 0, 1, 0},
        {0, 0, 0, 0, 1, 0},
        {1, 0, 0, 1, 1, 0},
        {1, 0, 1, 1, 1, 1},
        {0, 0, 1, 0, 1, 1}
    };

    private TrajectoryRenderer() {
    }

    /**
     * Draws nothing unless a player, a world and an immediate consumer provider all exist and
     * either hand holds a pearl.
     */
    static void render(WorldRenderContext context) {
        class_310 client = class_310.method_1551();
        class_746 player = client.field_1724;
        class_638 world = client.field_1687;
        if (player != null && world != null && context.consumers() instanceof class_4597.class_4598 immediate) {
            class_1799 stack = getHeldPearl(player);
            if (stack.method_7960()) {
                return;
            }
            Trajectory trajectory = computeTrajectory(world, player, player.method_36454(), player.method_36455());
            class_243 cameraPos = context.worldState().field_63082.field_63078;
            class_1921 renderLayer = class_12249.method_76668();
            class_4588 consumer = immediate.method_73477(renderLayer);
            class_2338 hitPos = null;

            List<class_243> points = trajectory.points();
            // Starts at 1 so each segment joins a point to the one before it. A path with a single
            // point draws no line.
            for (int i = 1; i < points.size(); i++) {
                drawLine(consumer, points.get(i - 1).method_1020(cameraPos), points.get(i).method_1020(cameraPos));
            }

            // Only block hits get an outline. An entity hit just ends the line.
            if (trajectory.hit() instanceof class_3965 blockHit) {
                hitPos = blockHit.method_17777().method_10062();
            }

            if (hitPos != null) {
                drawBlockOutline(consumer, hitPos, cameraPos);
            }

            // Issued once, after every segment and the outline have been queued on the same
            // consumer.
            immediate.method_22994(renderLayer);
        }
    }

    /**
     * Simulates the throw step by step. The scratch projectile only serves as context for the
     * block and entity traces. The point list returned is immutable, and hit stays null if nothing
     * was struck before the loop ended.
     */
    static Trajectory computeTrajectory(class_638 world, class_746 player, float yaw, float pitch) {
        class_243 look = class_243.method_1030(pitch, yaw).method_1029();
        class_243 pos = getLaunchOrigin(player, look, yaw);
        class_243 playerVel = player.method_60478();
        // Launch motion is the look direction at LAUNCH_SPEED plus the player's own velocity. The
        // vertical part of that velocity is left out while method_24828 reports true.
        class_243 motion = look.method_1021(LAUNCH_SPEED)
            .method_1031(playerVel.field_1352, player.method_24828() ? 0.0D : playerVel.field_1351, playerVel.field_1350);
        class_1684 projectile = new class_1684(world, player, new class_1799(class_1802.field_8634));
        projectile.method_33574(pos);

        List<class_243> points = new ArrayList<>();
        points.add(pos);
        class_239 hit = null;

        for (int i = 0; i < MAX_STEPS; i++) {
            motion = motion.method_1031(0.0D, -GRAVITY, 0.0D)
                .method_1021(world.method_8316(class_2338.method_49638(pos)).method_15767(class_3486.field_15517)
                    ? WATER_DRAG
                    : AIR_DRAG);
            class_243 next = pos.method_1019(motion);
            class_239 stepHit = traceStep(world, player, projectile, pos, next, motion);
            // On a hit the step is cut short at the hit location, so the line ends there instead
            // of at the full step.
            if (stepHit.method_17783() != class_239.class_240.field_1333) {
                next = stepHit.method_17784();
                hit = stepHit;
            }

            // Added before the break check, so the final segment still reaches the hit point.
            points.add(next);
            pos = next;
            projectile.method_33574(pos);
            if (hit != null || pos.field_1351 < world.method_31607() - 32.0D) {
                break;
            }
        }

        // Runs after the loop whichever condition ended it.
        projectile.method_31472();
        return new Trajectory(List.copyOf(points), hit);
    }

    /**
     * Moves the start sideways by SIDE_OFFSET at right angles to the yaw, forward by
     * FORWARD_OFFSET along the look, and down by HEIGHT_OFFSET. At yaw 0 the side vector is (-1,
     * 0, 0).
     */
    private static class_243 getLaunchOrigin(class_746 player, class_243 direction, float yaw) {
        double yawRad = Math.toRadians(yaw);
        class_243 side = new class_243(-Math.cos(yawRad), 0.0D, -Math.sin(yawRad));
        return player.method_33571()
            .method_1019(side.method_1021(SIDE_OFFSET))
            .method_1019(direction.method_1021(FORWARD_OFFSET))
            .method_1031(0.0D, -HEIGHT_OFFSET, 0.0D);
    }

    /**
     * The main-hand slot is checked first. If neither hand holds a pearl, it returns
     * class_1799.field_8037.
     */
    private static class_1799 getHeldPearl(class_746 player) {
        if (player.method_6047().method_31574(class_1802.field_8634)) {
            return player.method_6047();
        }
        if (player.method_6079().method_31574(class_1802.field_8634)) {
            return player.method_6079();
        }
        return class_1799.field_8037;
    }

    /**
     * Traces blocks first. The entity search only covers the segment up to a block hit, so
     * entities past that point are not reported.
     */
    private static class_239 traceStep(class_638 world, class_746 player, class_1684 projectile, class_243 from, class_243 to, class_243 motion) {
        class_3965 blockHit = world.method_17742(new class_3959(
            from,
            to,
            class_3959.class_3960.field_17558,
            class_3959.class_242.field_1348,
            projectile
        ));
        class_243 end = blockHit.method_17783() == class_239.class_240.field_1333 ? to : blockHit.method_17784();

        // Position and motion are set on the projectile before the entity search, and the search
        // box is its box stretched by the motion and grown by 1.0.
        projectile.method_33574(from);
        projectile.method_18799(motion);
        class_3966 entityHit = class_1675.method_18077(
            world,
            projectile,
            from,
            end,
            projectile.method_5829().method_18804(motion).method_1014(1.0D),
            candidate -> candidate != player && candidate.method_5863() && !candidate.method_7325()
        );

        // If both exist the entity hit wins, because it lies on the shortened segment in front of
        // the block.
        return entityHit != null ? entityHit : blockHit;
    }

    private static void drawLine(class_4588 consumer, class_243 a, class_243 b) {
        drawSegment(consumer, a, b, LINE_RED, LINE_GREEN, LINE_BLUE, LINE_WIDTH);
    }

    private static void drawSegment(class_4588 consumer, class_243 a, class_243 b, float red, float green, float blue, float width) {
        class_243 delta = b.method_1020(a);
        // Near-zero segments are skipped before normalizing, since their direction is undefined.
        if (delta.method_1027() < 0.000001D) {
            return;
        }

        class_243 normal = delta.method_1029();
        consumer.method_22912((float) a.field_1352, (float) a.field_1351, (float) a.field_1350)
            .method_22915(red, green, blue, LINE_ALPHA)
            .method_22914((float) normal.field_1352, (float) normal.field_1351, (float) normal.field_1350)
            .method_75298(width);
        consumer.method_22912((float) b.field_1352, (float) b.field_1351, (float) b.field_1350)
            .method_22915(red, green, blue, LINE_ALPHA)
            .method_22914((float) normal.field_1352, (float) normal.field_1351, (float) normal.field_1350)
            .method_75298(width);
    }

    private static void drawBlockOutline(class_4588 consumer, class_2338 pos, class_243 cameraPos) {
        double minX = pos.method_10263() - BOX_EXPAND - cameraPos.field_1352;
        double minY = pos.method_10264() - BOX_EXPAND - cameraPos.field_1351;
        double minZ = pos.method_10260() - BOX_EXPAND - cameraPos.field_1350;
        double maxX = pos.method_10263() + 1.0D + BOX_EXPAND - cameraPos.field_1352;
        double maxY = pos.method_10264() + 1.0D + BOX_EXPAND - cameraPos.field_1351;
        double maxZ = pos.method_10260() + 1.0D + BOX_EXPAND - cameraPos.field_1350;

        // For each axis, a 0 in the row picks the min coordinate and a 1 picks the max.
        for (int[] edge : BOX_EDGES) {
            drawSegment(
                consumer,
                new class_243(edge[0] == 0 ? minX : maxX, edge[1] == 0 ? minY : maxY, edge[2] == 0 ? minZ : maxZ),
                new class_243(edge[3] == 0 ? minX : maxX, edge[4] == 0 ? minY : maxY, edge[5] == 0 ? minZ : maxZ),
                BOX_RED,
                BOX_GREEN,
                BOX_BLUE,
                3.0F
            );
        }
    }

    @Environment(EnvType.CLIENT)
    record Trajectory(List<class_243> points, class_239 hit) {
    }
}
