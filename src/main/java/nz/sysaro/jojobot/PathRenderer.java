package nz.sysaro.jojobot;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.minecraft.class_1921;
import net.minecraft.class_12249;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4588;
import net.minecraft.class_4597;

/**
 * Draws the bot's pending path as a line from the player's feet through the
 * remaining waypoints of {@link AutoBot#getWaypoints()}.
 */
@Environment(EnvType.CLIENT)
final class PathRenderer {
	private static final float PATH_RED = 0.1F;
	private static final float PATH_GREEN = 0.45F;
	private static final float PATH_BLUE = 1.0F;
	private static final float PATH_ALPHA = 1.0F;
	private static final float LINE_WIDTH = 2.0F;
	private static final double Y_OFFSET = 0.06;

	private PathRenderer() {
	}

	static void renderPath(WorldRenderContext context, AutoBot pathBot) {
		class_310 client = class_310.method_1551();
		class_4597 queue = context.consumers();
		if (client.field_1724 == null || queue == null) {
			return;
		}
		List<class_243> path = pathBot.getWaypoints();
		if (path.isEmpty()) {
			return;
		}
		// Points are drawn relative to the camera position, so each is offset by it before
		// emitting vertices.
		class_243 camera = context.worldState().field_63082.field_63078;
		// The line starts at method_73189 of field_1724, not at the first path point. Every point
		// is raised by Y_OFFSET.
		class_243 previous = client.field_1724.method_73189().method_1031(0.0, Y_OFFSET, 0.0);
		class_4588 buffer = queue.method_73477(class_12249.method_76015());
		for (class_243 next : path) {
			next = next.method_1031(0.0, Y_OFFSET, 0.0);
			drawSegment(buffer, previous.method_1020(camera), next.method_1020(camera));
			previous = next;
		}
	}

	static void render(RenderContext context, AutoBot bot) {
		class_310 client = class_310.method_1551();
		class_4597 consumers = context.consumers();
		if (client.field_1724 == null || consumers == null) {
			return;
		}

		List<class_243> waypoints = bot.getWaypoints();
		if (waypoints.isEmpty()) {
			return;
		}

		class_243 camera = context.camera();

		// Chain the pending route as line segments starting from the player's current position.
		class_243 previous = client.field_1724.method_73189().method_1031(0, Y_OFFSET, 0);
		class_4588 lines = consumers.method_73477(class_1921.method_23594());
		for (class_243 waypoint : waypoints) {
			class_243 next = waypoint.method_1031(0, Y_OFFSET, 0);
			addSegment(lines, previous.method_1020(camera), next.method_1020(camera));
			previous = next;
		}
	}

	/**
	 * Emits one line segment: both endpoints carry the segment direction as their normal.
	 */
	private static void addSegment(class_4588 lines, class_243 from, class_243 to) {
		class_243 direction = to.method_1020(from).method_1029();
		lines.method_22912((float) from.field_1352, (float) from.field_1351, (float) from.field_1350)
				.method_22915(PATH_RED, PATH_GREEN, PATH_BLUE, PATH_ALPHA)
				.method_22914((float) direction.field_1352, (float) direction.field_1351, (float) direction.field_1350);
		lines.method_22912((float) to.field_1352, (float) to.field_1351, (float) to.field_1350)
				.method_22915(PATH_RED, PATH_GREEN, PATH_BLUE, PATH_ALPHA)
				.method_22914((float) direction.field_1352, (float) direction.field_1351, (float) direction.field_1350);
	}

	private static void drawSegment(class_4588 buffer, class_243 from, class_243 to) {
		// Both vertices of a segment share the normalised from-to direction as their normal.
		class_243 normal = to.method_1020(from).method_1029();
		buffer.method_22912((float) from.field_1352, (float) from.field_1351, (float) from.field_1350).method_22915(PATH_RED, PATH_GREEN, PATH_BLUE, PATH_ALPHA).method_22914((float) normal.field_1352, (float) normal.field_1351, (float) normal.field_1350).method_75298(LINE_WIDTH);
		buffer.method_22912((float) to.field_1352, (float) to.field_1351, (float) to.field_1350).method_22915(PATH_RED, PATH_GREEN, PATH_BLUE, PATH_ALPHA).method_22914((float) normal.field_1352, (float) normal.field_1351, (float) normal.field_1350).method_75298(LINE_WIDTH);
	}
}
