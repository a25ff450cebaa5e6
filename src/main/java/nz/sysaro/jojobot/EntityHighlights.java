/*
 * Stores highlight settings per entity type, per item and globally, and draws outline boxes and
 * tracer lines for matching entities in each render pass. Every setter writes into the maps or
 * global fields and then calls ConfigManager.save, and render reads the same state back through
 * the getters. For each entity, render chooses flags and colors by kind, builds a camera-relative
 * box, and passes its edges and tracer to drawEdge. All geometry goes into one vertex consumer,
 * which is flushed at the end.
 */
package nz.sysaro.jojobot;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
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
 * Runs only on the client. Each setter saves straight away, so changing several settings in a row
 * triggers one save per call.
 */
@Environment(EnvType.CLIENT)
final class EntityHighlights {
	/**
	 * This color is used for any type with no stored box or tracer color, and for every class_1542
	 * highlight.
	 */
	static final int DEFAULT_COLOR = 0xFF4055;
	private static final float OUTLINE_WIDTH = 2.5F;
	/**
	 * This is the growth that render applies to boxes of entities other than class_1542; those use
	 * 0.30 instead.
	 */
	private static final double ENTITY_PADDING = 0.04D;

	/**
	 * The global flag and color have two uses: render reads them directly for class_742 boxes, and
	 * the per-type accessors route field_6097 to them.
	 */
	private boolean enabled = true;
	private int color = DEFAULT_COLOR;
	/**
	 * In each per-type map, a missing key reads as false or DEFAULT_COLOR. The color setters store
	 * values with the alpha bits masked off.
	 */
	private final Map<class_1299<?>, Boolean> boxEnabled = new HashMap<>();
	private final Map<class_1299<?>, Integer> boxColor = new HashMap<>();
	private final Map<class_1299<?>, Boolean> tracerEnabled = new HashMap<>();
	private final Map<class_1299<?>, Integer> tracerColor = new HashMap<>();
	private final Map<class_1299<?>, Boolean> selected = new HashMap<>();
	private boolean selectedOnly;
	/**
	 * These per-item flags apply only to class_1542 entities in render, and their color is always
	 * DEFAULT_COLOR.
	 */
	private final Map<class_1792, Boolean> itemBox = new HashMap<>();
	private final Map<class_1792, Boolean> itemTracer = new HashMap<>();

	boolean isEnabled() {
		return enabled;
	}

	void setEnabled(boolean enabled) {
		this.enabled = enabled;
		ConfigManager.save();
	}

	int getColor() {
		return color;
	}

	void setColor(int color) {
		// Alpha bits are dropped. For example, 0xFF112233 is stored as 0x112233.
		this.color = color & 0xFFFFFF;
		ConfigManager.save();
	}

	void setBox(class_1299<?> type, boolean value) {
		// Box settings for field_6097 go to the global enabled flag and color, so that type is
		// never stored in boxEnabled through this setter. Tracer setters have no such routing.
		if (type == class_1299.field_6097) {
			setEnabled(value);
			return;
		}
		boxEnabled.put(type, value);
		ConfigManager.save();
	}

	/**
	 * field_6097 reads the global flag, matching the routing in setBox, so any boxEnabled entry
	 * for that type is never consulted.
	 */
	boolean isBox(class_1299<?> type) {
		if (type == class_1299.field_6097) {
			return isEnabled();
		}
		return boxEnabled.getOrDefault(type, false);
	}

	int getBoxColor(class_1299<?> type) {
		if (type == class_1299.field_6097) {
			return getColor();
		}
		return boxColor.getOrDefault(type, DEFAULT_COLOR);
	}

	/**
	 * As in setBox, field_6097 is redirected to the global color. Every other type is masked to 24
	 * bits, the same way setColor masks.
	 */
	void setBoxColor(class_1299<?> type, int value) {
		if (type == class_1299.field_6097) {
			setColor(value);
			return;
		}
		boxColor.put(type, value & 0xFFFFFF);
		ConfigManager.save();
	}

	/**
	 * No routing applies here, so field_6097 tracers are kept in tracerEnabled like those of any
	 * other type.
	 */
	void setTracer(class_1299<?> type, boolean value) {
		tracerEnabled.put(type, value);
		ConfigManager.save();
	}

	boolean isTracer(class_1299<?> type) {
		return tracerEnabled.getOrDefault(type, false);
	}

	int getTracerColor(class_1299<?> type) {
		return tracerColor.getOrDefault(type, DEFAULT_COLOR);
	}

	void setTracerColor(class_1299<?> type, int value) {
		tracerColor.put(type, value & 0xFFFFFF);
		ConfigManager.save();
	}

	/**
	 * Clearing the last selected type also clears selectedOnly, so it cannot stay on with nothing
	 * selected.
	 */
	void setSelected(class_1299<?> type, boolean value) {
		selected.put(type, value);
		if (!hasSelected()) {
			selectedOnly = false;
		}
		ConfigManager.save();
	}

	boolean isSelected(class_1299<?> type) {
		return selected.getOrDefault(type, false);
	}

	boolean hasSelected() {
		// A key whose value is false counts as unselected. After every type has been cleared, the
		// keys remain in the map but this returns false.
		return selected.values().stream().anyMatch(Boolean.TRUE::equals);
	}

	boolean isSelectedOnly() {
		// Also checked on read, in case selections were emptied some other way.
		return selectedOnly && hasSelected();
	}

	void setSelectedOnly(boolean selectedOnly) {
		// While nothing is selected, a request to turn this on is stored as false.
		this.selectedOnly = selectedOnly && hasSelected();
		ConfigManager.save();
	}

	/**
	 * Union of the keys in every per-type map, including types set to false or given only a color.
	 */
	Set<class_1299<?>> getTrackedTypes() {
		Set<class_1299<?>> types = new HashSet<>();
		types.addAll(boxEnabled.keySet());
		types.addAll(boxColor.keySet());
		types.addAll(tracerEnabled.keySet());
		types.addAll(tracerColor.keySet());
		types.addAll(selected.keySet());
		return types;
	}

	void setItemBox(class_1792 item, boolean value) {
		itemBox.put(item, value);
		ConfigManager.save();
	}

	boolean isItemBox(class_1792 item) {
		return itemBox.getOrDefault(item, false);
	}

	void setItemTracer(class_1792 item, boolean value) {
		itemTracer.put(item, value);
		ConfigManager.save();
	}

	boolean isItemTracer(class_1792 item) {
		return itemTracer.getOrDefault(item, false);
	}

	/**
	 * Contains the keys of both item maps, including items whose flags were set back to false.
	 */
	Set<class_1792> getTrackedItems() {
		Set<class_1792> items = new HashSet<>();
		items.addAll(itemBox.keySet());
		items.addAll(itemTracer.keySet());
		return items;
	}

	/**
	 * Draws highlights for the current frame. Settings are read live on each call, so a change
	 * shows up on the next frame.
	 */
	void render(RenderContext renderContext) {
		class_310 minecraft = class_310.method_1551();
		// The frame is skipped if the GUI is hidden, if field_1724 or field_1687 is null, or if
		// the consumers are not a class_4598. The buffers binding is needed later, both for
		// method_73477 and for the flush.
		if (GuiState.isHidden() || minecraft.field_1724 == null || minecraft.field_1687 == null
				|| !(renderContext.consumers() instanceof class_4597.class_4598 buffers)) {
			return;
		}

		// The partial tick is passed to method_30950 further down, so that boxes follow the
		// interpolated position between ticks.
		float partialTick = minecraft.method_61966().method_60637(false);
		class_243 cameraPosition = renderContext.camera();
		class_1921 renderType = class_1921.method_23594();
		class_4588 vertices = buffers.method_73477(renderType);
		// Tracers start from Freecam's origin. Otherwise they start at the crosshair hit location,
		// or 4 blocks along the look vector from the eyes, made camera-relative.
		class_243 tracerOrigin = Freecam.isActive()
				? Freecam.getCameraPosition()
				: minecraft.field_1765 != null
				? minecraft.field_1765.method_17784().method_1020(cameraPosition)
				: minecraft.field_1724.method_33571().method_1019(minecraft.field_1724.method_5828(1.0F).method_1021(4.0D))
				.method_1020(cameraPosition);
		boolean drewAnything = false;

		for (class_1297 entity : minecraft.field_1687.method_18112()) {
			// Skips field_1724 itself, removed entities, and any entity whose method_5805 returns
			// false.
			if (entity == minecraft.field_1724 || entity.method_31481() || !entity.method_5805()) {
				continue;
			}

			class_1299<?> type = entity.method_5864();
			boolean boxTarget;
			int targetBoxColor;
			boolean tracerTarget;
			int targetTracerColor;
			if (entity instanceof class_1542 itemEntity) {
				// Dropped items use the per-item flags and always DEFAULT_COLOR. Their entity type
				// settings are ignored.
				class_1792 item = itemEntity.method_6983().method_7909();
				boxTarget = isItemBox(item);
				targetBoxColor = DEFAULT_COLOR;
				tracerTarget = isItemTracer(item);
				targetTracerColor = DEFAULT_COLOR;
			} else if (entity instanceof class_742) {
				boxTarget = enabled;
				targetBoxColor = color;
				tracerTarget = isTracer(type);
				targetTracerColor = getTracerColor(type);
			} else {
				boxTarget = isBox(type);
				targetBoxColor = getBoxColor(type);
				tracerTarget = isTracer(type);
				targetTracerColor = getTracerColor(type);
			}
			// When neither a box nor a tracer is wanted, the entity is skipped before its box is
			// computed.
			if (!boxTarget && !tracerTarget) {
				continue;
			}

			// Because cameraPosition is subtracted last, every vertex lies near the origin. For
			// example, a point at x 100.5 with the camera at x 100 is drawn at x 0.5.
			class_243 interpolation = entity.method_30950(partialTick);
			// The box is moved from the current position to the interpolated position, grown by
			// 0.30 for items or 0.04 otherwise, then shifted to camera-relative coordinates.
			class_238 entityBox = entity.method_5829()
					.method_997(interpolation.method_1020(entity.method_73189()))
					.method_1014(entity instanceof class_1542 ? 0.30D : ENTITY_PADDING)
					.method_997(cameraPosition.method_1021(-1.0D));
			if (boxTarget) {
				drawBox(vertices, entityBox, targetBoxColor);
			}
			if (tracerTarget) {
				// The tracer ends at the center of the padded box.
				drawEdge(
						vertices,
						tracerOrigin,
						point((entityBox.field_1323 + entityBox.field_1320) * 0.5D,
								(entityBox.field_1322 + entityBox.field_1325) * 0.5D,
								(entityBox.field_1321 + entityBox.field_1324) * 0.5D),
						targetTracerColor
				);
			}
			// This is set whenever a box or tracer was requested, even if drawEdge skipped every
			// segment because they were too short.
			drewAnything = true;
		}

		// Flushed only when at least one entity produced a box or tracer.
		if (drewAnything) {
			buffers.method_22994(renderType);
		}
	}

	/**
	 * Twelve edges: four on the bottom, four on the top, four vertical.
	 */
	private void drawBox(class_4588 vertices, class_238 box, int color) {
		drawEdge(vertices, point(box.field_1323, box.field_1322, box.field_1321), point(box.field_1320, box.field_1322, box.field_1321), color);
		drawEdge(vertices, point(box.field_1320, box.field_1322, box.field_1321), point(box.field_1320, box.field_1322, box.field_1324), color);
		drawEdge(vertices, point(box.field_1320, box.field_1322, box.field_1324), point(box.field_1323, box.field_1322, box.field_1324), color);
		drawEdge(vertices, point(box.field_1323, box.field_1322, box.field_1324), point(box.field_1323, box.field_1322, box.field_1321), color);
		drawEdge(vertices, point(box.field_1323, box.field_1325, box.field_1321), point(box.field_1320, box.field_1325, box.field_1321), color);
		drawEdge(vertices, point(box.field_1320, box.field_1325, box.field_1321), point(box.field_1320, box.field_1325, box.field_1324), color);
		drawEdge(vertices, point(box.field_1320, box.field_1325, box.field_1324), point(box.field_1323, box.field_1325, box.field_1324), color);
		drawEdge(vertices, point(box.field_1323, box.field_1325, box.field_1324), point(box.field_1323, box.field_1325, box.field_1321), color);
		drawEdge(vertices, point(box.field_1323, box.field_1322, box.field_1321), point(box.field_1323, box.field_1325, box.field_1321), color);
		drawEdge(vertices, point(box.field_1320, box.field_1322, box.field_1321), point(box.field_1320, box.field_1325, box.field_1321), color);
		drawEdge(vertices, point(box.field_1320, box.field_1322, box.field_1324), point(box.field_1320, box.field_1325, box.field_1324), color);
		drawEdge(vertices, point(box.field_1323, box.field_1322, box.field_1324), point(box.field_1323, box.field_1325, box.field_1324), color);
	}

	private static class_243 point(double x, double y, double z) {
		return new class_243(x, y, z);
	}

	/**
	 * Writes one segment as two vertices, from x to y. Both vertices get the same opaque color and
	 * share the unit direction from x to y as their normal.
	 */
	private void drawEdge(class_4588 vertices, class_243 x, class_243 y, int color) {
		class_243 difference = y.method_1020(x);
		// Segments with a squared length under 1.0E-6, that is shorter than 0.001 blocks, are
		// dropped. This also avoids normalizing a zero vector, for example when the tracer origin
		// coincides with the box center.
		if (difference.method_1027() < 1.0E-6D) {
			return;
		}

		class_243 normal = difference.method_1029();
		// Each vertex's channels come from ColorUtils, applied to the 24-bit color with alpha
		// fixed at 1.0.
		vertices.method_22912((float) x.field_1352, (float) x.field_1351, (float) x.field_1350)
				.method_22915(ColorUtils.red(color), ColorUtils.green(color), ColorUtils.blue(color), 1.0F)
				.method_22914((float) normal.field_1352, (float) normal.field_1351, (float) normal.field_1350);
		vertices.method_22912((float) y.field_1352, (float) y.field_1351, (float) y.field_1350)
				.method_22915(ColorUtils.red(color), ColorUtils.green(color), ColorUtils.blue(color), 1.0F)
				.method_22914((float) normal.field_1352, (float) normal.field_1351, (float) normal.field_1350);
	}
}
