package nz.sysaro.jojobot;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_11909;
import net.minecraft.class_124;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2636;
import net.minecraft.class_2680;
import net.minecraft.class_2806;
import net.minecraft.class_2818;
import net.minecraft.class_2826;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4076;
import net.minecraft.class_437;
import net.minecraft.class_5819;
import net.minecraft.class_638;
import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public final class SpawnerVisualizer {
    private static final class_1799 SPAWNER_STACK = new class_1799(class_2246.field_10260);
    private static final int SCAN_INTERVAL = 10;
    private static final int SCAN_RADIUS_CHUNKS = 4;
    private static final int MAX_VERTICAL_DISTANCE = 64;
    private static final int MAX_SPAWNERS = 128;
    private static final int MAX_PARTICLE_SPAWNERS = 8;
    private static final class_5819 random = class_5819.method_43049(25408984953999182L);
    private static List<class_2338> spawners = List.of();
    private static class_638 world;
    private static class_1297 spawnedSkeleton;
    private static int scanCooldown;
    private static int particleIndex;
    private static boolean registered;
    private static boolean enabled;

    private SpawnerVisualizer() {
    }

    static void registerEvents() {
        if (registered) {
            return;
        }

        registered = true;
        ClientTickEvents.END_CLIENT_TICK.register(SpawnerVisualizer::onClientTick);
        UseBlockCallback.EVENT.register((player, world, hand, hit) -> {
            class_310 client = class_310.method_1551();
            if (!enabled || player != client.field_1724
                    || !world.method_8320(hit.method_17777()).method_27852(class_2246.field_10033)) {
                return class_1269.field_5811;
            }

            client.method_1507(new SpawnerLootScreen());
            return class_1269.field_5812;
        });
    }

    public static boolean isEnabled() {
        return enabled;
    }

    static void setEnabled(boolean enabled) {
        if (SpawnerVisualizer.enabled == enabled) {
            return;
        }

        SpawnerVisualizer.enabled = enabled;
        scanCooldown = 0;
        if (!SpawnerVisualizer.enabled) {
            spawners = List.of();
        }

        class_310 client = class_310.method_1551();
        if (client.field_1769 != null) {
            client.field_1769.method_3279();
        }

        ConfigManager.save();
    }

    // While enabled, the marker block is shown as a spawner.
    public static class_2680 replaceState(class_2680 state) {
        return enabled && state.method_27852(class_2246.field_10033) ? class_2246.field_10260.method_9564() : state;
    }

    public static class_1799 replaceStack(class_1799 stack) {
        return isSpawnerItem(stack) ? SPAWNER_STACK : stack;
    }

    public static boolean isSpawnerItem(class_1799 stack) {
        return enabled && stack.method_7909() == class_1802.field_8280;
    }

    public static class_2561 getSpawnerLabel() {
        return class_2561.method_43470("Spawner").method_27692(class_124.field_1076);
    }

    static List<class_2338> getSpawners() {
        return spawners;
    }

    static class_1297 getSpawnerSkeleton(class_638 context) {
        if (context == null) {
            return null;
        }

        if (world != context || spawnedSkeleton == null) {
            world = context;
            class_2636 dummy = new class_2636(class_2338.field_10980, class_2246.field_10260.method_9564());
            dummy.method_31662(context);
            dummy.method_11390().method_8274(class_1299.field_6137, context, random, class_2338.field_10980);
            spawnedSkeleton = dummy.method_11390().method_8283(context, class_2338.field_10980);
        }

        return spawnedSkeleton;
    }

    private static void onClientTick(class_310 client) {
        if (!enabled || client.field_1687 == null || client.field_1724 == null) {
            spawners = List.of();
            world = client.field_1687;
            spawnedSkeleton = null;
            return;
        }

        if (world != client.field_1687) {
            world = client.field_1687;
            spawnedSkeleton = null;
            scanCooldown = 0;
        }

        spawnParticles(client.field_1687);
        if (scanCooldown-- > 0) {
            return;
        }

        scanCooldown = SCAN_INTERVAL;
        scanSpawners(client);
    }

    private static void spawnParticles(class_638 context) {
        int spawnerCount = spawners.size();
        if (spawnerCount == 0) {
            return;
        }

        int particleSpawners = Math.min(MAX_PARTICLE_SPAWNERS, spawnerCount);
        for (int i = 0; i < particleSpawners; i++) {
            class_2338 pos = spawners.get(Math.floorMod(particleIndex++, spawnerCount));
            double inset = 0.08 + random.method_43058() * 0.08;
            double along = 0.1 + random.method_43058() * 0.8;
            double x;
            double z;
            if (random.method_43056()) {
                x = pos.method_10263() + (random.method_43056() ? inset : 1.0 - inset);
                z = pos.method_10260() + along;
            } else {
                x = pos.method_10263() + along;
                z = pos.method_10260() + (random.method_43056() ? inset : 1.0 - inset);
            }

            double y = pos.method_10264() + 0.1 + random.method_43058() * 0.8;
            context.method_8406(class_2398.field_11240, x, y, z, 0.0, 0.006, 0.0);
            context.method_8406(class_2398.field_11251, x, y, z, 0.0, 0.004, 0.0);
        }
    }

    private static void scanSpawners(class_310 client) {
        class_638 context = client.field_1687;
        if (context == null) {
            spawners = List.of();
            return;
        }

        class_2338 center = class_2338.method_49638(client.field_1773.method_19418().method_19326());
        int centerChunkX = class_4076.method_18675(center.method_10263());
        int centerChunkZ = class_4076.method_18675(center.method_10260());
        List<class_2338> found = new ArrayList<>();

        // Walk outward ring by ring so the nearest chunks are scanned first.
        for (int radius = 0; radius <= SCAN_RADIUS_CHUNKS && found.size() < MAX_SPAWNERS; radius++) {
            for (int chunkX = -radius; chunkX <= radius && found.size() < MAX_SPAWNERS; chunkX++) {
                for (int chunkZ = -radius; chunkZ <= radius && found.size() < MAX_SPAWNERS; chunkZ++) {
                    if (Math.max(Math.abs(chunkX), Math.abs(chunkZ)) != radius) {
                        continue;
                    }

                    class_2818 chunk = context.method_2935().method_2857(centerChunkX + chunkX, centerChunkZ + chunkZ, class_2806.field_12803, false);
                    if (chunk != null) {
                        collectSpawners(chunk, center.method_10264(), found);
                    }
                }
            }
        }

        spawners = List.copyOf(found);
    }

    private static void collectSpawners(class_2818 chunk, int playerY, List<class_2338> spawners) {
        class_2826[] sections = chunk.method_12006();
        for (int sectionIndex = 0; sectionIndex < sections.length && spawners.size() < MAX_SPAWNERS; sectionIndex++) {
            class_2826 section = sections[sectionIndex];
            int sectionBaseY = chunk.method_31604(sectionIndex) << 4;
            if (Math.abs(sectionBaseY + 8 - playerY) > MAX_VERTICAL_DISTANCE || section.method_38292() || !section.method_19523(state -> state.method_27852(class_2246.field_10033))) {
                continue;
            }

            for (int localY = 0; localY < 16 && spawners.size() < MAX_SPAWNERS; localY++) {
                for (int localZ = 0; localZ < 16 && spawners.size() < MAX_SPAWNERS; localZ++) {
                    for (int localX = 0; localX < 16 && spawners.size() < MAX_SPAWNERS; localX++) {
                        if (section.method_12254(localX, localY, localZ).method_27852(class_2246.field_10033)) {
                            spawners.add(new class_2338((chunk.method_12004().field_9181 << 4) + localX, sectionBaseY + localY, (chunk.method_12004().field_9180 << 4) + localZ));
                        }
                    }
                }
            }
        }
    }

    @Environment(EnvType.CLIENT)
    private static final class SpawnerLootScreen extends class_437 {
        private static final class_2583 TITLE_STYLE = class_2583.field_24360.method_36139(0x55FFAA);
        private static final class_1799[] PREVIEW_ITEMS = {
                new class_1799(class_1802.field_8695),
                new class_1799(class_1802.field_8398),
                new class_1799(class_2246.field_10228)
        };
        private static final List<List<class_2561>> LORE_LINES = List.of(
                List.of(
                        class_2561.method_43470("Sell All").method_27692(class_124.field_1068),
                        class_2561.method_43470("Click to sell all loot").method_27695(class_124.field_1080, class_124.field_1056)
                ),
                List.of(
                        class_2561.method_43470("1 SKELETON Spawners").method_27696(TITLE_STYLE),
                        class_2561.method_43470("(0% filled)").method_27696(TITLE_STYLE)
                ),
                List.of(
                        class_2561.method_43470("Drop Loot").method_27692(class_124.field_1068),
                        class_2561.method_43470("Click to drop all loot on the page").method_27695(class_124.field_1080, class_124.field_1056)
                )
        );

        private static final int GUI_WIDTH = 176;

        private static final int GUI_HEIGHT = 222;
        private static final int SLOT_SIZE = 18;
        private static final int SLOT_COLUMNS = 9;
        private static final int STORAGE_ROWS = 6;
        private static final int LEFT_MARGIN = 7;
        private static final int TOP_MARGIN = 17;
        private static final int MAIN_INVENTORY_Y = 139;
        private static final int HOTBAR_BOTTOM_Y = 197;

        private SpawnerLootScreen() {
            super(class_2561.method_43470("1 Skeleton Spawners"));
        }

        @Override
        public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
            context.method_25294(0, 0, field_22789, field_22790, 0x99000000);

            int left = (field_22789 - GUI_WIDTH) / 2;
            int top = (field_22790 - GUI_HEIGHT) / 2;
            drawPanel(context, left, top);
            context.method_51439(field_22793, field_22785, left + 8, top + 6, 0xFF404040, false);
            context.method_51439(field_22793, class_2561.method_43470("Inventory"), left + 8, top + 128, 0xFF404040, false);

            for (int row = 0; row < STORAGE_ROWS; row++) {
                for (int col = 0; col < SLOT_COLUMNS; col++) {
                    int slotX = left + LEFT_MARGIN + col * SLOT_SIZE;
                    int slotY = top + TOP_MARGIN + row * SLOT_SIZE;
                    drawSlot(context, slotX, slotY);
                    if (row == 5 && col >= 3 && col <= 5) {
                        drawItem(context, PREVIEW_ITEMS[col - 3], slotX, slotY);
                    }
                }
            }

            class_310 client = class_310.method_1551();
            for (int row = 0; row < SLOT_COLUMNS / 3; row++) {
                for (int col = 0; col < SLOT_COLUMNS; col++) {
                    int slotX = left + LEFT_MARGIN + col * SLOT_SIZE;
                    int slotY = top + MAIN_INVENTORY_Y + row * SLOT_SIZE;
                    drawSlot(context, slotX, slotY);
                    if (client.field_1724 != null) {
                        drawItem(context, client.field_1724.method_31548().method_5438(9 + row * SLOT_COLUMNS + col), slotX, slotY);
                    }
                }
            }

            for (int col = 0; col < SLOT_COLUMNS; col++) {
                int slotX = left + LEFT_MARGIN + col * SLOT_SIZE;
                int slotY = top + HOTBAR_BOTTOM_Y;
                drawSlot(context, slotX, slotY);
                if (client.field_1724 != null) {
                    drawItem(context, client.field_1724.method_31548().method_5438(col), slotX, slotY);
                }
            }

            class_1799 cursorStack = client.field_1724 == null ? class_1799.field_8037 : client.field_1724.field_7498.method_34255();
            int slotIndex = findSlotIndex(mouseX, mouseY, left, top);
            if (slotIndex >= 0) {
                int hx = slotX(slotIndex, left);
                int hy = slotY(slotIndex, top);
                context.method_25294(hx + 1, hy + 1, hx + SLOT_SIZE - 1, hy + SLOT_SIZE - 1, 0x80FFFFFF);
                if (client.field_1724 != null && cursorStack.method_7960()) {
                    class_1799 stack = client.field_1724.field_7498.method_7611(slotIndex).method_7677();
                    if (!stack.method_7960()) {
                        context.method_51446(field_22793, stack, mouseX, mouseY);
                    }
                }
            }

            if (!cursorStack.method_7960()) {
                context.method_51427(cursorStack, mouseX - 8, mouseY - 8);
                context.method_51431(field_22793, cursorStack, mouseX - 8, mouseY - 8);
            }

            int previewIndex = findPreviewIndex(mouseX, mouseY, left, top);
            if (previewIndex >= 0 && cursorStack.method_7960()) {
                List<class_2561> lore = LORE_LINES.get(previewIndex);
                context.method_51434(field_22793, lore, mouseX, mouseY);
            }
        }

        @Override
        public boolean method_25402(class_11909 click, boolean consumed) {
            return handleClick(click.comp_4798(), click.comp_4799(), click.method_74245());
        }

        private boolean handleClick(double mouseX, double mouseY, int button) {
            if (button != GLFW.GLFW_MOUSE_BUTTON_LEFT && button != GLFW.GLFW_MOUSE_BUTTON_RIGHT) {
                return true;
            }

            class_310 client = class_310.method_1551();
            if (client.field_1724 != null && client.field_1761 != null && client.field_1724.field_7512 == client.field_1724.field_7498) {
                int left = (field_22789 - GUI_WIDTH) / 2;
                int top = (field_22790 - GUI_HEIGHT) / 2;
                int slotIndex = findSlotIndex(mouseX, mouseY, left, top);
                if (slotIndex >= 0) {
                    client.field_1761.method_2906(client.field_1724.field_7498.field_7763, slotIndex, button, class_1713.field_7790, client.field_1724);
                }

                return true;
            }

            return true;
        }

        // Maps a mouse position to a player inventory slot index (9-35 main, 36-44 hotbar), or -1.
        private int findSlotIndex(double mouseX, double mouseY, int left, int top) {
            int relX = (int) mouseX - (left + LEFT_MARGIN);
            if (relX < 0 || relX >= SLOT_COLUMNS * SLOT_SIZE) {
                return -1;
            }

            int col = relX / SLOT_SIZE;
            int relYMain = (int) mouseY - (top + MAIN_INVENTORY_Y);
            if (relYMain >= 0 && relYMain < 3 * SLOT_SIZE) {
                int row = relYMain / SLOT_SIZE;
                return 9 + row * SLOT_COLUMNS + col;
            }

            int relYHotbar = (int) mouseY - (top + HOTBAR_BOTTOM_Y);
            if (relYHotbar >= 0 && relYHotbar < SLOT_SIZE) {
                return 36 + col;
            }

            return -1;
        }

        private int slotX(int slot, int left) {
            int col = slot >= 36 ? slot - 36 : (slot - 9) % SLOT_COLUMNS;
            return left + LEFT_MARGIN + col * SLOT_SIZE;
        }

        private int slotY(int slot, int top) {
            return slot >= 36 ? top + HOTBAR_BOTTOM_Y : top + MAIN_INVENTORY_Y + ((slot - 9) / SLOT_COLUMNS) * SLOT_SIZE;
        }

        private int findPreviewIndex(int mouseX, int mouseY, int left, int top) {
            int rowY = top + TOP_MARGIN + (STORAGE_ROWS - 1) * SLOT_SIZE;
            if (mouseY < rowY || mouseY >= rowY + SLOT_SIZE) {
                return -1;
            }

            for (int k = 0; k < PREVIEW_ITEMS.length; k++) {
                int slotX = left + LEFT_MARGIN + (k + 3) * SLOT_SIZE;
                if (mouseX >= slotX && mouseX < slotX + SLOT_SIZE) {
                    return k;
                }
            }

            return -1;
        }

        private void drawPanel(class_332 context, int x, int y) {
            context.method_25294(x, y, x + GUI_WIDTH, y + GUI_HEIGHT, 0xFF373737);
            context.method_25294(x + 1, y + 1, x + GUI_WIDTH - 1, y + GUI_HEIGHT - 1, 0xFFFFFFFF);
            context.method_25294(x + 3, y + 3, x + GUI_WIDTH - 1, y + GUI_HEIGHT - 1, 0xFF555555);
            context.method_25294(x + 3, y + 3, x + GUI_WIDTH - 3, y + GUI_HEIGHT - 3, 0xFFC6C6C6);
        }

        private void drawSlot(class_332 context, int x, int y) {
            context.method_25294(x, y, x + SLOT_SIZE, y + SLOT_SIZE, 0xFFFFFFFF);
            context.method_25294(x, y, x + SLOT_SIZE - 1, y + SLOT_SIZE - 1, 0xFF373737);
            context.method_25294(x + 1, y + 1, x + SLOT_SIZE - 1, y + SLOT_SIZE - 1, 0xFF8B8B8B);
        }

        private void drawItem(class_332 context, class_1799 stack, int x, int y) {
            if (stack.method_7960()) {
                return;
            }

            context.method_51427(stack, x + 1, y + 1);
            context.method_51431(field_22793, stack, x + 1, y + 1);
        }

        @Override
        public boolean method_25421() {
            return false;
        }

        @Override
        public void method_25419() {
            class_310 client = class_310.method_1551();
            if (client.field_1724 != null && client.field_1724.field_7512 == client.field_1724.field_7498) {
                client.field_1724.method_7346();
                return;
            }

            super.method_25419();
        }
    }
}
