package nz.sysaro.jojobot;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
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

@Environment(EnvType.CLIENT)
final class PearlTrajectory {
	private static final int MAX_TICKS = 300;
	private static final double VELOCITY_SCALE = 1.5D;
	private static final double GRAVITY = 0.03D;
	private static final double AIR_DRAG = 0.99D;
	private static final double GROUND_DRAG = 0.8D;
	private static final double SIDE_OFFSET = 0.38D;
	private static final double FORWARD_OFFSET = 0.22D;
	private static final double HAND_HEIGHT = 0.28D;
	private static final double BOX_INSET = 0.004D;
	private static final float LINE_WIDTH = 2.5F;
	private static final float LINE_RED = 0.72F;
	private static final float LINE_GREEN = 0.25F;
	private static final float LINE_BLUE = 1.0F;
	private static final float LINE_ALPHA = 1.0F;
	private static final float BOX_RED = 0.10F;
	private static final float BOX_GREEN = 1.0F;
	private static final float BOX_BLUE = 0.25F;
	// Each row holds the start corner (x, y, z) and end corner (x, y, z) of a cube edge; 0 = min, 1 = max.
	private static final int[][] CUBE_EDGES = new int[][]{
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

	private PearlTrajectory() {
	}

	static void renderTrajectory(RenderContext renderContext) {
		class_310 minecraft = class_310.method_1551();
		class_746 player = minecraft.field_1724;
		class_638 level = minecraft.field_1687;
		// Only a buffer source can be flushed at the end, so other consumer types draw nothing.
		if (player == null
				|| level == null
				|| !(renderContext.consumers() instanceof class_4597.class_4598 bufferSource)) {
			return;
		}

		class_1799 pearlStack = findPearl(player);
		if (pearlStack.method_7960()) {
			return;
		}

		Trajectory trajectory = simulateTrajectory(level, player, player.method_36454(), player.method_36455());
		class_243 camera = renderContext.camera();
		class_1921 lineType = class_1921.method_23594();
		class_4588 lines = bufferSource.method_73477(lineType);
		class_2338 hitBlock = null;
		List<class_243> traceLine = trajectory.points();

		// Points are made camera-relative because the vertices are positioned relative to the
		// camera.
		for (int i = 1; i < traceLine.size(); i++) {
			drawLine(lines, traceLine.get(i - 1).method_1020(camera), traceLine.get(i).method_1020(camera));
		}

		if (trajectory.hit() instanceof class_3965 blockHit) {
			hitBlock = blockHit.method_17777().method_10062();
		}

		if (hitBlock != null) {
			drawBlockOutline(lines, hitBlock, camera);
		}

		bufferSource.method_22994(lineType);
	}

	/**
	 * Steps a throw from the player's current aim one tick at a time until something is hit, the
	 * path falls 32 blocks below the level's minimum height (method_31607), or MAX_TICKS (300)
	 * steps pass. The last case ends the line in mid-air.
	 */
	static Trajectory simulateTrajectory(class_638 level, class_746 player, float yaw, float pitch) {
		class_243 look = class_243.method_1030(pitch, yaw).method_1029();
		class_243 position = getThrowOrigin(player, look, yaw);
		class_243 knockback = player.method_60478();
		// Launch velocity is the look vector times 1.5 plus the player's own motion. Vertical
		// motion is added only when method_24828() is false.
		class_243 velocity = look.method_1021(VELOCITY_SCALE)
				.method_1031(knockback.field_1352, player.method_24828() ? 0.0D : knockback.field_1351, knockback.field_1350);

		// Throwaway entity that serves as the ray-cast source and the collision box for entity
		// checks. It is discarded with method_31472 before returning.
		class_1684 ghost = new class_1684(level, player, new class_1799(class_1802.field_8634));
		ghost.method_33574(position);

		List<class_243> points = new ArrayList<>();
		points.add(position);

		class_239 hit = null;
		for (int tick = 0; tick < MAX_TICKS; tick++) {
			// Gravity is added before drag is applied. From rest, the first step gives y = -0.03 *
			// 0.99 = -0.0297. Drag is 0.8 while the block at the position has a fluid tagged
			// field_15517, otherwise 0.99.
			velocity = velocity
					.method_1031(0.0D, -GRAVITY, 0.0D)
					.method_1021(level.method_8316(class_2338.method_49638(position)).method_15767(class_3486.field_15517) ? GROUND_DRAG : AIR_DRAG);
			class_243 nextPosition = position.method_1019(velocity);
			class_239 nearestHit = traceHit(level, player, ghost, position, nextPosition, velocity);
			// On a hit, the step is cut at the hit point so the line ends on the surface.
			if (nearestHit.method_17783() != class_239.class_240.field_1333) {
				nextPosition = nearestHit.method_17784();
				hit = nearestHit;
			}

			points.add(nextPosition);
			position = nextPosition;
			ghost.method_33574(position);

			if (hit != null || position.field_1351 < level.method_31607() - 32.0D) {
				break;
			}
		}

		ghost.method_31472();
		// The returned point list cannot be modified.
		return new Trajectory(List.copyOf(points), hit);
	}

	/**
	 * Origin is the eye position shifted 0.38 sideways, 0.22 along the look vector and 0.28 down.
	 * At yaw 0 the sideways vector is (-1, 0, 0).
	 */
	private static class_243 getThrowOrigin(class_746 player, class_243 look, float yaw) {
		double yawRadians = Math.toRadians(yaw);
		class_243 right = new class_243(-Math.cos(yawRadians), 0.0D, -Math.sin(yawRadians));
		return player.method_33571()
				.method_1019(right.method_1021(SIDE_OFFSET))
				.method_1019(look.method_1021(FORWARD_OFFSET))
				.method_1031(0.0D, -HAND_HEIGHT, 0.0D);
	}

	/**
	 * Main hand is checked first. If neither hand holds the pearl item, the empty stack is
	 * returned and nothing is drawn.
	 */
	private static class_1799 findPearl(class_746 player) {
		if (player.method_6047().method_31574(class_1802.field_8634)) {
			return player.method_6047();
		}
		return player.method_6079().method_31574(class_1802.field_8634)
				? player.method_6079()
				: class_1799.field_8037;
	}

	private static class_239 traceHit(
			class_638 level,
			class_746 player,
			class_1684 ghost,
			class_243 position,
			class_243 nextPosition,
			class_243 movement
	) {
		class_3965 blockHit = level.method_17742(new class_3959(
				position,
				nextPosition,
				class_3959.class_3960.field_17558,
				class_3959.class_242.field_1348,
				ghost
		));
		// The entity search ends where a block was hit, so an entity behind the wall is not
		// reported.
		class_243 traceEnd = blockHit.method_17783() == class_239.class_240.field_1333 ? nextPosition : blockHit.method_17784();
		// The ghost is set to the start of the step with this step's movement, so its box can be
		// stretched along the path.
		ghost.method_33574(position);
		ghost.method_18799(movement);
		Predicate<class_1297> canHit =
				entity -> entity != player && entity.method_5863() && !entity.method_7325();
		class_3966 entityHit = class_1675.method_18077(
				level,
				ghost,
				position,
				traceEnd,
				ghost.method_5829().method_18804(movement).method_1014(1.0D),
				canHit
		);
		// An entity hit takes priority over a block hit in the same step.
		return entityHit != null ? entityHit : blockHit;
	}

	private static void drawLine(class_4588 buffer, class_243 start, class_243 end) {
		drawSegment(buffer, start, end, LINE_RED, LINE_GREEN, LINE_BLUE, LINE_WIDTH);
	}

	private static void drawSegment(
			class_4588 buffer,
			class_243 start,
			class_243 end,
			float red,
			float green,
			float blue,
			float width
	) {
		class_243 difference = end.method_1020(start);
		// Zero-length segments are skipped because their direction cannot be normalized.
		if (difference.method_1027() < 1.0E-6D) {
			return;
		}

		class_243 normal = difference.method_1029();
		buffer.method_22912((float) start.field_1352, (float) start.field_1351, (float) start.field_1350)
				.method_22915(red, green, blue, LINE_ALPHA)
				.method_22914((float) normal.field_1352, (float) normal.field_1351, (float) normal.field_1350);
		buffer.method_22912((float) end.field_1352, (float) end.field_1351, (float) end.field_1350)
				.method_22915(red, green, blue, LINE_ALPHA)
				.method_22914((float) normal.field_1352, (float) normal.field_1351, (float) normal.field_1350);
	}

	/**
	 * Min corners are moved down and max corners up by BOX_INSET, so the outline sits 0.004
	 * outside each block face.
	 */
	private static void drawBlockOutline(class_4588 buffer, class_2338 blockPos, class_243 camera) {
		double minX = blockPos.method_10263() - BOX_INSET - camera.field_1352;
		double minY = blockPos.method_10264() - BOX_INSET - camera.field_1351;
		double minZ = blockPos.method_10260() - BOX_INSET - camera.field_1350;
		double maxX = blockPos.method_10263() + 1.0D + BOX_INSET - camera.field_1352;
		double maxY = blockPos.method_10264() + 1.0D + BOX_INSET - camera.field_1351;
		double maxZ = blockPos.method_10260() + 1.0D + BOX_INSET - camera.field_1350;

		for (int[] edge : CUBE_EDGES) {
			drawSegment(
					buffer,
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
