/*
 * Client-only feature that, while enabled, swaps block states matching class_2246.field_10033 and
 * item stacks matching class_1802.field_8280 for replacements through the public replace hooks,
 * and decorates nearby matches with particles. A client tick handler rescans the chunks around the
 * camera every few ticks and publishes an immutable position list. spawnParticles then walks that
 * list round-robin on every tick. Using a matching block opens SpawnerLootScreen, which draws a
 * chest-style frame over the player's own inventory and forwards slot clicks through field_1761.
 * All state is static and shared by the tick handler, the use callback and the screen.
 */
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

@Environment(EnvType.CLIENT)
public final class FakeSpawners {
    /**
     * One shared instance is returned by replaceStack for every matching item, so changing it
     * would change what every caller sees.
     */
    private static final class_1799 replacementStack = new class_1799(class_2246.field_10260);
    /**
     * With the post-decrement check in onClientTick, scans run every scanInterval + 1 ticks, so
     * every 11 ticks.
     */
    private static final int scanInterval = 10;
    /**
     * Radius 4 covers at most a 9 by 9 square, 81 chunks, centred on the camera chunk.
     */
    private static final int chunkRadius = 4;
    /**
     * Compared against each section's centre Y, not against individual blocks.
     */
    private static final int verticalRange = 64;
    /**
     * Caps one scan's results. The scan loops stop once the list reaches this size, so nearer
     * chunks win.
     */
    private static final int maxSpawners = 128;
    private static final int particlesPerTick = 8;
    /**
     * A fixed seed gives the same random sequence on every launch. The particle code and the dummy
     * setup share it.
     */
    private static final class_5819 random = class_5819.method_43049(25408984953999182L);
    /**
     * Always replaced as a whole by an immutable list and never mutated, so readers hold a stable
     * snapshot.
     */
    private static List<class_2338> spawnerPositions = List.of();
    /**
     * Also used by onClientTick to detect world changes, not only by getDummySpawner.
     */
    private static class_638 cachedWorld;
    private static class_1297 dummySpawner;
    private static int scanCooldown;
    /**
     * This may wrap to negative after a long run. The floorMod in spawnParticles still yields a
     * valid index.
     */
    private static int particleCursor;
    private static boolean registered;
    private static boolean enabled;

    private FakeSpawners() {
    }

    /**
     * Idempotent, so a second call cannot add duplicate listeners. The use callback only acts for
     * the client's own player on a matching block while enabled. It then returns
     * class_1269.field_5812; every other case returns class_1269.field_5811.
     */
    static void register() {
        if (registered) {
            return;
        }
        registered = true;
        ClientTickEvents.END_CLIENT_TICK.register(FakeSpawners::onClientTick);
        UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
            class_310 client = class_310.method_1551();
            if (enabled
                    && player == client.field_1724
                    && world.method_8320(hitResult.method_17777()).method_27852(class_2246.field_10033)) {
                client.method_1507(new SpawnerLootScreen());
                return class_1269.field_5812;
            }
            return class_1269.field_5811;
        });
    }

    public static boolean isEnabled() {
        return enabled;
    }

    static void setEnabled(boolean value) {
        // An unchanged value returns early, so repeated calls neither reset the scan nor save
        // again.
        if (enabled == value) {
            return;
        }
        enabled = value;
        // Zero makes the next tick scan at once. Clearing the list on disable stops particles
        // immediately.
        scanCooldown = 0;
        if (!enabled) {
            spawnerPositions = List.of();
        }
        class_310 client = class_310.method_1551();
        if (client.field_1769 != null) {
            client.field_1769.method_3279();
        }
        ConfigManager.save();
    }

    /**
     * Disabled or non-matching states pass through unchanged. A match becomes the default state of
     * field_10260, so any properties of the original state are dropped.
     */
    public static class_2680 replaceState(class_2680 state) {
        return enabled && state.method_27852(class_2246.field_10033)
                ? class_2246.field_10260.method_9564()
                : state;
    }

    public static class_1799 replaceStack(class_1799 stack) {
        return isSpawnerItem(stack) ? replacementStack : stack;
    }

    public static boolean isSpawnerItem(class_1799 stack) {
        return enabled && stack.method_7909() == class_1802.field_8280;
    }

    /**
     * Builds a new component on every call.
     */
    public static class_2561 spawnerLabel() {
        return class_2561.method_43470("Spawner").method_27692(class_124.field_1076);
    }

    static List<class_2338> getSpawnerPositions() {
        return spawnerPositions;
    }

    // Builds the displayed spawner entity once per world from a throwaway spawner block entity.
    static class_1297 getDummySpawner(class_638 world) {
        if (world == null) {
            return null;
        }
        // Rebuilt after a world change, or after onClientTick cleared dummySpawner.
        if (cachedWorld != world || dummySpawner == null) {
            cachedWorld = world;
            // The throwaway block entity sits at class_2338.field_10980 and is attached to the
            // world. Its logic is set to entity type class_1299.field_6137, and the entity it
            // returns is cached.
            class_2636 setup = new class_2636(class_2338.field_10980, class_2246.field_10260.method_9564());
            setup.method_31662(world);
            setup.method_11390().method_8274(class_1299.field_6137, world, random, class_2338.field_10980);
            dummySpawner = setup.method_11390().method_8283(world, class_2338.field_10980);
        }
        return dummySpawner;
    }

    private static void onClientTick(class_310 client) {
        // While disabled or without a world or player, all derived state is cleared every tick.
        // cachedWorld still tracks the current world so the branch below does not fire again.
        if (!enabled || client.field_1687 == null || client.field_1724 == null) {
            spawnerPositions = List.of();
            cachedWorld = client.field_1687;
            dummySpawner = null;
            return;
        }
        if (cachedWorld != client.field_1687) {
            cachedWorld = client.field_1687;
            dummySpawner = null;
            // A new world gets an immediate scan instead of waiting out the old cooldown.
            scanCooldown = 0;
        }
        spawnParticles(client.field_1687);
        // Particles run every tick, before this check. Trace from 0: the check fails, scan, and
        // the cooldown is set to 10. The next ten ticks return (10 down to 1), and the eleventh
        // scans.
        if (scanCooldown-- > 0) {
            return;
        }
        scanCooldown = scanInterval;
        scanSpawners(client);
    }

    private static void spawnParticles(class_638 world) {
        int size = spawnerPositions.size();
        if (size == 0) {
            return;
        }
        // Up to eight positions get particles per tick, continuing where the last tick stopped.
        // With 20 positions, the third tick's cursor values 16 to 23 map to 16, 17, 18, 19, 0, 1,
        // 2, 3.
        int count = Math.min(particlesPerTick, size);
        for (int index = 0; index < count; index++) {
            class_2338 pos = spawnerPositions.get(Math.floorMod(particleCursor++, size));
            // The point lies 0.08 to 0.16 inside one of the four vertical faces, 0.1 to 0.9 along
            // it, and 0.1 to 0.9 above the block's base. Two particle types are emitted there with
            // a small upward velocity.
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
            world.method_8406(class_2398.field_11240, x, y, z, 0.0, 0.006, 0.0);
            world.method_8406(class_2398.field_11251, x, y, z, 0.0, 0.004, 0.0);
        }
    }

    private static void scanSpawners(class_310 client) {
        class_638 world = client.field_1687;
        if (world == null) {
            spawnerPositions = List.of();
            return;
        }
        // The scan is centred on the camera position from field_1773, not on the player entity.
        class_2338 playerPos = class_2338.method_49638(client.field_1773.method_19418().method_71156());
        int playerChunkX = class_4076.method_18675(playerPos.method_10263());
        int playerChunkZ = class_4076.method_18675(playerPos.method_10260());
        List<class_2338> positions = new ArrayList<>();
        // Walk square rings of chunks outward from the camera chunk.
        for (int radius = 0; radius <= chunkRadius && positions.size() < maxSpawners; radius++) {
            for (int dx = -radius; dx <= radius && positions.size() < maxSpawners; dx++) {
                for (int dz = -radius; dz <= radius && positions.size() < maxSpawners; dz++) {
                    // Only the border of each ring is visited, which gives 8r chunks for r > 0.
                    // For r = 1 that is the 8 neighbours, and interior chunks were covered by
                    // smaller radii.
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != radius) {
                        continue;
                    }
                    class_2818 chunk = world.method_2935().method_2857(playerChunkX + dx, playerChunkZ + dz, class_2806.field_12803, false);
                    // A null chunk from method_2857 is skipped.
                    if (chunk != null) {
                        collectSpawners(chunk, playerPos.method_10264(), positions);
                    }
                }
            }
        }
        // The copy is published with one assignment, so readers see either the old list or the
        // complete new one.
        spawnerPositions = List.copyOf(positions);
    }

    private static void collectSpawners(class_2818 chunk, int playerY, List<class_2338> out) {
        class_2826[] sections = chunk.method_12006();
        for (int sectionIndex = 0; sectionIndex < sections.length && out.size() < maxSpawners; sectionIndex++) {
            class_2826 section = sections[sectionIndex];
            // The section index becomes its Y index through method_31604, and shifting by 4 gives
            // the base block Y.
            int sectionBaseY = chunk.method_31604(sectionIndex) << 4;
            // Example with playerY 70: base 128 has centre 136, which differs by 66 and is
            // skipped; base 112 has centre 120, which differs by 50 and is kept. The predicate
            // check avoids reading 4096 states in sections with no match.
            if (Math.abs(sectionBaseY + 8 - playerY) > verticalRange
                    || section.method_38292()
                    || !section.method_19523(candidate -> candidate.method_27852(class_2246.field_10033))) {
                continue;
            }
            for (int y = 0; y < 16 && out.size() < maxSpawners; y++) {
                for (int z = 0; z < 16 && out.size() < maxSpawners; z++) {
                    for (int x = 0; x < 16 && out.size() < maxSpawners; x++) {
                        if (section.method_12254(x, y, z).method_27852(class_2246.field_10033)) {
                            // World X and Z come from the chunk position shifted by 4 plus the
                            // local offset.
                            out.add(new class_2338((chunk.method_12004().field_9181 << 4) + x, sectionBaseY + y, (chunk.method_12004().field_9180 << 4) + z));
                        }
                    }
                }
            }
        }
    }

    @Environment(EnvType.CLIENT)
    private static final class SpawnerLootScreen extends class_437 {
        private static final class_2583 labelStyle = class_2583.field_24360.method_36139(0x55FFAA);
        private static final class_1799[] buttonIcons = {
                new class_1799(class_1802.field_8695),
                new class_1799(class_1802.field_8398),
                new class_1799(class_2246.field_10228)
        };
        /**
         * The order matches buttonIcons and the index buttonAt returns.
         */
        private static final List<List<class_2561>> buttonTooltips = List.of(
                List.of(
                        class_2561.method_43470("Sell All").method_27692(class_124.field_1068),
                        class_2561.method_43470("Click to sell all loot").method_27695(class_124.field_1080, class_124.field_1056)
                ),
                List.of(
                        class_2561.method_43470("1 Skeleton Spawners").method_27696(labelStyle),
                        class_2561.method_43470("(0% filled)").method_27696(labelStyle)
                ),
                List.of(
                        class_2561.method_43470("Drop Loot").method_27692(class_124.field_1068),
                        class_2561.method_43470("Click to drop all loot on the page").method_27695(class_124.field_1080, class_124.field_1056)
                )
        );
        /**
         * Layout: the chest rows run from Y 17 to 125, with the label at 128. The three inventory
         * rows run from 139 to 193, and the hotbar sits at 197, leaving 7 pixels before the height
         * of 222.
         */
        private static final int guiWidth = 176;
        private static final int guiHeight = 222;
        private static final int slotSize = 18;
        private static final int slotColumns = 9;
        private static final int chestRows = 6;
        private static final int slotInset = 7;
        private static final int chestTop = 17;
        private static final int inventoryTop = 139;
        private static final int hotbarTop = 197;

        private SpawnerLootScreen() {
            super(class_2561.method_43470("1 Skeleton Spawners"));
        }

        @Override
        public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
            graphics.method_25294(0, 0, field_22789, field_22790, 0x99000000);
            // Integer division centres the frame; odd leftovers round down.
            int left = (field_22789 - guiWidth) / 2;
            int top = (field_22790 - guiHeight) / 2;
            drawFrame(graphics, left, top);
            graphics.method_51439(field_22793, field_22785, left + 8, top + 6, 0xFF404040, false);
            graphics.method_51439(field_22793, class_2561.method_43470("Inventory"), left + 8, top + 128, 0xFF404040, false);

            for (int row = 0; row < chestRows; row++) {
                for (int col = 0; col < slotColumns; col++) {
                    int x = left + slotInset + col * slotSize;
                    int y = top + chestTop + row * slotSize;
                    drawSlot(graphics, x, y);
                    // The last chest row, columns 3 to 5, maps to buttonIcons 0 to 2.
                    if (row == chestRows - 1 && col >= 3 && col <= 5) {
                        drawStack(graphics, buttonIcons[col - 3], x, y);
                    }
                }
            }

            class_310 client = class_310.method_1551();
            for (int row = 0; row < 3; row++) {
                for (int col = 0; col < slotColumns; col++) {
                    int x = left + slotInset + col * slotSize;
                    int y = top + inventoryTop + row * slotSize;
                    drawSlot(graphics, x, y);
                    if (client.field_1724 != null) {
                        // Inventory indices 9 to 35 fill these rows. Hotbar indices 0 to 8 are
                        // drawn below, but slotAt reports them as handler slots 36 to 44.
                        drawStack(graphics, client.field_1724.method_31548().method_5438(9 + row * slotColumns + col), x, y);
                    }
                }
            }

            for (int col = 0; col < slotColumns; col++) {
                int x = left + slotInset + col * slotSize;
                int y = top + hotbarTop;
                drawSlot(graphics, x, y);
                if (client.field_1724 != null) {
                    drawStack(graphics, client.field_1724.method_31548().method_5438(col), x, y);
                }
            }

            // An absent player yields class_1799.field_8037 so the checks below need no null test.
            class_1799 cursor = client.field_1724 == null ? class_1799.field_8037 : client.field_1724.field_7498.method_34255();
            int hoveredSlot = slotAt(mouseX, mouseY, left, top);
            if (hoveredSlot >= 0) {
                int x = slotX(hoveredSlot, left);
                int y = slotY(hoveredSlot, top);
                graphics.method_25294(x + 1, y + 1, x + slotSize - 1, y + slotSize - 1, 0x80FFFFFF);
                // Slot tooltips are shown only with an empty cursor, and only for non-empty slots.
                if (client.field_1724 != null && cursor.method_7960()) {
                    class_1799 hoveredStack = client.field_1724.field_7498.method_7611(hoveredSlot).method_7677();
                    if (!hoveredStack.method_7960()) {
                        graphics.method_51446(field_22793, hoveredStack, mouseX, mouseY);
                    }
                }
            }

            if (!cursor.method_7960()) {
                // The offset of 8 centres the carried stack on the pointer.
                graphics.method_51427(cursor, mouseX - 8, mouseY - 8);
                graphics.method_51431(field_22793, cursor, mouseX - 8, mouseY - 8);
            }

            int hoveredButton = buttonAt(mouseX, mouseY, left, top);
            // Button tooltips are also hidden while a stack is carried.
            if (hoveredButton >= 0 && cursor.method_7960()) {
                List<class_2561> tooltip = buttonTooltips.get(hoveredButton);
                graphics.method_51434(field_22793, tooltip, mouseX, mouseY);
            }
        }

        @Override
        public boolean method_25402(class_11909 click, boolean doubled) {
            return this.handleClick(click.comp_4798(), click.comp_4799(), click.method_74245());
        }

        private boolean handleClick(double mouseX, double mouseY, int button) {
            // Every path returns true, so clicks never fall through. Buttons other than 0 and 1
            // are swallowed.
            if (button != 0 && button != 1) {
                return true;
            }
            class_310 client = class_310.method_1551();
            // Slot clicks are sent only while the player's own handler is the open one, because
            // the slot numbers refer to field_7498.
            if (client.field_1724 == null || client.field_1761 == null || client.field_1724.field_7512 != client.field_1724.field_7498) {
                return true;
            }
            int left = (field_22789 - guiWidth) / 2;
            int top = (field_22790 - guiHeight) / 2;
            int slot = slotAt(mouseX, mouseY, left, top);
            if (slot >= 0) {
                // The click is sent with the handler's field_7763 and action
                // class_1713.field_7790, and its button matches the mouse button.
                client.field_1761.method_2906(client.field_1724.field_7498.field_7763, slot, button, class_1713.field_7790, client.field_1724);
            }
            return true;
        }

        // Maps a mouse position to a player inventory screen handler slot, or -1.
        private int slotAt(double mouseX, double mouseY, int left, int top) {
            // Worked example with left and top at 0: the point (30, 160) gives column 1 and
            // inventory row 1, hence slot 9 + 9 + 1 = 19. At Y 200 the result is hotbar slot 37. Y
            // 195 falls in the gap and returns -1, as does anything in the chest area.
            int x = (int) mouseX - (left + slotInset);
            if (x < 0 || x >= slotColumns * slotSize) {
                return -1;
            }
            int column = x / slotSize;
            int inventoryY = (int) mouseY - (top + inventoryTop);
            if (inventoryY >= 0 && inventoryY < 3 * slotSize) {
                return 9 + inventoryY / slotSize * slotColumns + column;
            }
            int hotbarY = (int) mouseY - (top + hotbarTop);
            if (hotbarY >= 0 && hotbarY < slotSize) {
                return 36 + column;
            }
            return -1;
        }

        private int slotX(int slot, int left) {
            // This inverts slotAt. Slot 19 gives column (19 - 9) % 9 = 1, and slotY gives row (19
            // - 9) / 9 = 1.
            int column = slot >= 36 ? slot - 36 : (slot - 9) % slotColumns;
            return left + slotInset + column * slotSize;
        }

        private int slotY(int slot, int top) {
            if (slot >= 36) {
                return top + hotbarTop;
            }
            return top + inventoryTop + (slot - 9) / slotColumns * slotSize;
        }

        private int buttonAt(int mouseX, int mouseY, int left, int top) {
            // The button row starts at top + 17 + 90 = top + 107. Index 0 sits in column 3.
            int y = top + chestTop + (chestRows - 1) * slotSize;
            if (mouseY < y || mouseY >= y + slotSize) {
                return -1;
            }
            for (int index = 0; index < buttonIcons.length; index++) {
                int x = left + slotInset + (index + 3) * slotSize;
                if (mouseX >= x && mouseX < x + slotSize) {
                    return index;
                }
            }
            return -1;
        }

        private void drawFrame(class_332 graphics, int left, int top) {
            // Each fill overwrites part of the previous one, so their order leaves the edge lines
            // visible. Swapping them would hide the border.
            graphics.method_25294(left, top, left + guiWidth, top + guiHeight, 0xFF373737);
            graphics.method_25294(left + 1, top + 1, left + guiWidth - 1, top + guiHeight - 1, 0xFFFFFFFF);
            graphics.method_25294(left + 3, top + 3, left + guiWidth - 1, top + guiHeight - 1, 0xFF555555);
            graphics.method_25294(left + 3, top + 3, left + guiWidth - 3, top + guiHeight - 3, 0xFFC6C6C6);
        }

        private void drawSlot(class_332 graphics, int x, int y) {
            // Layered the same way as drawFrame, leaving a light bottom-right edge and a dark
            // top-left edge around the grey interior.
            graphics.method_25294(x, y, x + slotSize, y + slotSize, 0xFFFFFFFF);
            graphics.method_25294(x, y, x + slotSize - 1, y + slotSize - 1, 0xFF373737);
            graphics.method_25294(x + 1, y + 1, x + slotSize - 1, y + slotSize - 1, 0xFF8B8B8B);
        }

        private void drawStack(class_332 graphics, class_1799 stack, int x, int y) {
            if (stack.method_7960()) {
                return;
            }
            // The item is drawn 1 pixel inside the 18-pixel slot, then its overlay through
            // method_51431.
            graphics.method_51427(stack, x + 1, y + 1);
            graphics.method_51431(field_22793, stack, x + 1, y + 1);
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
            } else {
                super.method_25419();
            }
        }
    }
}
