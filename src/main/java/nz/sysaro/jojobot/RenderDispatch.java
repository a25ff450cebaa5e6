/*
 * Holds the renderers passed to init, and once per frame builds a single RenderContext from the
 * vertex consumers and the camera position, then hands it to each renderer in a fixed order. Until
 * init runs, or while the client has no world or player, render draws nothing.
 */
package nz.sysaro.jojobot;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_4597;

/**
 * Fans the world render out to the per-frame renderers.
 */
@Environment(EnvType.CLIENT)
public final class RenderDispatch {
    private RenderDispatch() {}

    private static AutoBot bot;
    private static BlockHighlighter highlighter;
    private static ChunkScanner baseFinder;
    private static EntityHighlights overlay;

    static void init(AutoBot bot, BlockHighlighter highlighter, ChunkScanner baseFinder, EntityHighlights overlay) {
        RenderDispatch.bot = bot;
        RenderDispatch.highlighter = highlighter;
        RenderDispatch.baseFinder = baseFinder;
        RenderDispatch.overlay = overlay;
    }

    /**
     * Called once per frame with the world's vertex consumers; all renderers share
     * them together with the camera position.
     */
    public static void render(class_4597.class_4598 consumers) {
        class_310 client = class_310.method_1551();
        // Only bot is checked for null, so init must set all four renderers together.
        if (client.field_1687 == null || client.field_1724 == null || bot == null) {
            return;
        }

        RenderContext rc = new RenderContext(consumers, client.field_1773.method_19418().method_19326());
        PathRenderer.render(rc, bot);
        highlighter.render(rc);
        baseFinder.render(rc);
        overlay.render(rc);
        PearlTrajectory.renderTrajectory(rc);
    }
}
