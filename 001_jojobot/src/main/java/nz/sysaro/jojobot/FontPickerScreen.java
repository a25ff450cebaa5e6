package nz.sysaro.jojobot;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
final class FontPickerScreen extends class_437 {
    /**
     * Fixed visual sizes in pixels. The panel never exceeds MAX_WIDTH x MAX_HEIGHT, and each list
     * row takes ROW_HEIGHT.
     */
    private static final int MAX_WIDTH = 330;
    private static final int MAX_HEIGHT = 260;
    private static final int PADDING = 8;
    private static final int HEADER_HEIGHT = 42;
    private static final int FOOTER_HEIGHT = 31;
    private static final int ROW_HEIGHT = 19;
    private static final int PANEL_COLOR = -234223094;
    private static final int BORDER_COLOR = -57312;
    private static final int SUBTITLE_COLOR = -5592406;

    /**
     * Shows FontMenu entries as a column of buttons. Only visibleRows buttons exist at once,
     * starting at scrollIndex.
     */
    private final class_437 parent;
    private int scrollIndex;
    private int visibleRows;
    private int listLeft;
    private int listTop;
    private int listWidth;
    private int listHeight;

    FontPickerScreen(class_437 parent) {
        super(class_2561.method_43470("Zevrion Font Picker"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        List<FontMenu.MenuEntry> menus = FontMenu.getMenus();
        // The panel is capped at 330x260 and keeps 10 px from each window edge. A window 300 wide
        // gives panelWidth 280 and panelLeft 10.
        int panelWidth = Math.min(MAX_WIDTH, this.field_22789 - 20);
        int panelHeight = Math.min(MAX_HEIGHT, this.field_22790 - 20);
        int panelLeft = (this.field_22789 - panelWidth) / 2;
        int panelTop = (this.field_22790 - panelHeight) / 2;

        this.listLeft = panelLeft + PADDING;
        this.listTop = panelTop + HEADER_HEIGHT;
        this.listWidth = panelWidth - PADDING * 2;
        // The list is at least 76 px tall even when the header and footer leave less room. A full
        // 260 panel gives 260-42-31 = 187, so 187/19 = 9 rows.
        this.listHeight = Math.max(76, panelHeight - HEADER_HEIGHT - FOOTER_HEIGHT);
        this.visibleRows = Math.max(4, this.listHeight / ROW_HEIGHT);
        // The kept scrollIndex is clamped to 0..size-visibleRows because the row count and the
        // menu list can change between builds. An empty list, or fewer menus than rows, gives 0.
        this.scrollIndex = Math.max(0, Math.min(this.scrollIndex, Math.max(0, menus.size() - this.visibleRows)));

        this.method_37063(class_4185.method_46430(class_2561.method_43470("BACK"), button -> this.method_25419())
            .method_46434(panelLeft + panelWidth - 67, panelTop + 7, 59, 20)
            .method_46431());

        // Stops at visibleRows or at the end of the list, whichever comes first, so a short list
        // leaves empty slots.
        for (int row = 0; row < this.visibleRows && this.scrollIndex + row < menus.size(); row++) {
            FontMenu.MenuEntry menu = menus.get(this.scrollIndex + row);
            // Labels are fixed when the buttons are built. The prefix reflects getCurrentMenu as
            // it was at build time.
            String label = (menu.id().equals(FontMenu.getCurrentMenu()) ? "[ SELECTED ]  " : "") + menu.name();
            this.method_37063(class_4185.method_46430(FontMenu.styledText(label, menu.id()), button -> {
                    FontMenu.setMenu(menu.id());
                    // The choice is saved as soon as it is clicked, not when the screen closes.
                    ConfigManager.save();
                    this.method_41843();
                })
                .method_46434(this.listLeft, this.listTop + row * ROW_HEIGHT, this.listWidth, ROW_HEIGHT - 1)
                .method_46431());
        }

        // Footer buttons sit 24 px above the panel bottom, inside the 31 px footer.
        int footerTop = panelTop + panelHeight - 24;
        this.method_37063(class_4185.method_46430(class_2561.method_43470("TOP"), button -> {
                this.scrollIndex = 0;
                this.method_41843();
            })
            .method_46434(this.listLeft, footerTop, 48, ROW_HEIGHT - 1)
            .method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("BOTTOM"), button -> {
                // The last position shows the final visibleRows entries. With 20 menus and 9 rows,
                // the index is 11.
                this.scrollIndex = Math.max(0, menus.size() - this.visibleRows);
                this.method_41843();
            })
            .method_46434(this.listLeft + this.listWidth - 62, footerTop, 62, ROW_HEIGHT - 1)
            .method_46431());
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // The wheel scrolls only while the pointer is over the list area. Anywhere else the event
        // goes to super.
        if (mouseX >= this.listLeft && mouseX < this.listLeft + this.listWidth
                && mouseY >= this.listTop && mouseY < this.listTop + this.listHeight) {
            int maximumScroll = Math.max(0, FontMenu.getMenus().size() - this.visibleRows);
            // Only the sign of the wheel delta is used, and each notch moves 3 rows. At index 5,
            // one notch up gives 2.
            int direction = (int) Math.signum(verticalAmount);
            int nextIndex = Math.max(0, Math.min(maximumScroll, this.scrollIndex - direction * 3));
            // Nothing is rebuilt when the index is already at a limit.
            if (nextIndex != this.scrollIndex) {
                this.scrollIndex = nextIndex;
                this.method_41843();
            }
            // The event is consumed over the list even when the index did not move.
            return true;
        }
        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
        graphics.method_25294(0, 0, this.field_22789, this.field_22790, 0xB0000000);

        // This geometry must match the one in method_25426, or the frame and buttons drift apart.
        int panelWidth = Math.min(MAX_WIDTH, this.field_22789 - 20);
        int panelHeight = Math.min(MAX_HEIGHT, this.field_22790 - 20);
        int panelLeft = (this.field_22789 - panelWidth) / 2;
        int panelTop = (this.field_22790 - panelHeight) / 2;
        graphics.method_25294(panelLeft - 1, panelTop - 1, panelLeft + panelWidth + 1, panelTop + panelHeight + 1, BORDER_COLOR);
        graphics.method_25294(panelLeft, panelTop, panelLeft + panelWidth, panelTop + panelHeight, PANEL_COLOR);

        graphics.method_51433(this.field_22793, "FONT PICKER", panelLeft + PADDING, panelTop + 9, 0xFFFFFFFF, true);
        graphics.method_51433(this.field_22793,
            FontMenu.getMenus().size() + " fonts - scroll to browse and click to apply",
            panelLeft + PADDING, panelTop + 27, SUBTITLE_COLOR, false);

        // Buttons are drawn over the panel, and the scrollbar is drawn after them so it stays
        // visible.
        super.method_25394(graphics, mouseX, mouseY, delta);

        int maximumScroll = Math.max(0, FontMenu.getMenus().size() - this.visibleRows);
        if (maximumScroll > 0) {
            // maximumScroll > 0 means size > visibleRows >= 4, so the division is never by zero.
            // For 187 px, 9 rows and 30 menus, the thumb is 56 px.
            int thumbHeight = Math.max(14, this.listHeight * this.visibleRows / FontMenu.getMenus().size());
            // The thumb runs from listTop down to listTop+listHeight-thumbHeight as the index goes
            // from 0 to maximumScroll.
            int thumbTop = this.listTop + (this.listHeight - thumbHeight) * this.scrollIndex / maximumScroll;
            graphics.method_25294(this.listLeft + this.listWidth - 3, this.listTop,
                this.listLeft + this.listWidth, this.listTop + this.listHeight, 0xFF242424);
            graphics.method_25294(this.listLeft + this.listWidth - 3, thumbTop,
                this.listLeft + this.listWidth, thumbTop + thumbHeight, BORDER_COLOR);
        }
    }

    @Override
    public void method_25419() {
        // Returns to the parent given at construction. Nothing happens when field_22787 is null.
        if (this.field_22787 != null) {
            this.field_22787.method_1507(this.parent);
        }
    }
}
