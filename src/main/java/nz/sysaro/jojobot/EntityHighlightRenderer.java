package nz.sysaro.jojobot;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.minecraft.class_12249;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1542;
import net.minecraft.class_1792;
import net.minecraft.class_1921;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_742;

/**
 * Per-type box and tracer settings. Every setter persists through ConfigManager.save(). Types
 * never set read as off, using DEFAULT_COLOR.
 */
@Environment(EnvType.CLIENT)
final class EntityHighlightRenderer {
    /**
     * 24-bit RGB. Setters keep only the low 24 bits, so 0xFF112233 is stored as 0x112233.
     */
    static final int DEFAULT_COLOR = 0xFF4055;
    private static final float LINE_WIDTH = 2.5F;
    private static final double BOX_EXPAND = 0.04D;
    /**
     * The enabled and color fields also back the box settings for class_1299.field_6097, which the
     * box getters and setters redirect here.
     */
    private boolean enabled = true;
    private int color = DEFAULT_COLOR;
    private final Map<class_1299<?>, Boolean> entityBoxEnabled = new HashMap<>();
    private final Map<class_1299<?>, Integer> entityBoxColors = new HashMap<>();
    private final Map<class_1299<?>, Boolean> entityTracerEnabled = new HashMap<>();
    private final Map<class_1299<?>, Integer> entityTracerColors = new HashMap<>();
    private final Map<class_1299<?>, Boolean> aimBotTypes = new HashMap<>();
    private boolean autoAttack;
    private final Map<class_1792, Boolean> itemBoxEnabled = new HashMap<>();
    private final Map<class_1792, Boolean> itemTracerEnabled = new HashMap<>();

    boolean isEnabled() {
        return this.enabled;
    }

    void setEnabled(boolean enabled) {
        this.enabled = enabled;
        ConfigManager.save();
    }

    int getColor() {
        return this.color;
    }

    void setColor(int color) {
        this.color = color & 0xFFFFFF;
        ConfigManager.save();
    }

    void setEntityBoxEnabled(class_1299<?> type, boolean enabled) {
        if (type == class_1299.field_6097) {
            this.setEnabled(enabled);
            return;
        }
        this.entityBoxEnabled.put(type, enabled);
        ConfigManager.save();
    }

    boolean isEntityBoxEnabled(class_1299<?> type) {
        if (type == class_1299.field_6097) {
            return this.isEnabled();
        }
        return this.entityBoxEnabled.getOrDefault(type, false);
    }

    int getEntityBoxColor(class_1299<?> type) {
        if (type == class_1299.field_6097) {
            return this.getColor();
        }
        return this.entityBoxColors.getOrDefault(type, DEFAULT_COLOR);
    }

    void setEntityBoxColor(class_1299<?> type, int color) {
        if (type == class_1299.field_6097) {
            this.setColor(color);
            return;
        }
        this.entityBoxColors.put(type, color & 0xFFFFFF);
        ConfigManager.save();
    }

    /**
     * Tracer settings have no field_6097 redirect and always use the maps.
     */
    void setEntityTracerEnabled(class_1299<?> type, boolean enabled) {
        this.entityTracerEnabled.put(type, enabled);
        ConfigManager.save();
    }

    boolean isEntityTracerEnabled(class_1299<?> type) {
        return this.entityTracerEnabled.getOrDefault(type, false);
    }

    int getEntityTracerColor(class_1299<?> type) {
        return this.entityTracerColors.getOrDefault(type, DEFAULT_COLOR);
    }

    void setEntityTracerColor(class_1299<?> type, int color) {
        this.entityTracerColors.put(type, color & 0xFFFFFF);
        ConfigManager.save();
    }

    /**
     * Turning off the last enabled type also clears autoAttack, so it cannot stay set with
     * nothing to show.
     */
    void setAimBot(class_1299<?> type, boolean enabled) {
        this.aimBotTypes.put(type, enabled);
        if (!isAimBotEnabled()) {
            autoAttack = false;
        }
        ConfigManager.save();
    }

    boolean hasAimBot(class_1299<?> type) {
        return this.aimBotTypes.getOrDefault(type, false);
    }

    boolean isAimBotEnabled() {
        return this.aimBotTypes.values().stream().anyMatch(Boolean.TRUE::equals);
    }

    /**
     * Re-checks the map, so the result is false whenever no type is enabled, whatever autoAttack
     * holds.
     */
    boolean isAutoAttackEnabled() {
        return autoAttack && isAimBotEnabled();
    }

    /**
     * Can only become true while at least one type is enabled.
     */
    void setAutoAttackEnabled(boolean active) {
        autoAttack = active && isAimBotEnabled();
        ConfigManager.save();
    }

    /**
     * Returns a new set that merges keys from every map, including types stored as false or that
     * only have a color.
     */
    Set<class_1299<?>> getTrackedEntityTypes() {
        Set<class_1299<?>> tracked = new HashSet<>();
        tracked.addAll(this.entityBoxEnabled.keySet());
        tracked.addAll(this.entityBoxColors.keySet());
        tracked.addAll(this.entityTracerEnabled.keySet());
        tracked.addAll(this.entityTracerColors.keySet());
        tracked.addAll(this.aimBotTypes.keySet());
        return tracked;
    }

    void setItemBoxEnabled(class_1792 item, boolean enabled) {
        this.itemBoxEnabled.put(item, enabled);
        ConfigManager.save();
    }

    boolean isItemBoxEnabled(class_1792 item) {
        return this.itemBoxEnabled.getOrDefault(item, false);
    }

    void setItemTracerEnabled(class_1792 item, boolean enabled) {
        this.itemTracerEnabled.put(item, enabled);
        ConfigManager.save();
    }

    boolean isItemTracerEnabled(class_1792 item) {
        return this.itemTracerEnabled.getOrDefault(item, false);
    }

    Set<class_1792> getTrackedItems() {
        Set<class_1792> tracked = new HashSet<>();
        tracked.addAll(this.itemBoxEnabled.keySet());
        tracked.addAll(this.itemTracerEnabled.keySet());
        return tracked;
    }

    /**
     * Returns early when GuiState.isOverlayHidden() is true, when there is no player or world,
     * or when the consumers are not an immediate provider.
     */
    void render(WorldRenderContext context) {
        class_310 client = class_310.method_1551();
        if (GuiState.isOverlayHidden() || client.field_1724 == null || client.field_1687 == null || !(context.consumers() instanceof class_4597.class_4598 immediate)) {
            return;
        }

        float tickDelta = client.method_61966().method_60637(false);
        class_243 cameraPos = context.worldState().field_63082.field_63078;
        class_1921 renderLayer = class_12249.method_76015();
        class_4588 consumer = immediate.method_73477(renderLayer);
        class_243 focus = CameraFocusProvider.getFocusPoint(context, client, tickDelta);

        boolean drewAny = false;
        // Skips the local player and any entity flagged by method_31481 or failing method_5805.
        for (class_1297 entity : client.field_1687.method_18112()) {
            if (entity == client.field_1724 || entity.method_31481() || !entity.method_5805()) {
                continue;
            }

            class_1299<?> type = entity.method_5864();
            boolean boxEnabled;
            int boxColor;
            boolean tracerEnabled;
            int tracerColor;
            // Item entities are keyed by the item they hold and always use DEFAULT_COLOR.
            // class_742 entities take their box setting from the class-level enabled and color,
            // not the per-type map.
            if (entity instanceof class_1542 itemEntity) {
                class_1792 item = itemEntity.method_6983().method_7909();
                boxEnabled = this.isItemBoxEnabled(item);
                boxColor = DEFAULT_COLOR;
                tracerEnabled = this.isItemTracerEnabled(item);
                tracerColor = DEFAULT_COLOR;
            } else if (entity instanceof class_742) {
                boxEnabled = this.enabled;
                boxColor = this.color;
                tracerEnabled = this.isEntityTracerEnabled(type);
                tracerColor = this.getEntityTracerColor(type);
            } else {
                boxEnabled = this.isEntityBoxEnabled(type);
                boxColor = this.getEntityBoxColor(type);
                tracerEnabled = this.isEntityTracerEnabled(type);
                tracerColor = this.getEntityTracerColor(type);
            }

            if (!boxEnabled && !tracerEnabled) {
                continue;
            }

            // The box is shifted to the position interpolated at tickDelta, grown by 0.3 for items
            // or BOX_EXPAND otherwise, then offset by -cameraPos into camera-relative coordinates.
            class_243 lerpedPos = entity.method_30950(tickDelta);
            class_238 box = entity.method_5829().method_997(lerpedPos.method_1020(entity.method_73189()))
                .method_1014(entity instanceof class_1542 ? 0.3D : BOX_EXPAND)
                .method_997(cameraPos.method_1021(-1.0D));

            if (boxEnabled) {
                this.drawBox(consumer, box, boxColor);
            }

            if (tracerEnabled) {
                // The tracer runs from the camera focus point to the centre of the grown box.
                this.drawEdge(consumer, focus, new class_243((box.field_1323 + box.field_1320) * 0.5D, (box.field_1322 + box.field_1325) * 0.5D, (box.field_1321 + box.field_1324) * 0.5D), tracerColor);
            }

            drewAny = true;
        }

        // The layer is only submitted when at least one entity queued geometry.
        if (drewAny) {
            immediate.method_22994(renderLayer);
        }
    }

    /**
     * Twelve edges in order: four on the bottom face, four on the top face, then four vertical
     * edges.
     */
    private void drawBox(class_4588 consumer, class_238 box, int color) {
        this.drawEdge(consumer, v(box.field_1323, box.field_1322, box.field_1321), v(box.field_1320, box.field_1322, box.field_1321), color);
        this.drawEdge(consumer, v(box.field_1320, box.field_1322, box.field_1321), v(box.field_1320, box.field_1322, box.field_1324), color);
        this.drawEdge(consumer, v(box.field_1320, box.field_1322, box.field_1324), v(box.field_1323, box.field_1322, box.field_1324), color);
        this.drawEdge(consumer, v(box.field_1323, box.field_1322, box.field_1324), v(box.field_1323, box.field_1322, box.field_1321), color);
        this.drawEdge(consumer, v(box.field_1323, box.field_1325, box.field_1321), v(box.field_1320, box.field_1325, box.field_1321), color);
        this.drawEdge(consumer, v(box.field_1320, box.field_1325, box.field_1321), v(box.field_1320, box.field_1325, box.field_1324), color);
        this.drawEdge(consumer, v(box.field_1320, box.field_1325, box.field_1324), v(box.field_1323, box.field_1325, box.field_1324), color);
        this.drawEdge(consumer, v(box.field_1323, box.field_1325, box.field_1324), v(box.field_1323, box.field_1325, box.field_1321), color);
        this.drawEdge(consumer, v(box.field_1323, box.field_1322, box.field_1321), v(box.field_1323, box.field_1325, box.field_1321), color);
        this.drawEdge(consumer, v(box.field_1320, box.field_1322, box.field_1321), v(box.field_1320, box.field_1325, box.field_1321), color);
        this.drawEdge(consumer, v(box.field_1320, box.field_1322, box.field_1324), v(box.field_1320, box.field_1325, box.field_1324), color);
        this.drawEdge(consumer, v(box.field_1323, box.field_1322, box.field_1324), v(box.field_1323, box.field_1325, box.field_1324), color);
    }

    private static class_243 v(double x, double y, double z) {
        return new class_243(x, y, z);
    }

    private void drawEdge(class_4588 consumer, class_243 a, class_243 b, int color) {
        class_243 delta = b.method_1020(a);
        // Zero-length edges are skipped before normalizing.
        if (delta.method_1027() < 0.000001D) {
            return;
        }

        class_243 normal = delta.method_1029();
        consumer.method_22912((float) a.field_1352, (float) a.field_1351, (float) a.field_1350)
            .method_22915(ColorUtils.red(color), ColorUtils.green(color), ColorUtils.blue(color), 1.0F)
            .method_22914((float) normal.field_1352, (float) normal.field_1351, (float) normal.field_1350)
            .method_75298(LINE_WIDTH);
        consumer.method_22912((float) b.field_1352, (float) b.field_1351, (float) b.field_1350)
            .method_22915(ColorUtils.red(color), ColorUtils.green(color), ColorUtils.blue(color), 1.0F)
            .method_22914((float) normal.field_1352, (float) normal.field_1351, (float) normal.field_1350)
            .method_75298(LINE_WIDTH);
    }
}
