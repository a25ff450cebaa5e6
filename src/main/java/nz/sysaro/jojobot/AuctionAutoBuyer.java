/*
 * Drives a client-side auction loop through a tick-driven state machine: it opens /ah, counts the
 * player's own listings, searches for the target item, buys the cheapest listing at or below the
 * buy price, confirms it, moves it into the selected hotbar slot and relists it with "ah sell".
 * The static settings (item, prices, enchant filter, stack-only) are shared and changed through
 * applySettings or updateSettings, while each instance holds its own run state. tick must be
 * called once per client tick; every handler reads and resets stateTicks to time its waits.
 * handleChatMessage feeds sale and "already bought" events back into the loop through volatile
 * fields that tick drains. Before it reads anything, tick handles the stop key, death, visible
 * players and items left on the cursor.
 */
package nz.sysaro.jojobot;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_1657;
import net.minecraft.class_1703;
import net.minecraft.class_1713;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1836;
import net.minecraft.class_2561;
import net.minecraft.class_266;
import net.minecraft.class_268;
import net.minecraft.class_269;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_465;
import net.minecraft.class_638;
import net.minecraft.class_6880;
import net.minecraft.class_746;
import net.minecraft.class_7923;
import net.minecraft.class_8646;
import net.minecraft.class_9011;
import net.minecraft.class_9304;
import net.minecraft.class_9334;

/**
 * Settings live in static fields, so every instance shares the same target and prices; the fields
 * below the static block belong to a single run.
 */
@Environment(EnvType.CLIENT)
public final class AuctionAutoBuyer {
    // 89 is the GLFW key code for Y
    private static final class_304 stopKeyBinding = KeyBindingHelper.registerKeyBinding(
            new class_304(
                    "key.jojobot.stop_auto_buy",
                    class_3675.class_307.field_1668,
                    89,
                    class_304.class_11900.field_62556
            )
    );
    /**
     * Number of ticks a waiting state gives the server to open or fill a screen before the request
     * is sent again.
     */
    private static final int TIMEOUT_TICKS = 100;
    /**
     * Used both as the give-up limit for finding a confirm slot and as the interval for re-issuing
     * the sell command.
     */
    private static final int RETRY_TICKS = 80;
    /**
     * Ticks to wait for the bought item to reach the inventory before the buyer falls back to
     * COOLDOWN.
     */
    private static final int MAX_IDLE_TICKS = RETRY_TICKS;
    /**
     * Together with the maximum, this gives randomRefreshInterval its inclusive range, so between
     * 1 and 5 unsuccessful scans run before each refresh click.
     */
    private static final int MIN_SCANS_BEFORE_REFRESH = 1;
    private static final int MAX_SCANS_BEFORE_REFRESH = 5;
    /**
     * Ticks to wait after clicking a non-empty slot before returnCursorItem is allowed to treat
     * whatever is on the cursor as stuck.
     */
    private static final int RESUME_DELAY_TICKS = 40;
    /**
     * Ticks a newly opened screen is left alone before its slots are read, so the contents have
     * time to arrive.
     */
    private static final int SETTLE_TICKS = 6;
    /**
     * Cap on the player's own listings; it also limits how many container slots
     * countFilledListingSlots inspects.
     */
    private static final int MAX_LISTINGS = 18;
    private static final int MIN_SLOT_STEP = 1;
    private static final int PAIR_STEP = 2;
    /**
     * Matches a whole user-entered price: an optional "$", digits with commas, an optional decimal
     * part and one optional suffix letter. For example, "400M" gives group 1 "400" and group 2
     * "m", which parseAmount turns into 400,000,000.
     */
    private static final Pattern PRICE_PATTERN = Pattern.compile(
            "^\\s*\\$?\\s*([0-9][0-9,]*(?:\\.[0-9]+)?)\\s*([kmbtq]?)\\s*$",
            Pattern.CASE_INSENSITIVE
    );
    /**
     * Unlike PRICE_PATTERN, this one looks for a "$" amount anywhere in a tooltip or score line,
     * and the suffix is optional.
     */
    private static final Pattern DOLLAR_PRICE_PATTERN = Pattern.compile("\\$\\s*([0-9][0-9,]*(?:\\.[0-9]+)?)\\s*([kmbtq]?)", Pattern.CASE_INSENSITIVE);
    /**
     * Catches prices without a "$" that follow a keyword. For example, in "Buy it now: 12k" the
     * text " it now: " is 9 non-digits, which fits within the limit of 12, so the result is
     * 12,000.
     */
    private static final java.util.regex.Pattern LABELED_PRICE_PATTERN =
            java.util.regex.Pattern.compile("(?:price|cost|buy)\\D{0,12}([0-9][0-9,]*(?:\\.[0-9]+)?)\\s*([kmbtq]?)", Pattern.CASE_INSENSITIVE);
    /**
     * Needs a suffix letter and a number that is not preceded by a digit. It is used only as the
     * fallback for reading the balance, for example "Money 3.2b" gives 3,200,000,000.
     */
    private static final java.util.regex.Pattern SUFFIX_PRICE_PATTERN =
            java.util.regex.Pattern.compile("(?<![0-9])([0-9][0-9,]*(?:\\.[0-9]+)?)\\s*([kmbtq])\\b", Pattern.CASE_INSENSITIVE);
    /**
     * Sorts entries by the int value, highest first, and breaks ties by the owner string, ignoring
     * case, so readPurseBalance reads them in a fixed order.
     */
    private static final Comparator<class_9011> SCORE_ORDER = Comparator
            .comparingInt(class_9011::comp_2128).reversed()
            .thenComparing(class_9011::comp_2127, String.CASE_INSENSITIVE_ORDER);
    /**
     * Splits off a trailing level joined by ":", "=" or whitespace; the lazy first group keeps the
     * whole name. For example, "sharpness:5" gives "sharpness" and 5, and "fire aspect 2" gives
     * "fire aspect" and 2.
     */
    private static final java.util.regex.Pattern ENCHANT_SPEC_PATTERN =
            java.util.regex.Pattern.compile("^(.*?)(?::|=|\\s+)([0-9]+)$");
    /**
     * Accepts an optional lowercase namespace followed by a lowercase path; parseEnchantEntry
     * checks names against it after spaces become underscores.
     */
    private static final java.util.regex.Pattern ITEM_ID_PATTERN =
            java.util.regex.Pattern.compile("^(?:[a-z0-9_.-]+:)?[a-z0-9_./-]+$");
    private static final String BINDING_CURSE_ID = "minecraft:binding_curse";
    /**
     * Phrases recognised by parseEnchantNames. It always keeps the longest match at each position,
     * so "fire protection" wins over "protection" no matter where each appears in this list.
     */
    private static final java.util.List<String> ENCHANT_NAMES = java.util.List.of(
            "bane of arthropods",
            "projectile protection",
            "fire protection",
            "blast protection",
            "luck of the sea",
            "aqua affinity",
            "feather falling",
            "depth strider",
            "binding curse",
            "curse of binding",
            "vanishing curse",
            "curse of vanishing",
            "sweeping edge",
            "silk touch",
            "fire aspect",
            "frost walker",
            "soul speed",
            "swift sneak",
            "quick charge",
            "wind burst",
            "protection",
            "respiration",
            "thorns",
            "sharpness",
            "smite",
            "knockback",
            "looting",
            "efficiency",
            "unbreaking",
            "fortune",
            "power",
            "punch",
            "flame",
            "infinity",
            "lure",
            "loyalty",
            "impaling",
            "riptide",
            "channeling",
            "multishot",
            "piercing",
            "mending",
            "density",
            "breach",
            "lunge"
    );
    /**
     * Defaults are used until applySettings or updateSettings replaces them; every tick looks the
     * target up again by this id.
     */
    private static String targetItemId = "minecraft:elytra";
    private static String buyPrice = "400M";
    private static String sellPrice = "450M";
    private static String enchantSpec = "";
    /**
     * Always replaced together with enchantSpec, as an immutable copy, so the filter in use
     * matches the stored text.
     */
    private static List<EnchantRequirement> enchantRequirements = List.of();
    private static boolean stackOnly = false;
    /**
     * Static and volatile so isActive can report a run from any caller. running is the
     * per-instance counterpart, and both are set and cleared together.
     */
    private static volatile boolean active;

    private boolean running;
    private BuyerState state = BuyerState.IDLE;
    /**
     * Ticks spent in the current state. tick increments it before dispatching, and every state
     * change sets it back to zero, so the SETTLE, RETRY and TIMEOUT checks always count from the
     * last transition.
     */
    private int stateTicks;
    /**
     * Counts unsuccessful scans since the last refresh; a refresh happens when it reaches
     * refreshInterval.
     */
    private int scanCount;
    private int refreshInterval = randomRefreshInterval();
    /**
     * Counts down only while something is on the cursor; while it is above zero, returnCursorItem
     * is held off.
     */
    private int cooldownTicks;
    /**
     * Number of times returnCursorItem has tried since the last reset. On a second attempt with a
     * container open, it closes the screen instead of clicking again.
     */
    private int recoveryCount;
    private int respawnTicks;
    private class_1792 heldItem = class_1802.field_8162;
    /**
     * Id of the menu in which the buy click was sent, or -1. findConfirmSlot skips that same menu
     * for its first 12 ticks.
     */
    private int lastContainerId = -1;
    private int resaleSlot = -1;
    private double lastBuyPrice = Double.NaN;
    private String status = "Stopped";
    private boolean stopKeyMigrated;
    private boolean keyWasDown;
    /**
     * Set by handleChatMessage and consumed by the next tick, which clears it and starts a new
     * search.
     */
    private volatile boolean itemAlreadyBought;
    /**
     * Incremented from chat for each sale and drained into listedCount by applySoldCount at the
     * start of the next active tick.
     */
    private volatile int soldCount;
    /**
     * NaN means no funds wait is in progress. Both this and balanceBefore are set together in
     * scanAndBuy and cleared by resetFunds.
     */
    private double fundsNeeded = Double.NaN;
    private double balanceBefore = Double.NaN;
    /**
     * The buyer's count of the player's own active listings, between 0 and MAX_LISTINGS. It is set
     * from the "your items" screen, goes up after each sale command succeeds and goes down when
     * sales are reported in chat.
     */
    private int listedCount;
    private boolean playerNearby;

    /**
     * Applies each value on its own: an unknown item, a price that is not positive or an invalid
     * enchant spec leaves the previous value in place, while stackOnly is always applied. Item ids
     * are stored in registry form, so "elytra" becomes "minecraft:elytra". Unlike updateSettings,
     * nothing is saved here.
     */
    static void applySettings(String itemId, String buyPrice, String sellPrice, String enchantSpec, boolean stackOnly) {
        class_1792 item = parseItem(itemId);
        if (item != null) {
            targetItemId = class_7923.field_41178.method_10221(item).toString();
        }
        if (isPositivePrice(buyPrice)) {
            AuctionAutoBuyer.buyPrice = buyPrice.trim();
        }
        if (isPositivePrice(sellPrice)) {
            AuctionAutoBuyer.sellPrice = sellPrice.trim();
        }
        java.util.List<EnchantRequirement> parsed = parseEnchantSpec(enchantSpec);
        if (parsed != null) {
            // A null spec is stored as the empty string, which parseEnchantSpec reads as "no
            // enchant filter".
            AuctionAutoBuyer.enchantSpec = enchantSpec == null ? "" : enchantSpec.trim();
            enchantRequirements = java.util.List.copyOf(parsed);
        }
        AuctionAutoBuyer.stackOnly = stackOnly;
    }

    /**
     * Clears the enchant filter and stack-only mode along with setting the three main values.
     */
    static void applyDefaults(String itemId, String buyPrice, String sellPrice) {
        applySettings(itemId, buyPrice, sellPrice, "", false);
    }

    static String getItemId() { return targetItemId; }

    static String getBuyPrice() { return buyPrice; }

    static String getSellPrice() { return sellPrice; }

    static String getEnchantSpec() { return enchantSpec; }

    static boolean isStackOnly() { return stackOnly; }

    public static boolean isActive() { return active; }

    /**
     * Searches the registry one entry at a time and compares against both the full id and the
     * path, after trimming and lowercasing. For example, " ELYTRA" matches "minecraft:elytra". A
     * match on class_1802.field_8162 returns null, so the caller sees it as "no item".
     */
    static class_1792 parseItem(String itemId) {
        if (itemId == null) return null;
        String value = itemId.trim().toLowerCase(Locale.ROOT);
        if (value.isEmpty()) return null;
        for (class_1792 item : class_7923.field_41178) {
            class_2960 key = class_7923.field_41178.method_10221(item);
            if (key.toString().equals(value) || key.method_12832().equals(value)) {
                return item == class_1802.field_8162 ? null : item;
            }
        }
        return null;
    }

    /**
     * A value that cannot be parsed gives NaN and fails the finite check; "0" or "0k" fails the >
     * 0 test.
     */
    static boolean isPositivePrice(String value) {
        return Double.isFinite(parseSearchPrice(value)) && parseSearchPrice(value) > 0.0D;
    }

    /**
     * All or nothing: the settings change only if the item, both prices and the enchant spec are
     * all valid, and only then is the configuration saved.
     */
    boolean updateSettings(class_1792 item, String buyPrice, String sellPrice, String enchantSpec) {
        java.util.List<EnchantRequirement> parsed = parseEnchantSpec(enchantSpec);
        if (item == null || item == class_1802.field_8162 || !isPositivePrice(buyPrice)
                || !isPositivePrice(sellPrice) || parsed == null) {
            return false;
        }
        targetItemId = class_7923.field_41178.method_10221(item).toString();
        AuctionAutoBuyer.buyPrice = buyPrice.trim();
        AuctionAutoBuyer.sellPrice = sellPrice.trim();
        AuctionAutoBuyer.enchantSpec = enchantSpec == null ? "" : enchantSpec.trim();
        enchantRequirements = java.util.List.copyOf(parsed);
        ConfigManager.save();
        return true;
    }

    /**
     * Passes an empty spec, which removes any enchant filter.
     */
    boolean saveSettings(class_1792 item, String buyPrice, String sellPrice) {
        return updateSettings(item, buyPrice, sellPrice, "");
    }

    void setStackOnly(boolean stackOnly) {
        AuctionAutoBuyer.stackOnly = stackOnly;
        ConfigManager.save();
    }

    /**
     * Checks every precondition before it changes any state, and returns false without starting if
     * one fails. The checks are an empty cursor, an empty selected slot, no copies of the target
     * item and at least one free inventory slot, which the later resale and cursor-recovery steps
     * rely on. A run always starts at the /ah overview so the existing listings are counted first.
     */
    boolean startBuying(class_310 client) {
        class_746 player = client.field_1724;
        class_1792 expectedItem = parseItem(targetItemId);
        if (player == null || player.field_3944 == null || client.field_1761 == null || expectedItem == null) {
            setStatus("Cannot start here");
            return false;
        }
        if (!player.field_7512.method_34255().method_7960()) {
            stopWithMessage(player, "Auto Buy needs an empty inventory cursor.");
            return false;
        }
        if (!player.method_6047().method_7960()) {
            stopWithMessage(player, "Auto Buy needs your selected hotbar slot to be empty.");
            return false;
        }
        if (countItemInInventory(player, expectedItem) > 0) {
            stopWithMessage(player, "Auto Buy needs the target item removed from your inventory first.");
            return false;
        }
        if (!hasEmptyInventorySlot(player)) {
            stopWithMessage(player, "Auto Buy needs at least one empty inventory slot.");
            return false;
        }
        running = true;
        active = true;
        inhibitSleep();
        scanCount = 0;
        resetHeldItem();
        resaleSlot = -1;
        lastBuyPrice = Double.NaN;
        itemAlreadyBought = false;
        playerNearby = false;
        respawnTicks = 0;
        resetFunds();
        openAhOverview(player);
        return true;
    }

    /**
     * Clears all run state, including the last container and resale slot, and then reports the
     * stop in chat.
     */
    void stopBuying(class_746 player) {
        running = false;
        active = false;
        allowSleep();
        state = BuyerState.IDLE;
        stateTicks = 0;
        scanCount = 0;
        resetHeldItem();
        lastContainerId = -1;
        resaleSlot = -1;
        itemAlreadyBought = false;
        playerNearby = false;
        respawnTicks = 0;
        resetFunds();
        setStatus("Stopped");
        if (player != null) {
            ChatMessenger.send(class_2561.method_43470("Auto Buy stopped."), false);
        }
    }

    boolean isRunning() { return running; }

    String getStatus() { return status; }

    /**
     * Sales are counted only while listings are believed to exist, so listedCount never goes below
     * what the chat reports. The "already bought" flag is accepted only while a purchase is being
     * confirmed or delivered.
     */
    void handleChatMessage(class_2561 message) {
        if (message == null) {
            return;
        }
        String text = message.getString().trim().toLowerCase(Locale.ROOT);
        if (listedCount > 0 && isSaleMessage(text)) {
            soldCount++;
        }
        if (running
                && (state == BuyerState.WAITING_PURCHASE
                || state == BuyerState.WAITING_DELIVERY)
                && text.contains("item was already bought")) {
            itemAlreadyBought = true;
        }
    }

    /**
     * The order matters: the stop key is read first, so it works even when paused. After that, an
     * open Screens screen, a missing connection, death and visible players each end the tick
     * before any click is sent. An item left on the cursor is dealt with before any state handler
     * runs.
     */
    void tick(class_310 client) {
        migrateStopKeyBinding(client);
        boolean stopRequested = false;
        while (stopKeyBinding.method_1436()) stopRequested = true;
        // Y key, checked directly in case the binding was changed
        boolean canonicalDown = class_3675.method_15987(client.method_22683(), 89);
        if (canonicalDown && !keyWasDown) stopRequested = true;
        keyWasDown = canonicalDown;
        if (stopRequested && running) {
            stopBuying(client.field_1724);
            return;
        }
        // Nothing happens while a Screens instance is the open screen.
        if (!running || client.field_1755 instanceof Screens) return;
        class_746 player = client.field_1724;
        class_1792 expectedItem = parseItem(targetItemId);
        if (player == null || player.field_3944 == null || client.field_1687 == null || client.field_1761 == null || expectedItem == null) {
            setStatus("Waiting for Minecraft connection");
            return;
        }
        if (!player.method_5805()) {
            respawn(client, player);
            return;
        }
        // Being alive again clears the respawn countdown, so the next death triggers a request
        // straight away.
        respawnTicks = 0;
        class_1657 nearbyPlayer = findNearbyPlayer(client.field_1687, player);
        if (nearbyPlayer != null) {
            playerNearby = true;
            setStatus("Paused: player visible (" + nearbyPlayer.method_5820() + ")");
            return;
        }
        // Resetting stateTicks on resume restarts every wait in the current state instead of
        // letting a long pause run out its timeout.
        if (playerNearby) {
            playerNearby = false;
            stateTicks = 0;
            setStatus("Player gone; resuming");
        }
        // Runs before the state dispatch so that listings freed by sales count for the same tick's
        // full-listings checks.
        applySoldCount();

        class_1799 carried = player.field_7512.method_34255();
        if (!carried.method_7960()) {
            if (cooldownTicks > 0) {
                cooldownTicks--;
                setStatus("Waiting for inventory sync");
                return;
            }
            returnCursorItem(client, player, carried);
            return;
        }
        resetHeldItem();
        // The listing was taken by someone else, so the buyer drops the purchase context and
        // searches again instead of waiting for delivery.
        if (itemAlreadyBought) {
            itemAlreadyBought = false;
            lastContainerId = -1;
            lastBuyPrice = Double.NaN;
            openAuctionSearch(player);
            return;
        }
        // Incremented before dispatch, so a handler sees 1 on its first tick after a transition.
        stateTicks++;
        switch (state) {
            case WAITING_LISTING_OVERVIEW -> openOwnListings(client, player);
            case WAITING_OWN_LISTINGS -> countExistingListings(client, player);
            case WAITING_AUCTION -> beginScan(player);
            case SCANNING -> scanAndBuy(client, player, expectedItem);
            case WAITING_PURCHASE -> confirmPurchase(client, player, expectedItem);
            case WAITING_DELIVERY -> waitForDelivery(player, expectedItem);
            case WAITING_FUNDS -> waitForFunds(client.field_1687, player);
            case WAITING_LISTING_SLOT -> waitForListingSlot(player);
            case PREPARING_SALE -> listForSale(client, player, expectedItem);
            case WAITING_SALE -> submitListing(player, expectedItem);
            case COOLDOWN -> waitCooldown(player);
            case IDLE -> {
            }
        }
    }

    /**
     * While field_7512 is still field_7498, the overview has not opened yet, and after
     * TIMEOUT_TICKS the command is sent again. Once the screen has settled, the buyer clicks the
     * slot whose tooltip reads "your items" and "click to view"; if that slot never appears, it
     * reopens the overview after the timeout.
     */
    private void openOwnListings(class_310 client, class_746 player) {
        if (player.field_7512 == player.field_7498) {
            if (stateTicks >= TIMEOUT_TICKS) openAhOverview(player);
            return;
        }
        if (stateTicks < SETTLE_TICKS) return;
        int yourItemsSlot = findYourItemsSlot(client.field_1687, player, player.field_7512);
        if (yourItemsSlot >= 0) {
            updateHeldItem(player.field_7512.method_7611(yourItemsSlot).method_7677());
            client.field_1761.method_2906(
                    player.field_7512.field_7763,
                    yourItemsSlot,
                    0,
                    class_1713.field_7790,
                    player
            );
            state = BuyerState.WAITING_OWN_LISTINGS;
            stateTicks = 0;
            setStatus("Checking existing listings");
            return;
        }
        if (stateTicks >= TIMEOUT_TICKS) openAhOverview(player);
    }

    /**
     * The count is taken only once the screen title contains "your items". soldCount is reset
     * because any sales before this moment are already reflected in the count. A full set of
     * listings sends the buyer to WAITING_LISTING_SLOT instead of searching.
     */
    private void countExistingListings(class_310 client, class_746 player) {
        if (player.field_7512 == player.field_7498) {
            if (stateTicks >= TIMEOUT_TICKS) openAhOverview(player);
            return;
        }
        if (stateTicks >= SETTLE_TICKS && isOnYourItemsScreen(client)) {
            listedCount = countFilledListingSlots(
                    client.field_1687,
                    player,
                    player.field_7512
            );
            soldCount = 0;
            setStatus("Found " + listedCount + "/" + MAX_LISTINGS + " existing listings");
            if (listedCount >= MAX_LISTINGS) {
                waitForSaleFull(player);
            } else {
                openAuctionSearch(player);
            }
            return;
        }
        if (stateTicks >= TIMEOUT_TICKS) openAhOverview(player);
    }

    /**
     * Runs once per instance. If the stop binding is still set to "key.keyboard.p", it is moved to
     * key 89, the key map is refreshed and the change is written through field_1690.
     */
    private void migrateStopKeyBinding(class_310 client) {
        if (stopKeyMigrated) return;
        stopKeyMigrated = true;
        if (!"key.keyboard.p".equals(stopKeyBinding.method_1428())) return;
        stopKeyBinding.method_1422(class_3675.class_307.field_1668.method_1447(89));
        class_304.method_1426();
        client.field_1690.method_1640();
    }

    /**
     * Any menu other than field_7498 counts as the search screen having opened. From here a new
     * scan cycle starts with a fresh random refresh interval.
     */
    private void beginScan(class_746 player) {
        if (player.field_7512 != player.field_7498) {
            state = BuyerState.SCANNING;
            stateTicks = 0;
            scanCount = 0;
            refreshInterval = randomRefreshInterval();
            setStatus("Scanning auctions");
        } else if (stateTicks >= TIMEOUT_TICKS) {
            openAuctionSearch(player);
        }
    }

    /**
     * One scan per call once the screen has settled. For example, with buyPrice "400M" a cheapest
     * listing of $395M is bought, while $410M counts as a failed scan. After refreshInterval
     * failed scans, the slot holding class_1802.field_8782 is clicked to refresh. If that slot is
     * missing, the buyer goes to COOLDOWN and reopens the search.
     */
    private void scanAndBuy(class_310 client, class_746 player, class_1792 expectedItem) {
        if (listedCount >= MAX_LISTINGS) {
            waitForSaleFull(player);
            return;
        }
        if (player.field_7512 == player.field_7498) {
            if (stateTicks >= SETTLE_TICKS) openAuctionSearch(player);
            return;
        }
        if (stateTicks < SETTLE_TICKS) return;

        scanCount++;
        ListingCandidate listing = findCheapestListing(client.field_1687, player, player.field_7512, expectedItem);
        double maximumPrice = parseSearchPrice(buyPrice);
        // Written as a negated <= so that an unparseable buyPrice, which gives NaN, never leads to
        // a purchase.
        if (listing == null || !(listing.price() <= maximumPrice)) {
            if (listing == null) {
                setStatus("No priced listings");
            } else {
                setStatus("Lowest " + formatPrice(listing.price()));
            }
            if (scanCount >= refreshInterval) {
                int refreshSlot = findRefreshSlot(player.field_7512);
                if (refreshSlot < 0) {
                    cooldownWithMessage(player, "Refresh control missing; reopening");
                    return;
                }
                updateHeldItem(player.field_7512.method_7611(refreshSlot).method_7677());
                client.field_1761.method_2906(
                        player.field_7512.field_7763,
                        refreshSlot,
                        0,
                        class_1713.field_7790,
                        player
                );
                scanCount = 0;
                refreshInterval = randomRefreshInterval();
                setStatus("Refreshing auctions");
            }
            return;
        }
        double purseBalance = readPurseBalance(client.field_1687, player);
        // The 0.5 allowance absorbs rounding from suffixed balances. For example, a balance of
        // 394,999,999.6 against a price of 395,000,000 still goes ahead. An unreadable balance
        // also leads to a wait, with the screen closed.
        if (!Double.isFinite(purseBalance) || purseBalance + 0.5D < listing.price()) {
            fundsNeeded = listing.price();
            balanceBefore = purseBalance;
            state = BuyerState.WAITING_FUNDS;
            stateTicks = 0;
            if (player.field_7512 != player.field_7498) {
                player.method_7346();
            }
            setStatus(Double.isFinite(purseBalance)
                    ? "Waiting for funds " + formatPrice(purseBalance)
                    + " / " + formatPrice(listing.price())
                    : "Waiting for balance update");
            return;
        }

        // Remembered so that findConfirmSlot does not pick a control on the search screen in the
        // first ticks after the click.
        lastContainerId = player.field_7512.field_7763;
        lastBuyPrice = listing.price();
        updateHeldItem(player.field_7512.method_7611(listing.slot()).method_7677());
        client.field_1761.method_2906(
                player.field_7512.field_7763,
                listing.slot(),
                0,
                class_1713.field_7790,
                player
        );
        state = BuyerState.WAITING_PURCHASE;
        stateTicks = 0;
        setStatus("Buying " + formatPrice(listing.price()));
    }

    /**
     * Closes any open screen first, then checks the balance each tick. It resumes when the balance
     * covers the recorded price, or when the balance rises more than 0.5 above its value at the
     * start of the wait. For example, if the balance goes from 100M to 150M while 395M is needed,
     * the buyer searches again, and the next scan records a new wait if the funds are still short.
     */
    private void waitForFunds(class_638 level, class_746 player) {
        if (player.field_7512 != player.field_7498) {
            player.method_7346();
            return;
        }
        double currentBalance = readPurseBalance(level, player);
        if (!Double.isFinite(currentBalance)) {
            setStatus("Waiting for balance update");
            return;
        }
        boolean fundsRestored = Double.isFinite(fundsNeeded)
                && currentBalance + 0.5D >= fundsNeeded;
        boolean balanceIncreased = Double.isFinite(balanceBefore)
                && currentBalance > balanceBefore + 0.5D;
        if (fundsRestored || balanceIncreased) {
            resetFunds();
            openAuctionSearch(player);
            return;
        }
        setStatus("Waiting for sale " + formatPrice(currentBalance)
                + (Double.isFinite(fundsNeeded)
                ? " / " + formatPrice(fundsNeeded)
                : ""));
    }

    /**
     * Stays here until applySoldCount brings listedCount below the cap.
     */
    private void waitForListingSlot(class_746 player) {
        if (player.field_7512 != player.field_7498) {
            player.method_7346();
            return;
        }
        if (listedCount < MAX_LISTINGS) {
            openAuctionSearch(player);
            return;
        }
        setStatus("Waiting for sale (" + listedCount
                + "/" + MAX_LISTINGS + " listed)");
    }

    /**
     * Checks the inventory first, because the item may arrive without a confirm screen. Otherwise
     * it waits for a settled container; if no confirm control turns up within RETRY_TICKS of the
     * buy click, the buyer goes to COOLDOWN.
     */
    private void confirmPurchase(class_310 client, class_746 player, class_1792 expectedItem) {
        if (findItemInInventory(player, expectedItem) >= 0) {
            prepareResale(player, expectedItem);
            return;
        }
        if (stateTicks < SETTLE_TICKS || player.field_7512 == player.field_7498) {
            if (stateTicks >= RETRY_TICKS) {
                cooldownWithMessage(player, "Listing unavailable");
            }
            return;
        }
        int confirmSlot = findConfirmSlot(client.field_1687, player, player.field_7512, expectedItem);
        if (confirmSlot < 0) {
            if (stateTicks >= RETRY_TICKS) {
                cooldownWithMessage(player, "Listing unavailable");
            }
            return;
        }

        updateHeldItem(player.field_7512.method_7611(confirmSlot).method_7677());
        client.field_1761.method_2906(
                player.field_7512.field_7763,
                confirmSlot,
                0,
                class_1713.field_7790,
                player
        );
        state = BuyerState.WAITING_DELIVERY;
        stateTicks = 0;
        setStatus("Confirming purchase");
    }

    /**
     * The state stays until either the item appears in slots 0–35 or MAX_IDLE_TICKS pass;
     * handleChatMessage can also cut the wait short with the already-bought flag.
     */
    private void waitForDelivery(class_746 player, class_1792 expectedItem) {
        if (findItemInInventory(player, expectedItem) >= 0) {
            prepareResale(player, expectedItem);
            return;
        }
        if (stateTicks >= MAX_IDLE_TICKS) {
            cooldownWithMessage(player, "Purchase not received");
        }
    }

    /**
     * Closes the container so that the next state works on the player's own inventory.
     */
    private void prepareResale(class_746 player, class_1792 expectedItem) {
        resaleSlot = findItemInInventory(player, expectedItem);
        if (player.field_7512 != player.field_7498) {
            player.method_7346();
        }
        state = BuyerState.PREPARING_SALE;
        stateTicks = 0;
        setStatus("Preparing resale");
    }

    /**
     * "ah sell" is sent only when the selected hotbar item is the target. A target in hotbar slots
     * 0–8 is selected directly; one in slots 9–35 is swapped into the selected slot by a click
     * that uses that slot as the button. For example, with resaleSlot 20 and slot 3 selected, the
     * swap happens first, and after the next settle findItemInInventory returns 3. Each change
     * resets stateTicks, so the settle wait runs again.
     */
    private void listForSale(class_310 client, class_746 player, class_1792 expectedItem) {
        if (player.field_7512 != player.field_7498) {
            player.method_7346();
            return;
        }
        if (stateTicks < SETTLE_TICKS) return;

        resaleSlot = findItemInInventory(player, expectedItem);
        if (resaleSlot < 0) {
            cooldownWithMessage(player, "Purchased item missing; retrying");
            return;
        }

        int selectedHotbarSlot = getSelectedSlot(player);
        if (resaleSlot < 9) {
            if (resaleSlot != selectedHotbarSlot) {
                setSelectedSlot(player, resaleSlot);
                stateTicks = 0;
                return;
            }
        } else if (!player.method_31548().method_5438(selectedHotbarSlot)
                .method_31574(expectedItem)) {
            client.field_1761.method_2906(
                    player.field_7498.field_7763,
                    resaleSlot,
                    selectedHotbarSlot,
                    class_1713.field_7791,
                    player
            );
            stateTicks = 0;
            return;
        }
        if (player.method_6047().method_31574(expectedItem)) {
            // Sends the price as a plain integer, so "450M" becomes "450000000".
            player.field_3944.method_45730("ah sell " + normalizePrice(sellPrice));
            state = BuyerState.WAITING_SALE;
            stateTicks = 0;
            setStatus("Listing for " + formatPrice(parseSearchPrice(sellPrice)));
            return;
        }
        // Only restarts the timer and status; the next tick repeats the selection steps above.
        if (stateTicks >= RETRY_TICKS) {
            stateTicks = 0;
            setStatus("Retrying resale selection");
        }
    }

    /**
     * A listing counts as done once no copies of the item remain in slots 0–35. Until then, the
     * sell command is sent again every RETRY_TICKS ticks. listedCount is capped at MAX_LISTINGS,
     * and reaching the cap moves the buyer to waiting for a sale.
     */
    private void submitListing(class_746 player, class_1792 expectedItem) {
        if (countItemInInventory(player, expectedItem) == 0) {
            listedCount = Math.min(MAX_LISTINGS, listedCount + 1);
            state = listedCount >= MAX_LISTINGS
                    ? BuyerState.WAITING_LISTING_SLOT
                    : BuyerState.COOLDOWN;
            stateTicks = 0;
            setStatus(listedCount >= MAX_LISTINGS
                    ? "Waiting for sale ("
                    + listedCount + "/" + MAX_LISTINGS + " listed)"
                    : "Listed (" + listedCount + "/" + MAX_LISTINGS
                    + "); refreshing");
        } else if (stateTicks >= RETRY_TICKS) {
            player.field_3944.method_45730("ah sell " + normalizePrice(sellPrice));
            stateTicks = 0;
            setStatus("Retrying listing for " + formatPrice(parseSearchPrice(sellPrice)));
        }
    }

    /**
     * COOLDOWN lasts 30 ticks and then always goes back to a new search.
     */
    private void waitCooldown(class_746 player) {
        if (stateTicks >= 30) {
            openAuctionSearch(player);
        }
    }

    /**
     * Builds the search from the item path and each requirement without its namespace. For
     * example, the target "minecraft:elytra" with "mending, unbreaking 3" gives "ah elytra mending
     * unbreaking 3", and stack-only mode adds " stack". A minimum level of 0 is left out of the
     * command.
     */
    private void openAuctionSearch(class_746 player) {
        if (listedCount >= MAX_LISTINGS) {
            waitForSaleFull(player);
            return;
        }
        if (player.field_7512 != player.field_7498) {
            player.method_7346();
        }
        class_1792 item = parseItem(targetItemId);
        String itemName = item == null
                ? targetItemId.replace("minecraft:", "").replace('_', ' ')
                : class_7923.field_41178.method_10221(item).method_12832().replace('_', ' ');
        StringBuilder command = new StringBuilder("ah ").append(itemName);
        for (EnchantRequirement requirement : enchantRequirements) {
            String enchant = requirement.id().contains(":")
                    ? requirement.id().substring(requirement.id().indexOf(':') + 1)
                    : requirement.id();
            command.append(' ').append(enchant.replace('_', ' '));
            if (requirement.minimumLevel() > 0) {
                command.append(' ').append(requirement.minimumLevel());
            }
        }
        if (stackOnly) {
            command.append(" stack");
        }
        String auctionCommand = command.toString();
        player.field_3944.method_45730(auctionCommand);
        state = BuyerState.WAITING_AUCTION;
        stateTicks = 0;
        lastContainerId = -1;
        setStatus("Opening /" + auctionCommand);
    }

    /**
     * Sets lastContainerId to -1 so no earlier menu id is carried into the new screen.
     */
    private void openAhOverview(class_746 player) {
        if (player.field_7512 != player.field_7498) {
            player.method_7346();
        }
        player.field_3944.method_45730("ah");
        state = BuyerState.WAITING_LISTING_OVERVIEW;
        stateTicks = 0;
        lastContainerId = -1;
        setStatus("Opening /ah to count listings");
    }

    /**
     * Every failure path comes here, so recovery always passes through COOLDOWN and then a new
     * search.
     */
    private void cooldownWithMessage(class_746 player, String message) {
        if (player.field_7512 != player.field_7498) {
            player.method_7346();
        }
        state = BuyerState.COOLDOWN;
        stateTicks = 0;
        setStatus(message);
    }

    /**
     * Reads only container slots, meaning every slot before the final 36. The filters are the
     * target item, a full stack in stack-only mode, no binding curse when the target is
     * class_1802.field_8833, and the enchant spec. The strict < keeps the lowest slot when prices
     * tie, and listings without a positive finite price are ignored.
     */
    private ListingCandidate findCheapestListing(class_638 level, class_746 player,
                                                 class_1703 menu, class_1792 item) {
        ListingCandidate best = null;
        int chestSlots = Math.max(0, menu.field_7761.size() - 36);
        for (int slotIndex = 0; slotIndex < chestSlots; slotIndex++) {
            class_1799 stack = menu.method_7611(slotIndex).method_7677();
            if (stack.method_7960() || !stack.method_31574(item)) {
                continue;
            }
            if (stackOnly && stack.method_7947() < stack.method_7914()) {
                continue;
            }
            if (item == class_1802.field_8833 && hasBindingCurse(level, player, stack)) {
                continue;
            }
            if (!matchesEnchantSpec(level, player, stack)) {
                continue;
            }
            double price = parsePriceFromItem(level, player, stack);
            if (Double.isFinite(price) && price > 0.0D && (best == null || price < best.price())) {
                best = new ListingCandidate(slotIndex, price);
            }
        }
        return best;
    }

    /**
     * Slots showing the expected item are skipped, so the listing preview is never clicked. A
     * match needs one of the three confirm phrases somewhere in the lowercased name and tooltip.
     */
    private int findConfirmSlot(class_638 level, class_746 player,
                                class_1703 menu, class_1792 expectedItem) {
        if (menu.field_7763 == lastContainerId && stateTicks < 12) {
            return -1;
        }
        int chestSlots = Math.max(0, menu.field_7761.size() - 36);
        for (int slotIndex = 0; slotIndex < chestSlots; slotIndex++) {
            class_1799 stack = menu.method_7611(slotIndex).method_7677();
            if (!stack.method_7960() && !stack.method_31574(expectedItem)) {
                String tooltip = getItemTooltipText(level, player, stack);
                if (tooltip.contains("confirm purchase")
                        || tooltip.contains("confirm buy")
                        || tooltip.contains("click to confirm")) {
                    return slotIndex;
                }
            }
        }
        return -1;
    }

    /**
     * The first container slot holding class_1802.field_8782 is taken as the refresh control.
     */
    private static int findRefreshSlot(class_1703 menu) {
        int chestSlots = Math.max(0, menu.field_7761.size() - 36);
        for (int slotIndex = 0; slotIndex < chestSlots; slotIndex++) {
            if (menu.method_7611(slotIndex).method_7677().method_31574(class_1802.field_8782)) {
                return slotIndex;
            }
        }
        return -1;
    }

    private static int findYourItemsSlot(class_638 level, class_746 player, class_1703 menu) {
        int chestSlots = Math.max(0, menu.field_7761.size() - 36);
        for (int slotIndex = 0; slotIndex < chestSlots; slotIndex++) {
            class_1799 stack = menu.method_7611(slotIndex).method_7677();
            if (!stack.method_7960()) {
                String tooltip = getItemTooltipText(level, player, stack);
                if (tooltip.contains("your items") && tooltip.contains("click to view")) {
                    return slotIndex;
                }
            }
        }
        return -1;
    }

    /**
     * Depends on the screen title, not the slot contents, so a screen whose title lacks "your
     * items" is never counted.
     */
    private static boolean isOnYourItemsScreen(class_310 client) {
        return client.field_1755 instanceof class_465<?> screen
                && screen.method_25440().getString().toLowerCase(Locale.ROOT).contains("your items");
    }

    /**
     * Only the first MAX_LISTINGS container slots are counted. Empty slots and glass-pane fillers
     * without a price are skipped, so each remaining item counts as one listing.
     */
    private static int countFilledListingSlots(class_638 level, class_746 player,
                                               class_1703 menu) {
        int filled = 0;
        int listingSlots = Math.min(MAX_LISTINGS, Math.max(0, menu.field_7761.size() - 36));
        for (int slotIndex = 0; slotIndex < listingSlots; slotIndex++) {
            class_1799 stack = menu.method_7611(slotIndex).method_7677();
            if (!stack.method_7960() && !isPlaceholderPane(level, player, stack)) {
                filled++;
            }
        }
        return filled;
    }

    /**
     * A pane counts as a real listing if its tooltip carries a price, so priced panes are still
     * counted.
     */
    private static boolean isPlaceholderPane(class_638 level, class_746 player,
                                    class_1799 stack) {
        class_2960 id = class_7923.field_41178.method_10221(stack.method_7909());
        boolean pane = id.method_12832().equals("glass_pane")
                || id.method_12832().endsWith("_stained_glass_pane");
        return pane && !Double.isFinite(parsePriceFromItem(level, player, stack));
    }

    /**
     * Goes through the tooltip line by line and tries a "$" amount before a labelled amount on
     * each line; the first line that yields either decides the result. Returns NaN when no line
     * matches.
     */
    private static double parsePriceFromItem(class_638 level,
                                             class_746 player, class_1799 item) {
        for (class_2561 line : getTooltipLines(level, player, item)) {
            String text = line.getString();
            Matcher dollarMatcher = DOLLAR_PRICE_PATTERN.matcher(text);
            if (dollarMatcher.find()) {
                return parseAmount(dollarMatcher.group(1), dollarMatcher.group(2));
            }
            Matcher labeledMatcher = LABELED_PRICE_PATTERN.matcher(text);
            if (labeledMatcher.find()) {
                return parseAmount(labeledMatcher.group(1), labeledMatcher.group(2));
            }
        }
        return Double.NaN;
    }

    /**
     * Uses the objective in the slot tied to the player's team colour, falling back to
     * class_8646.field_45157. Only the first 15 entries that pass the method_55385 filter are
     * read, in SCORE_ORDER. A "$" amount returns at once, even if an earlier line had a suffix
     * amount; otherwise the first suffix amount is returned, for example "Money 12.5M" gives
     * 12,500,000. NaN means no objective or no match.
     */
    private static double readPurseBalance(class_638 level, class_746 player) {
        class_269 scoreboard = level.method_8428();
        class_266 objective = null;
        class_268 team = scoreboard.method_1164(player.method_5820());
        if (team != null) {
            class_8646 slot = class_8646.method_52622(team.method_1202());
            if (slot != null) {
                objective = scoreboard.method_1189(slot);
            }
        }
        if (objective == null) {
            objective = scoreboard.method_1189(class_8646.field_45157);
        }
        if (objective == null) {
            return Double.NaN;
        }

        double suffixBalance = Double.NaN;
        List<class_9011> entries = scoreboard.method_1184(objective)
                .stream()
                .filter(entry -> !entry.method_55385())
                .sorted(SCORE_ORDER)
                .limit(15)
                .toList();
        for (class_9011 entry : entries) {
            String text = class_268.method_1142(
                    scoreboard.method_1164(entry.comp_2127()),
                    entry.method_55387()
            ).getString().trim();
            Matcher dollarMatcher = DOLLAR_PRICE_PATTERN.matcher(text);
            if (dollarMatcher.find()) {
                return parseAmount(dollarMatcher.group(1), dollarMatcher.group(2));
            }
            Matcher suffixMatcher = SUFFIX_PRICE_PATTERN.matcher(text);
            if (!Double.isFinite(suffixBalance) && suffixMatcher.find()) {
                suffixBalance = parseAmount(suffixMatcher.group(1), suffixMatcher.group(2));
            }
        }
        return suffixBalance;
    }

    /**
     * Joins the display name and every tooltip line with spaces and lowercases the result, so
     * callers can match phrases that span the name and the lore.
     */
    private static String getItemTooltipText(class_638 level,
                                             class_746 player, class_1799 item) {
        StringBuilder text = new StringBuilder(item.method_7964().getString());
        for (class_2561 line : getTooltipLines(level, player, item)) {
            text.append(' ').append(line.getString());
        }
        return text.toString().toLowerCase(Locale.ROOT);
    }

    /**
     * Any RuntimeException gives an empty list, so price parsing returns NaN and tooltip-based
     * checks fail instead of the exception ending the tick.
     */
    private static List<class_2561> getTooltipLines(class_638 level,
                                                    class_746 player, class_1799 item) {
        try {
            return item.method_7950(
                    class_1792.class_9635.method_59528(level),
                    player,
                    class_1836.field_41070
            );
        } catch (RuntimeException exception) {
            return List.of();
        }
    }

    /**
     * Needs the whole string to be a price, so "400M each" is rejected and gives NaN.
     */
    private static double parseSearchPrice(String price) {
        if (price == null) {
            return Double.NaN;
        }
        Matcher priceMatcher = PRICE_PATTERN.matcher(price);
        return priceMatcher.matches()
                ? parseAmount(priceMatcher.group(1), priceMatcher.group(2))
                : Double.NaN;
    }

    /**
     * Commas are removed before parsing, and the suffix scales the value. For example, "1,250.5"
     * with "k" gives 1,250,500, and an empty suffix multiplies by 1.
     */
    private static double parseAmount(String number, String suffix) {
        try {
            double value = Double.parseDouble(number.replace(",", ""));
            double multiplier = switch (suffix.toLowerCase(Locale.ROOT)) {
                case "k" -> 1_000.0D;
                case "m" -> 1_000_000.0D;
                case "b" -> 1_000_000_000.0D;
                case "t" -> 1_000_000_000_000.0D;
                case "q" -> 1_000_000_000_000_000.0D;
                default -> 1.0D;
            };
            return value * multiplier;
        } catch (NumberFormatException exception) {
            return Double.NaN;
        }
    }

    /**
     * Rounds to a whole number for the sell command, for example "1.5k" becomes "1500". Text that
     * cannot be parsed, or a value above Long.MAX_VALUE, is passed through unchanged.
     */
    private static String normalizePrice(String price) {
        double value = parseSearchPrice(price);
        if (!Double.isFinite(value) || value <= 0.0D || value > Long.MAX_VALUE) {
            return price;
        }
        return Long.toString(Math.round(value));
    }

    /**
     * Divides by 1,000 until the value is below 1,000 or the Q suffix is reached. Values of 100 or
     * more, and whole numbers, show no decimals. For example, 395,000,000 becomes "$395M",
     * 1,500,000 becomes "$1.5M" and 2,000 becomes "$2K".
     */
    private static String formatPrice(double price) {
        String[] suffixes = {"", "K", "M", "B", "T", "Q"};
        int suffixIndex = 0;
        double displayed = price;
        while (displayed >= 1_000.0D && suffixIndex < suffixes.length - 1) {
            displayed /= 1_000.0D;
            suffixIndex++;
        }
        String number = displayed >= 100.0D || displayed == Math.rint(displayed)
                ? String.format(Locale.ROOT, "%.0f", displayed)
                : String.format(Locale.ROOT, "%.1f", displayed);
        return "$" + number + suffixes[suffixIndex];
    }

    private static int randomRefreshInterval() {
        return ThreadLocalRandom.current().nextInt(MIN_SCANS_BEFORE_REFRESH, MAX_SCANS_BEFORE_REFRESH + 1);
    }

    /**
     * Valid means parseEnchantSpec did not return null; an empty or blank spec is valid.
     */
    static boolean isValidEnchantSpec(String enchantSpec) {
        return parseEnchantSpec(enchantSpec) != null;
    }

    /**
     * Lists each enchant as id:level, joined with ", ". For example, a stack with sharpness 5
     * gives "minecraft:sharpness:5", and a stack with none gives "".
     */
    static String describeEnchantments(class_1799 stack) {
        return getEnchantmentMap(stack).entrySet().stream()
                .map(entry -> entry.getKey() + ":" + entry.getValue())
                .reduce((first, second) -> first + ", " + second)
                .orElse("");
    }

    /**
     * Every requirement must hold. The level comes from the enchant components first and from the
     * tooltip lines when it is 0 there. A minimum of 0 only requires the enchant to be present.
     * For example, with "unbreaking 3", an item with unbreaking II is rejected and one with
     * unbreaking III is accepted.
     */
    private static boolean matchesEnchantSpec(class_638 level,
                                              class_746 player, class_1799 item) {
        if (enchantRequirements.isEmpty()) {
            return true;
        }
        Map<String, Integer> enchants = getEnchantmentMap(item);
        List<String> tooltips = getTooltipLines(level, player, item)
                .stream()
                .map(line -> line.getString().trim().toLowerCase(Locale.ROOT))
                .toList();
        for (EnchantRequirement requirement : enchantRequirements) {
            int enchantLevel = enchants.getOrDefault(requirement.id(), 0);
            if (enchantLevel == 0) {
                enchantLevel = enchantLevelFromList(tooltips, requirement.id());
            }
            if (enchantLevel == 0
                    || (requirement.minimumLevel() > 0 && enchantLevel < requirement.minimumLevel())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks the component map first and then the tooltip text under both spellings of the name,
     * with or without a trailing level.
     */
    private static boolean hasBindingCurse(class_638 level,
                                           class_746 player, class_1799 item) {
        if (getEnchantmentMap(item).getOrDefault(BINDING_CURSE_ID, 0) > 0) {
            return true;
        }
        for (class_2561 line : getTooltipLines(level, player, item)) {
            String text = line.getString().trim().toLowerCase(Locale.ROOT);
            if (text.equals("curse of binding")
                    || text.startsWith("curse of binding ")
                    || text.equals("binding curse")
                    || text.startsWith("binding curse ")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Turns the id into a tooltip phrase, so "minecraft:fire_aspect" becomes "fire aspect". A line
     * equal to the phrase counts as level 1, and "fire aspect ii" gives 2 through
     * parseEnchantLevel. A suffix that cannot be parsed does not end the search, so later lines
     * are still checked.
     */
    private static int enchantLevelFromList(List<String> tooltips, String enchantId) {
        String enchantName = enchantId.substring(enchantId.indexOf(':') + 1)
                .replace('_', ' ');
        for (String tooltip : tooltips) {
            if (tooltip.equals(enchantName)) {
                return 1;
            }
            if (tooltip.startsWith(enchantName + " ")) {
                int level = parseEnchantLevel(
                        tooltip.substring(enchantName.length()).trim()
                );
                if (level > 0) {
                    return level;
                }
            }
        }
        return 0;
    }

    /**
     * Digits go through parseLevelInt, so anything outside 1–255 gives -1. Roman numerals are read
     * right to left, and a symbol smaller than the one to its right is subtracted; for example,
     * "IV" is 5 − 1 = 4. The result is not checked for the usual numeral form, so "IIII" also
     * gives 4.
     */
    private static int parseEnchantLevel(String value) {
        if (value.matches("[0-9]+")) {
            return parseLevelInt(value);
        }
        String upper = value.toUpperCase(Locale.ROOT);
        if (!upper.matches("[IVXLCDM]+")) {
            return -1;
        }
        int total = 0;
        int previous = 0;
        for (int i = upper.length() - 1; i >= 0; i--) {
            int current = switch (upper.charAt(i)) {
                case 'I' -> 1;
                case 'V' -> 5;
                case 'X' -> 10;
                case 'L' -> 50;
                case 'C' -> 100;
                case 'D' -> 500;
                case 'M' -> 1000;
                default -> 0;
            };
            total += current < previous ? -current : current;
            previous = current;
        }
        return total;
    }

    /**
     * Merges two enchant components of the stack into one map, keeping the higher level when an id
     * appears in both. Insertion order is kept, so describeEnchantments lists them in a stable
     * order.
     */
    private static Map<String, Integer> getEnchantmentMap(class_1799 item) {
        Map<String, Integer> enchants = new LinkedHashMap<>();
        collectEnchants(enchants, item.method_58695(class_9334.field_49633, class_9304.field_49385));
        collectEnchants(enchants, item.method_58695(class_9334.field_49643, class_9304.field_49385));
        return enchants;
    }

    /**
     * Entries without a registry key are skipped; ids are lowercased so they compare equal to the
     * ids built from the spec.
     */
    private static void collectEnchants(Map<String, Integer> enchants, class_9304 holder) {
        for (Object2IntMap.Entry<? extends class_6880<?>> enchant : holder.method_57539()) {
            enchant.getKey().method_40230().ifPresent(key -> enchants.merge(
                    key.method_29177().toString().toLowerCase(Locale.ROOT),
                    enchant.getIntValue(),
                    Math::max
            ));
        }
    }

    /**
     * Returns an empty list for no filter and null for an invalid spec. Without commas, the
     * name-phrase parser is tried first, so "sharpness 5 looting 3" gives two requirements. If it
     * fails, the whole text is read as a single entry. With commas, every part must parse, or the
     * spec is rejected.
     */
    private static List<EnchantRequirement> parseEnchantSpec(String spec) {
        if (spec == null || spec.isBlank()) {
            return List.of();
        }
        if (!spec.contains(",")) {
            List<EnchantRequirement> colloquial = parseEnchantNames(spec);
            if (colloquial != null) {
                return colloquial;
            }
        }
        List<EnchantRequirement> requirements = new ArrayList<>();
        for (String part : spec.split(",")) {
            EnchantRequirement requirement = parseEnchantEntry(part);
            if (requirement == null) {
                return null;
            }
            requirements.add(requirement);
        }
        return requirements;
    }

    /**
     * An empty part, as in "a,,b", or a level outside 1–255 rejects the entry. For example, "Curse
     * of Binding 1" becomes "curse_of_binding", which is changed to "minecraft:binding_curse" with
     * a minimum of 1. Ids that already carry a namespace are kept as written and not changed.
     */
    private static EnchantRequirement parseEnchantEntry(String value) {
        String text = value == null ? "" : value.trim().toLowerCase(Locale.ROOT);
        if (text.isEmpty()) {
            return null;
        }
        int minimumLevel = 0;
        Matcher levelMatcher = ENCHANT_SPEC_PATTERN.matcher(text);
        if (levelMatcher.matches()) {
            text = levelMatcher.group(1).trim();
            minimumLevel = parseLevelInt(levelMatcher.group(2));
            if (minimumLevel < 1) {
                return null;
            }
        }
        text = text.replace(' ', '_');
        if (!ITEM_ID_PATTERN.matcher(text).matches()) {
            return null;
        }
        String id = text.contains(":")
                ? text
                : "minecraft:" + canonicalEnchantId(text);
        return new EnchantRequirement(id, minimumLevel);
    }

    /**
     * Removes "minecraft:", turns underscores into spaces and "name:5" into "name 5", then reads
     * the words from left to right, taking the longest known name at each position. For example,
     * "curse of binding 1 mending" gives binding_curse with minimum 1 and mending with minimum 0.
     * Any unknown word makes the whole phrase null.
     */
    private static List<EnchantRequirement> parseEnchantNames(String value) {
        String normalized = value.trim().toLowerCase(Locale.ROOT)
                .replace("minecraft:", "")
                .replace('_', ' ')
                .replaceAll("(?<=[a-z]):(?=[0-9])", " ")
                .replaceAll("\\s+", " ");
        String[] words = normalized.split(" ");
        List<EnchantRequirement> requirements = new ArrayList<>();
        int index = 0;
        while (index < words.length) {
            String matchedName = null;
            int matchedLength = 0;
            for (String enchantName : ENCHANT_NAMES) {
                String[] enchantWords = enchantName.split(" ");
                if (enchantWords.length <= matchedLength
                        || index + enchantWords.length > words.length) {
                    continue;
                }
                boolean matches = true;
                for (int nameIndex = 0; nameIndex < enchantWords.length; nameIndex++) {
                    if (!enchantWords[nameIndex].equals(words[index + nameIndex])) {
                        matches = false;
                        break;
                    }
                }
                if (matches) {
                    matchedName = enchantName;
                    matchedLength = enchantWords.length;
                }
            }
            if (matchedName == null) {
                return null;
            }
            index += matchedLength;
            int level = 0;
            // A level is optional and must be all digits directly after the name.
            if (index < words.length && words[index].matches("[0-9]+")) {
                level = parseLevelInt(words[index]);
                if (level < 1) {
                    return null;
                }
                index++;
            }
            String id = canonicalEnchantId(matchedName.replace(' ', '_'));
            requirements.add(new EnchantRequirement("minecraft:" + id, level));
        }
        return requirements;
    }

    /**
     * Levels are limited to 1–255; any value outside that range, or text that is not a number,
     * gives -1.
     */
    private static int parseLevelInt(String value) {
        try {
            int level = Integer.parseInt(value);
            return level >= 1 && level <= 255 ? level : -1;
        } catch (NumberFormatException exception) {
            return -1;
        }
    }

    /**
     * Lets both word orders name the same registry id for the two curses.
     */
    private static String canonicalEnchantId(String id) {
        return switch (id) {
            case "curse_of_binding" -> "binding_curse";
            case "curse_of_vanishing" -> "vanishing_curse";
            default -> id;
        };
    }

    /**
     * Called just before each slot click. A click on a non-empty slot starts the
     * RESUME_DELAY_TICKS grace period, so an item expected to appear on the cursor is not returned
     * at once.
     */
    private void updateHeldItem(class_1799 stack) {
        heldItem = stack.method_7960() ? class_1802.field_8162 : stack.method_7909();
        cooldownTicks = heldItem == class_1802.field_8162 ? 0 : RESUME_DELAY_TICKS;
    }

    private void resetHeldItem() {
        cooldownTicks = 0;
        heldItem = class_1802.field_8162;
        recoveryCount = 0;
    }

    /**
     * On the first attempt, the carried item is clicked into the first empty inventory slot of the
     * current menu and the grace period starts again. If the cursor is still full on a later
     * attempt while a container is open, or there is no free slot, the container is closed. With
     * no container and no free slot, the buyer waits for the player to make room or stop.
     */
    private void returnCursorItem(class_310 client, class_746 player, class_1799 carried) {
        if (recoveryCount > 0 && player.field_7512 != player.field_7498) {
            player.method_7346();
            resetHeldItem();
            stateTicks = 0;
            setStatus("Recovering inventory; reopening");
            return;
        }
        int freeSlot = findEmptyInventorySlot(player.field_7512);
        if (freeSlot >= 0) {
            client.field_1761.method_2906(
                    player.field_7512.field_7763,
                    freeSlot,
                    0,
                    class_1713.field_7790,
                    player
            );
            recoveryCount++;
            heldItem = carried.method_7909();
            cooldownTicks = RESUME_DELAY_TICKS;
            setStatus("Returning cursor item safely");
            return;
        }
        if (player.field_7512 != player.field_7498) {
            player.method_7346();
            resetHeldItem();
            stateTicks = 0;
            setStatus("Recovering inventory; reopening");
            return;
        }
        setStatus("Waiting for an empty inventory slot; press Y to stop");
    }

    /**
     * Only the last 36 slots of the menu are checked, so an item is never dropped into the auction
     * container's own slots.
     */
    private static int findEmptyInventorySlot(class_1703 menu) {
        int first = Math.max(0, menu.field_7761.size() - 36);
        for (int slot = first; slot < menu.field_7761.size(); slot++) {
            if (!menu.method_7611(slot).method_7681()) {
                return slot;
            }
        }
        return -1;
    }

    private void resetFunds() {
        fundsNeeded = Double.NaN;
        balanceBefore = Double.NaN;
    }

    /**
     * Closes any screen and parks the buyer until a sale frees a listing slot.
     */
    private void waitForSaleFull(class_746 player) {
        if (player.field_7512 != player.field_7498) {
            player.method_7346();
        }
        state = BuyerState.WAITING_LISTING_SLOT;
        stateTicks = 0;
        setStatus("Waiting for sale (" + listedCount
                + "/" + MAX_LISTINGS + " listed)");
    }

    /**
     * Reads the counter, clears it and then applies it; the result never drops below zero. For
     * example, 18 listed with 2 sold leaves 16, which lets searching continue.
     */
    private void applySoldCount() {
        int sold = soldCount;
        if (sold <= 0) {
            return;
        }
        soldCount = 0;
        listedCount = Math.max(0, listedCount - sold);
    }

    /**
     * Negative phrases are checked first, so "your item was not sold" is not counted as a sale.
     * For example, "someone bought your elytra for $450m" counts as one sale.
     */
    private static boolean isSaleMessage(String message) {
        if (message.isBlank()
                || message.contains("not sold")
                || message.contains("could not be sold")
                || message.contains("wasn't sold")
                || message.contains("was not sold")) {
            return false;
        }
        return message.contains("bought your")
                || message.contains("purchased your")
                || (message.contains("your") && message.contains(" sold"))
                || message.startsWith("you sold ")
                || message.startsWith("you have sold ");
    }

    // The sleep guard keeps the machine awake while Auto Buy or the RTP finder runs; separate calls here would
    // clear each other's request.
    private void inhibitSleep() {
        SystemSleepGuard.setFeatureActive(SystemSleepGuard.Feature.AUTO_BUY, true);
    }

    private void allowSleep() {
        SystemSleepGuard.setFeatureActive(SystemSleepGuard.Feature.AUTO_BUY, false);
    }

    /**
     * Slots 0–35 are the player's inventory, and listForSale treats 0–8 as the hotbar. The first
     * matching slot is returned.
     */
    private static int findItemInInventory(class_746 player, class_1792 expectedItem) {
        for (int slot = 0; slot < 36; slot++) {
            if (player.method_31548().method_5438(slot).method_31574(expectedItem)) {
                return slot;
            }
        }
        return -1;
    }

    /**
     * Adds up stack sizes, not the number of stacks, so a single stack of 3 counts as 3.
     */
    private static int countItemInInventory(class_746 player, class_1792 expectedItem) {
        int count = 0;
        for (int slot = 0; slot < 36; slot++) {
            class_1799 stack = player.method_31548().method_5438(slot);
            if (stack.method_31574(expectedItem)) {
                count += stack.method_7947();
            }
        }
        return count;
    }

    private static boolean hasEmptyInventorySlot(class_746 player) {
        for (int slot = 0; slot < 36; slot++) {
            if (player.method_31548().method_5438(slot).method_7960()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends a respawn request and closes the current screen, then waits 20 ticks before trying
     * again, for as long as the player stays dead.
     */
    private void respawn(class_310 client, class_746 player) {
        if (respawnTicks > 0) {
            respawnTicks--;
            setStatus("Waiting to respawn");
            return;
        }
        player.method_7331();
        client.method_1507(null);
        respawnTicks = 20;
        stateTicks = 0;
        setStatus("Respawning; Auto Buy will resume");
    }

    /**
     * Any living, non-spectator player that is not invisible to this player and that passes the
     * method_6057 check pauses the whole loop.
     */
    private static class_1657 findNearbyPlayer(class_638 level, class_746 player) {
        for (class_1657 otherPlayer : level.method_18456()) {
            if (otherPlayer != player
                    && otherPlayer.method_5805()
                    && !otherPlayer.method_7325()
                    && !otherPlayer.method_5756(player)
                    && player.method_6057(otherPlayer)) {
                return otherPlayer;
            }
        }
        return null;
    }

    private static int getSelectedSlot(class_746 player) {
        return player.method_31548().method_67532();
    }

    private static void setSelectedSlot(class_746 player, int slot) {
        player.method_31548().method_61496(slot);
    }

    /**
     * Works like stopBuying but sends the given message and leaves lastContainerId and resaleSlot
     * as they were. The status drops any "Auto Buy stopped: " prefix.
     */
    private void stopWithMessage(class_746 player, String message) {
        running = false;
        active = false;
        allowSleep();
        state = BuyerState.IDLE;
        stateTicks = 0;
        scanCount = 0;
        resetHeldItem();
        itemAlreadyBought = false;
        playerNearby = false;
        respawnTicks = 0;
        resetFunds();
        setStatus(message.replace("Auto Buy stopped: ", ""));
        if (player != null) {
            ChatMessenger.send(class_2561.method_43470(message), false);
        }
    }

    /**
     * A null or blank status is shown as "Stopped".
     */
    private void setStatus(String newStatus) {
        status = newStatus == null || newStatus.isBlank()
                ? "Stopped"
                : newStatus;
    }

    /**
     * IDLE does nothing. A run goes from the overview to own listings, then to search, scanning,
     * purchase, delivery, preparing the sale and waiting for the sale, with funds waits,
     * listing-slot waits and COOLDOWN as side paths back to search.
     */
    @Environment(EnvType.CLIENT)
    private enum BuyerState {
        IDLE,
        WAITING_LISTING_OVERVIEW,
        WAITING_OWN_LISTINGS,
        WAITING_AUCTION,
        SCANNING,
        WAITING_PURCHASE,
        WAITING_DELIVERY,
        WAITING_FUNDS,
        WAITING_LISTING_SLOT,
        PREPARING_SALE,
        WAITING_SALE,
        COOLDOWN
    }

    /**
     * slot is a container slot index from findCheapestListing, and price is the parsed amount,
     * always finite and positive.
     */
    @Environment(EnvType.CLIENT)
    private record ListingCandidate(int slot, double price) {
    }

    /**
     * id is a namespaced enchant id; minimumLevel 0 means any level is enough.
     */
    @Environment(EnvType.CLIENT)
    private record EnchantRequirement(String id, int minimumLevel) {
    }
}
