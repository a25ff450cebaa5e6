package nz.sysaro.jojobot;

import java.util.List;
import java.util.concurrent.CompletionException;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5481;

/**
 * Client screen with two tabs: locally saved configs and the shared community list. Widgets are
 * rebuilt from fields each time, so any state that must survive a rebuild is kept in fields, not
 * in widgets.
 */
@Environment(EnvType.CLIENT)
final class ConfigsScreen extends class_437 {
    private static final int MAX_WIDTH = 350;
    private static final int MAX_HEIGHT = 258;
    private static final int PADDING = 7;
    private static final int ROW_HEIGHT = 15;
    private static final int GAP = 2;
    private static final int INNER_PADDING = 7;

    private static final int PANEL_COLOR = 0xF0050505;
    private static final int BORDER_COLOR = 0xFF4A2020;
    private static final int SHADOW_COLOR = 0xED161616;
    private static final int BUTTON_COLOR = 0xFF2E1818;
    private static final int BUTTON_HOVER_COLOR = 0xFF401313;
    private static final int TITLE_BAR_COLOR = 0xFFFF2727;
    private static final int TITLE_TEXT_COLOR = 0xFFF3F3F3;
    private static final int STATUS_TEXT_COLOR = 0xFFA9A9A9;

    /**
     * Static so that the next time this screen is created it opens on the last tab chosen.
     */
    private static Tab lastTab = Tab.LOCAL;

    @Environment(EnvType.CLIENT)
    private enum Tab {
        LOCAL,
        COMMUNITY
    }

    private final class_437 parent;

    private Tab tab = lastTab;
    private class_342 nameBox;
    private String nameText = "";
    private String selectedLocalId;
    private String selectedCommunityId;
    private int localPage;
    private int communityPage;
    private List<LocalConfigs.Entry> localConfigs = List.of();
    private List<CommunityConfigs.Entry> communityConfigs = List.of();
    private String statusMessage = "Save several complete setups, or share one anonymously.";
    /**
     * True while a request is in flight. The build methods disable every button that would start
     * another request.
     */
    private boolean busy;

    ConfigsScreen(class_437 previous) {
        super(class_2561.method_43470("Zevrion Configs"));
        parent = previous;
    }

    @Override
    protected void method_25426() {
        // The local list is reloaded on every build. Selections whose id no longer appears are
        // dropped, so a deleted entry cannot stay selected.
        localConfigs = LocalConfigs.list();
        if (selectedLocalId != null && localConfigs.stream().noneMatch(entry -> entry.id().equals(selectedLocalId))) {
            selectedLocalId = null;
        }
        if (selectedCommunityId != null && communityConfigs.stream().noneMatch(entry -> entry.id().equals(selectedCommunityId))) {
            selectedCommunityId = null;
        }

        int left = panelLeft();
        int top = panelTop();
        int x = left + PADDING;
        int width = panelWidth() - PADDING * 2;

        int backWidth = 48;
        addButton("BACK", left + panelWidth() - PADDING - backWidth, top + 3, backWidth,
                this::method_25419, false);

        int tabY = top + 20;
        // The second tab takes the remainder so the pair fills the width exactly. Width 336 gives
        // 167 + 2 + 167, and width 335 gives 166 + 2 + 167.
        int tabWidth = (width - GAP) / 2;
        addButton("LOCAL CONFIGS", x, tabY, tabWidth, () -> selectTab(Tab.LOCAL), tab == Tab.LOCAL);
        addButton("COMMUNITY", x + tabWidth + GAP, tabY, width - tabWidth - GAP,
                () -> selectTab(Tab.COMMUNITY), tab == Tab.COMMUNITY);

        int contentTop = top + 39;
        if (tab == Tab.LOCAL) {
            buildLocalPanel(x, contentTop, width);
        } else {
            buildCommunityPanel(x, contentTop, width);
        }
    }

    private void buildLocalPanel(int x, int y, int width) {
        int rows = visibleRows();

        // The box is recreated on every build. Its text carries over through nameText, which the
        // listener below keeps current.
        nameBox = new class_342(field_22793, x + 4, y + 3, width - 8, 9,
                class_2561.method_43470("Config name"));
        nameBox.method_1880(32);
        nameBox.method_47404(class_2561.method_43470("CONFIG NAME"));
        nameBox.method_1852(nameText);
        nameBox.method_1858(false);
        nameBox.method_1868(TITLE_TEXT_COLOR);
        nameBox.method_1863(text -> nameText = text);
        method_37063(nameBox);

        y += ROW_HEIGHT + GAP;
        int halfWidth = (width - GAP) / 2;
        class_4185 saveNew = addButton("SAVE CURRENT AS NEW", x, y, halfWidth, this::saveAsNew, false);
        class_4185 update = addButton("UPDATE SELECTED", x + halfWidth + GAP, y,
                width - halfWidth - GAP, this::updateSelected, false);
        saveNew.field_22763 = !busy;
        update.field_22763 = !busy && selectedLocalId != null;

        y += ROW_HEIGHT + GAP + 6;
        // pageCount returns the last zero-based page index, not a count. Clamping keeps the page
        // valid after the list shrinks, for example after a delete.
        int pages = pageCount(localConfigs.size(), rows);
        localPage = Math.max(0, Math.min(localPage, pages));
        int start = localPage * rows;
        for (int row = 0; row < rows; row++) {
            int index = start + row;
            if (index >= localConfigs.size()) {
                break;
            }
            LocalConfigs.Entry entry = localConfigs.get(index);
            boolean selected = entry.id().equals(selectedLocalId);
            addButton((selected ? "● " : "  ") + entry.name(), x, y + row * (ROW_HEIGHT + 1), width,
                    () -> selectLocalConfig(entry), selected);
        }

        y += rows * (ROW_HEIGHT + 1);
        class_4185 previous = addButton("<", x, y, 28, () -> shiftLocalPage(-1), false);
        // Shows 1-based numbers. With 7 entries over 3 rows the last index is 2, so the label runs
        // from PAGE 1/3 to PAGE 3/3. This button only shows text and is disabled below.
        class_4185 page = addButton("PAGE " + (localPage + 1) + "/" + (pages + 1), x + 30, y,
                width - 60, () -> { }, false);
        class_4185 next = addButton(">", x + width - 28, y, 28, () -> shiftLocalPage(1), false);
        previous.field_22763 = localPage > 0;
        page.field_22763 = false;
        next.field_22763 = localPage < pages;

        y += ROW_HEIGHT + GAP;
        // Three equal buttons; the last one takes whatever the integer division left over.
        int actionWidth = (width - GAP * 2) / 3;
        class_4185 load = addButton("LOAD", x, y, actionWidth, this::loadSelected, false);
        class_4185 delete = addButton("DELETE", x + actionWidth + GAP, y,
                actionWidth, this::deleteSelected, false);
        class_4185 post = addButton("POST FOR EVERYONE", x + (actionWidth + GAP) * 2, y,
                width - actionWidth * 2 - GAP * 2, this::postSelected, false);
        load.field_22763 = !busy && selectedLocalId != null;
        delete.field_22763 = !busy && selectedLocalId != null;
        post.field_22763 = !busy && selectedLocalId != null;
    }

    private void buildCommunityPanel(int x, int y, int width) {
        int rows = visibleRows();
        class_4185 refresh = addButton(busy ? "CONTACTING CONFIG LIBRARY…" : "REFRESH COMMUNITY CONFIGS",
                x, y, width, this::refreshCommunity, false);
        refresh.field_22763 = !busy;

        y += ROW_HEIGHT + PADDING;
        int pages = pageCount(communityConfigs.size(), rows);
        communityPage = Math.max(0, Math.min(communityPage, pages));
        int start = communityPage * rows;
        for (int row = 0; row < rows; row++) {
            int index = start + row;
            if (index >= communityConfigs.size()) {
                break;
            }

            CommunityConfigs.Entry entry = communityConfigs.get(index);
            boolean selected = entry.id().equals(selectedCommunityId);
            String label = (selected ? "● " : "  ") + entry.name() + "  ·  " + entry.userCount() + " users";
            addButton(label, x, y + row * (ROW_HEIGHT + 1), width,
                    () -> selectCommunityConfig(entry), selected);
        }

        y += rows * (ROW_HEIGHT + 1);
        class_4185 previous = addButton("<", x, y, 28, () -> shiftCommunityPage(-1), false);
        class_4185 page = addButton("PAGE " + (communityPage + 1) + "/" + (pages + 1), x + 30, y,
                width - 60, () -> { }, false);
        class_4185 next = addButton(">", x + width - 28, y, 28, () -> shiftCommunityPage(1), false);
        previous.field_22763 = communityPage > 0;
        page.field_22763 = false;
        next.field_22763 = communityPage < pages;

        y += ROW_HEIGHT + GAP;
        int actionWidth = (width - GAP) / 2;
        class_4185 apply = addButton("DOWNLOAD + APPLY", x, y, actionWidth,
                () -> downloadCommunity(true), false);
        class_4185 copy = addButton("SAVE LOCAL COPY", x + actionWidth + GAP, y,
                width - actionWidth - GAP, () -> downloadCommunity(false), false);
        apply.field_22763 = !busy && selectedCommunityId != null;
        copy.field_22763 = !busy && selectedCommunityId != null;
    }

    private void selectTab(Tab selected) {
        tab = selected;
        lastTab = selected;
        // The first visit to the community tab fetches the list automatically. Later visits reuse
        // the list already held.
        if (selected == Tab.COMMUNITY && communityConfigs.isEmpty() && !busy) {
            refreshCommunity();
        } else {
            method_41843();
        }
    }

    private void saveAsNew() {
        LocalConfigs.Result result = LocalConfigs.saveNew(nameText);
        statusMessage = result.message();
        if (result.success()) {
            selectedLocalId = result.id();
        }
        method_41843();
    }

    private void updateSelected() {
        LocalConfigs.Result result = LocalConfigs.update(selectedLocalId, nameText);
        statusMessage = result.message();
        if (result.success()) {
            selectedLocalId = result.id();
        }
        method_41843();
    }

    private void loadSelected() {
        LocalConfigs.Result result = LocalConfigs.load(selectedLocalId);
        // A successful load goes through the same after-update path, with no community id. This
        // means the community list is refetched as well.
        if (result.success()) {
            afterCommunityUpdate(null, result.message());
            return;
        }
        statusMessage = result.message();
        method_41843();
    }

    private void deleteSelected() {
        LocalConfigs.Result result = LocalConfigs.delete(selectedLocalId);
        statusMessage = result.message();
        if (result.success()) {
            selectedLocalId = null;
            nameText = "";
        }
        method_41843();
    }

    private void postSelected() {
        String name = LocalConfigs.nameOf(selectedLocalId);
        String json = LocalConfigs.exportJson(selectedLocalId);
        // Returns without a rebuild. The status line reads statusMessage on every frame, so the
        // message still shows.
        if (name == null || json == null) {
            statusMessage = "Select a saved local config first.";
            return;
        }

        // busy is set before the rebuild so the rebuilt buttons come up disabled.
        busy = true;
        statusMessage = "Posting settings anonymously…";
        method_41843();
        // The callback runs on whichever thread completes the future. runOnClientThread moves it
        // back to the client thread.
        CommunityConfigs.post(name, json).whenComplete((id, error) -> runOnClientThread(() -> {
            busy = false;
            if (error != null) {
                statusMessage = errorText(error);
            } else {
                statusMessage = "Posted “" + name + "” for everyone. ID: " + id;
            }
            method_41843();
        }));
    }

    private void refreshCommunity() {
        busy = true;
        statusMessage = "Loading community configs…";
        method_41843();
        CommunityConfigs.fetchAll().whenComplete((entries, error) -> runOnClientThread(() -> {
            busy = false;
            if (error != null) {
                statusMessage = errorText(error);
            } else {
                communityConfigs = entries;
                statusMessage = entries.isEmpty()
                        ? "No community configs have been posted yet."
                        : "Loaded " + entries.size() + " community config" + (entries.size() == 1 ? "." : "s.");
            }
            method_41843();
        }));
    }

    private void downloadCommunity(boolean apply) {
        CommunityConfigs.Entry entry = findSelectedCommunity();
        if (entry == null) {
            statusMessage = "Select a community config first.";
            return;
        }

        busy = true;
        statusMessage = "Downloading and validating “" + entry.name() + "”…";
        method_41843();
        CommunityConfigs.download(entry.id()).whenComplete((json, error) -> runOnClientThread(() -> {
            // Every exit from this callback clears busy except the apply path. On that path
            // afterCommunityUpdate keeps busy set until its own requests finish.
            if (error != null) {
                busy = false;
                statusMessage = errorText(error);
                method_41843();
                return;
            }

            if (apply) {
                // A non-null return is treated as an error message and shown as is.
                String applyError = ConfigManager.applyJson(json);
                if (applyError != null) {
                    busy = false;
                    statusMessage = applyError;
                    method_41843();
                    return;
                }
                afterCommunityUpdate(entry.id(), "Applied every setting from “" + entry.name() + "”.");
                return;
            }

            // Saving a local copy does not record a use.
            busy = false;
            LocalConfigs.Result result = LocalConfigs.saveCopy(entry.name(), json);
            statusMessage = result.message();
            if (result.success()) {
                selectedLocalId = result.id();
            }
            method_41843();
        }));
    }

    /**
     * Records a use for the given id, then refetches the whole community list so user counts are
     * current. The caller's success message is kept even if either request fails; a note is
     * appended instead.
     */
    private void afterCommunityUpdate(
            String applyingConfigId, String message
    ) {
        busy = true;
        statusMessage = "Updating community user count…";
        method_41843();
        CommunityConfigs.recordUse(applyingConfigId)
                .thenCompose(ignored -> CommunityConfigs.fetchAll())
                .whenComplete((entries, error) -> runOnClientThread(() -> {
                    busy = false;
                    if (error != null) {
                        statusMessage = message + " The community user count could not be updated.";
                    } else {
                        communityConfigs = entries;
                        statusMessage = message;
                    }
                    method_41843();
                }));
    }

    private void selectLocalConfig(LocalConfigs.Entry entry) {
        selectedLocalId = entry.id();
        nameText = entry.name();
        statusMessage = "Selected local config “" + entry.name() + "”.";
        method_41843();
    }

    private void selectCommunityConfig(CommunityConfigs.Entry entry) {
        selectedCommunityId = entry.id();
        statusMessage = "Selected community config “" + entry.name() + "”.";
        method_41843();
    }

    private CommunityConfigs.Entry findSelectedCommunity() {
        return communityConfigs.stream()
                .filter(entry -> entry.id().equals(selectedCommunityId))
                .findFirst()
                .orElse(null);
    }

    private void shiftLocalPage(int delta) {
        int pages = pageCount(localConfigs.size(), visibleRows());
        localPage = Math.max(0, Math.min(pages, localPage + delta));
        method_41843();
    }

    private void shiftCommunityPage(int delta) {
        int pages = pageCount(communityConfigs.size(), visibleRows());
        communityPage = Math.max(0, Math.min(pages, communityPage + delta));
        method_41843();
    }

    /**
     * Zero items, or anything from 1 to rows items, gives 0; rows + 1 items gives 1. visibleRows
     * never returns less than 3, so rows is never zero.
     */
    private static int pageCount(int itemCount, int rows) {
        return Math.max(0, (itemCount - 1) / rows);
    }

    private int visibleRows() {
        // panelHeight is 220 to 258, which leaves 86 to 124 pixels. At 16 pixels per row that
        // gives 5 to 7 rows.
        int listHeight = panelHeight() - 134;
        return Math.max(3, Math.min(7, listHeight / (ROW_HEIGHT + 1)));
    }

    private void runOnClientThread(Runnable action) {
        class_310 client = class_310.method_1551();
        client.execute(() -> {
            // Results that arrive after client.field_1755 stops referring to this screen are
            // dropped.
            if (client.field_1755 == this) {
                action.run();
            }
        });
    }

    private static String errorText(Throwable error) {
        // Failures passed along a thenCompose chain arrive wrapped in CompletionException. The
        // cause carries the useful message.
        Throwable actual = error instanceof CompletionException
                && error.getCause() != null ? error.getCause() : error;
        String message = actual.getMessage();
        return message == null || message.isBlank()
                ? "The community config service could not be reached."
                : message;
    }

    private class_4185 addButton(
            String label, int x, int y, int width, Runnable action, boolean highlighted
    ) {
        return method_37063(class_4185.method_46430(
                class_2561.method_43470(highlighted ? "[ " + label + " ]" : label),
                button -> action.run()
        ).method_46434(x, y, width, ROW_HEIGHT).method_46431());
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float deltaTick) {
        // Draw order matters: backdrop, then an offset shadow, then the border, then the panel
        // inset by one pixel so only a 1-pixel border shows.
        context.method_25294(0, 0, field_22789, field_22790, 0xB0000000);

        int left = panelLeft();
        int top = panelTop();
        int width = panelWidth();
        int height = panelHeight();
        context.method_25294(left + 3, top + 4, left + width + 3, top + height + 4, Integer.MIN_VALUE);
        context.method_25294(left, top, left + width, top + height, BORDER_COLOR);
        context.method_25294(left + 1, top + 1, left + width - 1, top + height - 1, PANEL_COLOR);
        context.method_25296(left + 1, top + 1, left + width - 1, top + 18,
                0xFF2A0808, 0xFF120606);
        context.method_25294(left + 1, top + 1, left + width - 1, top + 3, TITLE_BAR_COLOR);
        context.method_51433(field_22793, "ZEVRION CONFIGS", left + PADDING, top + 6, TITLE_TEXT_COLOR, true);

        // The field background is drawn before the widgets so the text field renders on top of it.
        if (nameBox != null) {
            context.method_25294(nameBox.method_46426() - 4, nameBox.method_46427() - 3,
                    nameBox.method_46426() + nameBox.method_25368() + 4,
                    nameBox.method_46427() + nameBox.method_25364() + 3,
                    0xF0101010);
        }

        super.method_25394(context, mouseX, mouseY, deltaTick);

        // Drawn after the widgets and wrapped to the panel width. Only the first two lines are
        // shown.
        List<class_5481> status = field_22793.method_1728(
                class_2561.method_43470(statusMessage), width - PADDING * 2);
        int statusY = top + height - 21;
        for (int i = 0; i < Math.min(2, status.size()); i++) {
            // Messages containing "error" or "could not", in any letter case, are drawn in red.
            context.method_51430(field_22793, status.get(i), left + PADDING, statusY + i * 9,
                    statusMessage.toLowerCase().contains("error") || statusMessage.toLowerCase().contains("could not")
                            ? 0xFFFF6868 : STATUS_TEXT_COLOR, true);
        }
    }

    private int panelWidth() {
        // Clamped to 220–350, otherwise leaving 8 pixels of margin: a 300-wide screen gives 292.
        // Below 228 the panel stays at 220 and panelLeft pins it at 4.
        return Math.min(MAX_WIDTH, Math.max(220, field_22789 - 8));
    }

    private int panelHeight() {
        return Math.min(MAX_HEIGHT, Math.max(220, field_22790 - 8));
    }

    private int panelLeft() {
        return Math.max(4, (field_22789 - panelWidth()) / 2);
    }

    private int panelTop() {
        return Math.max(4, (field_22790 - panelHeight()) / 2);
    }

    @Override
    public void method_25419() {
        if (field_22787 != null) {
            field_22787.method_1507(parent);
        }
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
