package nz.sysaro.jojobot;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_268;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_5251;
import net.minecraft.class_634;
import net.minecraft.class_640;
import net.minecraft.class_9779;

/**
 * Five optional HUD lines stacked 16px apart. renderHud draws them and collectHudLines reports the
 * same positions, so both must keep the same order, start y and spacing.
 */
@Environment(EnvType.CLIENT)
public final class HudInfoOverlay {
	private static final String FPS_ID = "fps";
	private static final String PING_ID = "ping";
	private static final String COORDS_ID = "coords";
	private static final String STAFF_ID = "staff";
	private static final String BASES_ID = "bases";
	private static boolean fpsEnabled;
	private static boolean pingEnabled;
	private static boolean coordsEnabled;
	private static boolean staffEnabled;
	private static boolean staffExpanded;
	private static boolean recordedBasesShown;

	private HudInfoOverlay() {
	}

	/**
	 * A single element under the "fps" id draws every line, placed before the vanilla chat.
	 */
	static void registerHud() {
		HudElementRegistry.attachElementBefore(VanillaHudElements.CHAT,
				class_2960.method_60655("jojobot", FPS_ID), HudInfoOverlay::renderHud);
	}

	public static boolean isFpsEnabled() {
		return fpsEnabled;
	}

	/**
	 * Each setter saves the config immediately.
	 */
	static void setFpsEnabled(boolean enabled) {
		fpsEnabled = enabled;
		ConfigManager.save();
	}

	public static boolean isPingEnabled() {
		return pingEnabled;
	}

	static void setPingEnabled(boolean pingEnabled) {
		HudInfoOverlay.pingEnabled = pingEnabled;
		ConfigManager.save();
	}

	public static boolean isCoordsEnabled() {
		return coordsEnabled;
	}

	static void setCoordsEnabled(boolean coordsEnabled) {
		HudInfoOverlay.coordsEnabled = coordsEnabled;
		ConfigManager.save();
	}

	public static boolean isStaffEnabled() {
		return staffEnabled;
	}

	static void setStaffEnabled(boolean staffEnabled) {
		HudInfoOverlay.staffEnabled = staffEnabled;
		// Turning the staff line off also collapses its list, so it comes back collapsed.
		if (!staffEnabled) {
			staffExpanded = false;
		}
		ConfigManager.save();
	}

	public static boolean isRecordedBasesShown() {
		return recordedBasesShown;
	}

	static void setRecordedBasesShown(boolean recordedBasesShown) {
		HudInfoOverlay.recordedBasesShown = recordedBasesShown;
		ConfigManager.save();
	}

	/**
	 * This has no effect while the staff line is off, and the expanded state is never saved.
	 */
	static void toggleStaffExpanded() {
		if (staffEnabled) {
			staffExpanded = !staffExpanded;
		}
	}

	private static void renderHud(class_332 graphics, class_9779 deltaTracker) {
		class_310 minecraft = class_310.method_1551();
		// This returns early when everything is off or there is no world or player. The line code
		// below dereferences field_1724.
		if ((!fpsEnabled && !pingEnabled && !coordsEnabled && !staffEnabled && !recordedBasesShown)
				|| minecraft.field_1687 == null || minecraft.field_1724 == null) {
			return;
		}
		// The stack starts at y 2, or 18 or 34 when the ClickGui is enabled, depending on
		// PresenceClient.
		int y = ClickGui.isEnabled() ? (PresenceClient.isEnabled() ? 34 : 18) : 2;
		if (fpsEnabled) {
			renderHudLine(graphics, minecraft, FPS_ID, minecraft.method_47599() + " FPS", y);
			y += 16;
		}
		if (pingEnabled) {
			class_634 connection = minecraft.method_1562();
			// Shows "--" when there is no connection or the player has no entry. A negative value
			// shows as 0.
			class_640 playerInfo = connection == null ? null
					: connection.method_2871(minecraft.field_1724.method_5667());
			renderHudLine(graphics, minecraft, PING_ID, (playerInfo == null ? "--"
					: Integer.toString(Math.max(0, playerInfo.method_2959()))) + " MS", y);
			y += 16;
		}
		if (coordsEnabled) {
			renderHudLine(graphics, minecraft, COORDS_ID, formatPlayerCoords(minecraft), y);
			y += 16;
		}
		// Above the staff line, so the staff list can open below the stack.
		if (recordedBasesShown) {
			renderHudLine(graphics, minecraft, BASES_ID, countRecordedBases() + " BASES", y);
			y += 16;
		}
		if (staffEnabled) {
			List<String> staffNames = getStaffNames(minecraft);
			renderHudLine(graphics, minecraft, STAFF_ID, staffNames.size() + " STAFF", y);
			if (staffExpanded) {
				renderStaffList(graphics, minecraft, staffNames, y);
			}
		}
	}

	/**
	 * Unlike renderHud, this has no all-off check; disabled lines simply add no entry. Only the
	 * staff entry carries a click action, which toggles the expanded list.
	 */
	static void collectHudLines(List<ClickGui.HudBox> lines) {
		class_310 minecraft = class_310.method_1551();
		if (minecraft.field_1687 == null || minecraft.field_1724 == null) {
			return;
		}
		int y = ClickGui.isEnabled() ? (PresenceClient.isEnabled() ? 34 : 18) : 2;
		if (fpsEnabled) {
			addHudEntry(lines, minecraft, FPS_ID, minecraft.method_47599() + " FPS", y);
			y += 16;
		}
		if (pingEnabled) {
			class_634 connection = minecraft.method_1562();
			class_640 playerInfo = connection == null ? null
					: connection.method_2871(minecraft.field_1724.method_5667());
			addHudEntry(lines, minecraft, PING_ID, (playerInfo == null ? "--"
					: Integer.toString(Math.max(0, playerInfo.method_2959()))) + " MS", y);
			y += 16;
		}
		if (coordsEnabled) {
			addHudEntry(lines, minecraft, COORDS_ID, formatPlayerCoords(minecraft), y);
			y += 16;
		}
		if (recordedBasesShown) {
			addHudEntry(lines, minecraft, BASES_ID, countRecordedBases() + " BASES", y);
			y += 16;
		}
		if (staffEnabled) {
			List<String> staffNames = getStaffNames(minecraft);
			addHudEntryWithAction(lines, minecraft, STAFF_ID, staffNames.size() + " STAFF", y,
					HudInfoOverlay::toggleStaffExpanded);
		}
	}

	private static String formatPlayerCoords(class_310 minecraft) {
		class_2338 pos = minecraft.field_1724.method_24515();
		return pos.method_10263() + ", " + pos.method_10264() + ", " + pos.method_10260();
	}

	/**
	 * The finds SavedFinds recorded; spawners at Y 10 or above are excluded, as the toggle says.
	 */
	private static int countRecordedBases() {
		int count = 0;
		for (SavedFinds.Entry entry : SavedFinds.entries()) {
			if (!("spawner".equals(entry.name) && entry.y >= 10)) {
				count++;
			}
		}
		return count;
	}

	private static void addHudEntry(List<ClickGui.HudBox> lines, class_310 minecraft, String id, String text, int y) {
		addHudEntryWithAction(lines, minecraft, id, text, y, null);
	}

	private static void addHudEntryWithAction(List<ClickGui.HudBox> lines, class_310 minecraft, String id,
			String text, int y, Runnable onClick) {
		// The width is text + 8, matching the box drawn by drawLabel.
		lines.add(new ClickGui.HudBox(id, ClickGui.getSavedX(id, 2), ClickGui.getSavedY(id, y),
				minecraft.field_1772.method_1727(text) + 8, onClick));
	}

	/**
	 * Returns an empty list with no connection. A player counts as staff by the fixed name match,
	 * or by a staff-coloured icon in the listed display name or the team-decorated name. The
	 * result is sorted case-insensitively.
	 */
	private static List<String> getStaffNames(class_310 minecraft) {
		class_634 connection = minecraft.method_1562();
		if (connection == null) {
			return List.of();
		}
		List<String> staffNames = new ArrayList<>();
		for (class_640 playerInfo : connection.method_45732()) {
			String name = playerInfo.method_2966().name();
			boolean byName = "ExampleStaff".equalsIgnoreCase(name);
			if (byName
					|| hasStaffIcon(playerInfo.method_2971())
					|| hasStaffIcon(getTeamDisplayName(minecraft, name))) {
				staffNames.add(name);
			}
		}
		staffNames.sort(String.CASE_INSENSITIVE_ORDER);
		return staffNames;
	}

	private static void renderStaffList(class_332 graphics, class_310 minecraft, List<String> staffNames, int y) {
		int left = ClickGui.getSavedX(STAFF_ID, 2);
		// The expanded list starts 16px below the staff line's laid-out position.
		int top = ClickGui.getSavedY(STAFF_ID, y) + 16;
		// A placeholder line keeps the box from having zero height when nobody matches.
		List<String> lines = staffNames.isEmpty() ? List.of("NONE ONLINE") : staffNames;
		int width = 0;
		for (String line : lines) {
			width = Math.max(width, minecraft.field_1772.method_1727(line));
		}
		width += 8;
		// 10px per line plus 3, so 3 names give 33.
		int height = lines.size() * 10 + 3;
		graphics.method_25294(left, top, left + width, top + height, 0xE6050505);
		graphics.method_25294(left, top, left + 1, top + height, 0xFFFF2020);
		for (int i = 0; i < lines.size(); i++) {
			graphics.method_51433(minecraft.field_1772, lines.get(i), left + 4, top + 2 + i * 10, 0xFFF7F7F7, false);
		}
	}

	private static class_2561 getTeamDisplayName(class_310 minecraft, String playerName) {
		if (minecraft.field_1687 == null) {
			return null;
		}
		class_268 team = minecraft.field_1687.method_8428().method_1164(playerName);
		return team == null ? null : class_268.method_1142(team, class_2561.method_43470(playerName));
	}

	private static boolean hasStaffIcon(class_2561 text) {
		if (text == null) {
			return false;
		}
		// Walks the styled segments and stops at the first one whose own colour passes
		// isStaffColor and whose text holds an icon code point. Both must hold in the same
		// segment.
		return text.<Boolean>method_27658((style, value) ->
				isStaffColor(style.method_10973()) && value.codePoints().anyMatch(HudInfoOverlay::isIconCodePoint)
						? Optional.of(true) : Optional.empty(), class_2583.field_24360).orElse(false);
	}

	private static boolean isStaffColor(class_5251 color) {
		if (color == null) {
			return false;
		}
		int rgb = color.method_27716();
		int red = (rgb >> 16) & 0xFF;
		int green = (rgb >> 8) & 0xFF;
		int blue = rgb & 0xFF;
		// For example, RGB (60,200,60) passes: 200 >= 140, 200 > 75 and 200 > 66.
		boolean greenBadge = green >= 140 && green > red * 1.25 && green > blue * 1.10;
		// For example, RGB (200,50,200) passes: both 200 >= 100 and 50 * 1.30 = 65 < 200.
		boolean magentaBadge = red >= 100 && blue >= 100 && green * 1.30 < Math.min(red, blue);
		return greenBadge || magentaBadge;
	}

	private static boolean isIconCodePoint(int codePoint) {
		// Accepts the Private Use Area U+E000 to U+F8FF, plus the listed characters.
		return (codePoint >= 0xE000 && codePoint <= 0xF8FF)
				|| "\u2605\u2606\u2726\u2727\u272a\u272b\u272c\u272d\u272e\u272f\u2730\u2731\u2732\u2733\u2734\u2735\u2736\u2737\u2738\u2739\u273a\u273b\u273c\u273d\u273e\u2742\u2743\u2747\u2748\u2749\u274a\u274b"
				.codePoints().anyMatch(icon -> icon == codePoint);
	}

	private static void renderHudLine(class_332 graphics, class_310 minecraft, String id, String text, int y) {
		drawLabel(graphics, minecraft, text, ClickGui.getSavedX(id, 2), ClickGui.getSavedY(id, y));
	}

	private static void drawLabel(class_332 graphics, class_310 minecraft, String text, int x, int y) {
		// The box is 14px tall with a 1px top accent line; the text is inset 4px and 3px.
		int width = minecraft.field_1772.method_1727(text) + 8;
		graphics.method_25294(x, y, x + width, y + 14, 0xE6050505);
		graphics.method_25294(x, y, x + width, y + 1, 0xFFFF2020);
		graphics.method_51433(minecraft.field_1772, text, x + 4, y + 3, 0xFFF7F7F7, false);
	}
}
