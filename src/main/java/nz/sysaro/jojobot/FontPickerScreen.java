package nz.sysaro.jojobot;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Lists FontMenu fonts as one button per visible row. Only rows scrollOffset to scrollOffset +
 * visibleRows - 1 get buttons, so scrolling means rebuilding them.
 */
@Environment(EnvType.CLIENT)
final class FontPickerScreen extends class_437 {
	private static final int PANEL_MAX_WIDTH = 330;
	private static final int PANEL_MAX_HEIGHT = 260;
	private static final int PADDING = 8;
	private static final int HEADER_HEIGHT = 42;
	private static final int FOOTER_HEIGHT = 31;
	private static final int ROW_HEIGHT = 19;
	private static final int PANEL_BACKGROUND = 0xF20A0A0A;
	private static final int BORDER_COLOR = 0xFFFF2020;
	private static final int SUBTITLE_COLOR = 0xFFAAAAAA;

	private final class_437 parentScreen;
	private int scrollOffset;
	private int visibleRows;
	private int listX;
	private int listY;
	private int listWidth;
	private int listHeight;

	FontPickerScreen(class_437 parentScreen) {
		super(class_2561.method_43470("Zevrion Font Picker"));
		this.parentScreen = parentScreen;
	}

	@Override
	protected void method_25426() {
		List<FontMenu.FontEntry> fonts = FontMenu.getFonts();
		// The panel is capped at 330x260 and keeps a 10px margin on each side of smaller windows.
		// For example, a window 300 wide gives panelWidth 280 and panelLeft 10.
		int panelWidth = Math.min(PANEL_MAX_WIDTH, this.field_22789 - 20);
		int panelHeight = Math.min(PANEL_MAX_HEIGHT, this.field_22790 - 20);
		int panelLeft = (this.field_22789 - panelWidth) / 2;
		int panelTop = (this.field_22790 - panelHeight) / 2;
		this.listX = panelLeft + PADDING;
		this.listY = panelTop + HEADER_HEIGHT;
		this.listWidth = panelWidth - PADDING * 2;
		// The list is never shorter than 76px (4 rows of 19), even if that runs past the footer on
		// very small windows. A full 260px panel gives 260 - 42 - 31 = 187px, which is 9 rows.
		this.listHeight = Math.max(76, panelHeight - HEADER_HEIGHT - FOOTER_HEIGHT);
		this.visibleRows = Math.max(4, listHeight / ROW_HEIGHT);
		// scrollOffset survives between calls, so it is clamped again here in case the list shrank
		// or visibleRows grew. With 30 fonts and 9 rows the largest offset is 21.
		this.scrollOffset = Math.max(0, Math.min(this.scrollOffset, Math.max(0, fonts.size() - visibleRows)));

		this.method_37063(class_4185.method_46430(class_2561.method_43470("BACK"), button -> this.method_25419())
				.method_46434(panelLeft + panelWidth - 67, panelTop + 7, 59, 20).method_46431());

		// This stops at the end of the list, so a short list gets fewer buttons than visibleRows.
		for (int row = 0; row < visibleRows && scrollOffset + row < fonts.size(); row++) {
			FontMenu.FontEntry font = fonts.get(scrollOffset + row);
			String prefix = font.id().equals(FontMenu.getCurrentFontId()) ? "[ SELECTED ]  " : "";
			this.method_37063(class_4185.method_46430(FontMenu.textWithFont(prefix + font.name(), font.id()), button -> {
				FontMenu.setCurrentFont(font.id());
				// The choice is saved before method_41843 so the SELECTED marker follows the new
				// font.
				ConfigManager.save();
				method_41843();
			}).method_46434(listX, listY + row * ROW_HEIGHT, listWidth, ROW_HEIGHT - 1).method_46431());
		}

		// The footer buttons sit 24px above the panel bottom, inside the 31px footer band.
		int footerButtonY = panelTop + panelHeight - 24;
		this.method_37063(class_4185.method_46430(class_2561.method_43470("TOP"), button -> {
			scrollOffset = 0;
			method_41843();
		}).method_46434(listX, footerButtonY, 48, 18).method_46431());
		this.method_37063(class_4185.method_46430(class_2561.method_43470("BOTTOM"), button -> {
			// This is the last full page, or 0 when every font fits.
			scrollOffset = Math.max(0, fonts.size() - visibleRows);
			method_41843();
		}).method_46434(listX + listWidth - 62, footerButtonY, 62, 18).method_46431());
	}

	@Override
	public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
		// Wheel events outside the list area go to super, so only scrolling over the rows moves
		// the list.
		if (mouseX < listX || mouseX >= listX + listWidth || mouseY < listY || mouseY >= listY + listHeight) {
			return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
		}
		int maxScroll = Math.max(0, FontMenu.getFonts().size() - visibleRows);
		// Each wheel event moves exactly 3 rows whatever its magnitude, and positive amounts move
		// toward the top. Offset 5 scrolled up becomes 2; offset 1 becomes 0.
		int nextScroll = Math.max(0, Math.min(maxScroll, scrollOffset - (int) Math.signum(verticalAmount) * 3));
		if (nextScroll != scrollOffset) {
			scrollOffset = nextScroll;
			method_41843();
		}
		// The event is consumed even at either end, so it never falls through to super.
		return true;
	}

	@Override
	public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTicks) {
		graphics.method_25294(0, 0, this.field_22789, this.field_22790, 0xB0000000);
		// This must match the geometry in method_25426, or the frame will not line up with the
		// buttons.
		int panelWidth = Math.min(PANEL_MAX_WIDTH, this.field_22789 - 20);
		int panelHeight = Math.min(PANEL_MAX_HEIGHT, this.field_22790 - 20);
		int panelLeft = (this.field_22789 - panelWidth) / 2;
		int panelTop = (this.field_22790 - panelHeight) / 2;
		graphics.method_25294(panelLeft - 1, panelTop - 1, panelLeft + panelWidth + 1, panelTop + panelHeight + 1, BORDER_COLOR);
		graphics.method_25294(panelLeft, panelTop, panelLeft + panelWidth, panelTop + panelHeight, PANEL_BACKGROUND);
		graphics.method_51433(this.field_22793, "FONT PICKER", panelLeft + PADDING, panelTop + 9, 0xFFFFFFFF, true);
		graphics.method_51433(this.field_22793, FontMenu.getFonts().size() + " fonts - scroll to browse and click to apply",
				panelLeft + PADDING, panelTop + 27, SUBTITLE_COLOR, false);
		// super is drawn after the panel so the buttons appear on top of the background.
		super.method_25394(graphics, mouseX, mouseY, partialTicks);

		int maxScroll = Math.max(0, FontMenu.getFonts().size() - visibleRows);
		// The bar is drawn only when the list overflows, which also keeps maxScroll from being a
		// zero divisor below.
		if (maxScroll > 0) {
			// The thumb is proportional, with a minimum of 14px. With 187px, 9 rows and 30 fonts
			// it is 187*9/30 = 56.
			int scrollbarHeight = Math.max(14, listHeight * visibleRows / FontMenu.getFonts().size());
			int scrollbarTravel = listHeight - scrollbarHeight;
			// With travel 131 and offset 9 of 21, the thumb sits 131*9/21 = 56px down.
			int scrollbarY = listY + scrollbarTravel * scrollOffset / maxScroll;
			graphics.method_25294(listX + listWidth - 3, listY, listX + listWidth, listY + listHeight, 0xFF242424);
			graphics.method_25294(listX + listWidth - 3, scrollbarY, listX + listWidth, scrollbarY + scrollbarHeight, 0xFFFF2020);
		}
	}

	@Override
	public void method_25419() {
		if (this.field_22787 != null) {
			this.field_22787.method_1507(parentScreen);
		}
	}
}
