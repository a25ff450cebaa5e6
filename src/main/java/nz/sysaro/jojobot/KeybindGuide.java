package nz.sysaro.jojobot;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_442;

@Environment(EnvType.CLIENT)
final class KeybindGuide {
    private static final Path GUIDE_FILE = FabricLoader.getInstance().getConfigDir().resolve("zevrion-keybind-guide-v1.seen");
    private static final KeybindEntry[] KEYBINDS = {
            new KeybindEntry("key.jojobot.open_command_menu", "Open the Zevrion menu / Click GUI"),
            new KeybindEntry("key.jojobot.clickgui_cursor", "Release or lock the Click GUI mouse"),
            new KeybindEntry("key.jojobot.toggle_fly", "Toggle Fly"),
            new KeybindEntry("key.jojobot.toggle_freecam", "Toggle Freecam"),
            new KeybindEntry("key.jojobot.toggle_freelook", "Toggle Free Look"),
            new KeybindEntry("key.jojobot.zoom", "Hold to Zoom"),
            new KeybindEntry("key.jojobot.stop_auto_buy", "Stop Auto Buy immediately"),
            new KeybindEntry("key.jojobot.toggle_block_esp_visibility", "Toggle every ESP (unbound by default)")
    };

    private static boolean registered;
    private static boolean guideShown;

    private KeybindGuide() {
    }

    static void register() {
        if (registered) {
            return;
        }

        registered = true;
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (guideShown || Files.isRegularFile(GUIDE_FILE) || client.field_1755 instanceof KeybindGuideScreen) {
                return;
            }

            boolean showAtTitle = client.field_1755 instanceof class_442;
            boolean showInWorld = client.field_1687 != null && client.field_1755 == null;
            if (!showAtTitle && !showInWorld) {
                return;
            }

            guideShown = true;
            markGuideShown();
            client.method_1507(new KeybindGuideScreen(client.field_1755));
        });
    }

    private static void markGuideShown() {
        try {
            Files.createDirectories(GUIDE_FILE.getParent());
            Files.writeString(GUIDE_FILE, "Zevrion keybind guide shown.\n");
        } catch (IOException ignored) {
        }
    }

    private static String findKeyName(class_310 client, String id) {
        for (class_304 binding : client.field_1690.field_1839) {
            if (id.equals(binding.method_1431())) {
                String value = binding.method_16007().getString();
                return value.equalsIgnoreCase("Unknown Key") ? "UNBOUND" : value.toUpperCase();
            }
        }

        return "UNBOUND";
    }

    @Environment(EnvType.CLIENT)
    private record KeybindEntry(String id, String description) {
    }

    @Environment(EnvType.CLIENT)
    private static final class KeybindGuideScreen extends class_437 {
        private static final int PANEL_MAX_WIDTH = 430;
        private static final int ROW_HEIGHT = 19;
        private static final int PANEL_HEIGHT = 246;

        private final class_437 parentScreen;

        private KeybindGuideScreen(class_437 parentScreen) {
            super(class_2561.method_43470("Welcome to Zevrion Client"));
            this.parentScreen = parentScreen;
        }

        @Override
        protected void method_25426() {
            int panelWidth = Math.min(PANEL_MAX_WIDTH, field_22789 - 20);
            int panelX = (field_22789 - panelWidth) / 2;
            int panelY = Math.max(8, (field_22790 - PANEL_HEIGHT) / 2);
            method_37063(class_4185.method_46430(class_2561.method_43470("DONE"), button -> method_25419())
                    .method_46434(panelX + 12, panelY + PANEL_HEIGHT - 34, panelWidth - 24, 20)
                    .method_46431());
        }

        @Override
        public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
            context.method_25294(0, 0, field_22789, field_22790, 0xD0000000);
            int panelWidth = Math.min(PANEL_MAX_WIDTH, field_22789 - 20);
            int panelX = (field_22789 - panelWidth) / 2;
            int panelY = Math.max(8, (field_22790 - PANEL_HEIGHT) / 2);

            context.method_25294(panelX - 1, panelY - 1, panelX + panelWidth + 1, panelY + PANEL_HEIGHT + 1, 0xFF7A1818);
            context.method_25294(panelX, panelY, panelX + panelWidth, panelY + PANEL_HEIGHT, 0xF5090909);
            context.method_25294(panelX, panelY, panelX + panelWidth, panelY + 3, 0xFFFF2525);

            context.method_25300(field_22793, "WELCOME TO ZEVRION CLIENT", field_22789 / 2, panelY + 14, 0xFFFFFFFF);
            context.method_25300(field_22793, "Your current client keybinds", field_22789 / 2, panelY + 30, 0xFFAAAAAA);

            int rowY = panelY + 47;
            for (KeybindEntry entry : KEYBINDS) {
                String key = findKeyName(field_22787, entry.id);
                // Alternate row shading.
                context.method_25294(panelX + 10, rowY, panelX + panelWidth - 10, rowY + ROW_HEIGHT - 1,
                        (((rowY - panelY) / ROW_HEIGHT) & 1) == 0 ? 0xD5161616 : 0xD5101010);
                context.method_25294(panelX + 15, rowY + 3, panelX + 88, rowY + ROW_HEIGHT - 4, 0xFF351010);
                context.method_25300(field_22793, key, panelX + 51, rowY + 5, 0xFFFFDADA);
                context.method_51433(field_22793, entry.description, panelX + 98, rowY + 5, 0xFFF0F0F0, false);
                rowY += ROW_HEIGHT;
            }

            context.method_25300(field_22793, "Change these later in Options > Controls > Key Binds", field_22789 / 2, panelY + PANEL_HEIGHT - 47, 0xFFAAAAAA);
            super.method_25394(context, mouseX, mouseY, delta);
        }

        @Override
        public void method_25419() {
            field_22787.method_1507(parentScreen);
        }

        @Override
        public boolean method_25421() {
            return false;
        }
    }
}
