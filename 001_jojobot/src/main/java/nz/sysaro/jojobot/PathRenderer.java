package nz.sysaro.jojobot;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1921;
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
    private PathRenderer() {}

    // Line colour.
    private static final float colorRed = 0.10f;
    private static final float colorGreen = 0.45f;
    private static final float colorBlue = 1.00f;
    private static final float colorAlpha = 1.0f;

    private static final float lineWidth = 2.0f;
    private static final double heightOffset = 0.06;    // lift the line a hair above the ground/player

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
        class_243 previous = client.field_1724.method_73189().method_1031(0, heightOffset, 0);
        class_4588 lines = consumers.method_73477(class_1921.method_23594());
        for (class_243 waypoint : waypoints) {
            class_243 next = waypoint.method_1031(0, heightOffset, 0);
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
                .method_22915(colorRed, colorGreen, colorBlue, colorAlpha)
                .method_22914((float) direction.field_1352, (float) direction.field_1351, (float) direction.field_1350);
        lines.method_22912((float) to.field_1352, (float) to.field_1351, (float) to.field_1350)
                .method_22915(colorRed, colorGreen, colorBlue, colorAlpha)
                .method_22914((float) direction.field_1352, (float) direction.field_1351, (float) direction.field_1350);
    }
}
