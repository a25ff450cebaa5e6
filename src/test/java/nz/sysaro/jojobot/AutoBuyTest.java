package nz.sysaro.jojobot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1887;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_6880;
import net.minecraft.class_9304;
import net.minecraft.class_9334;
import net.minecraft.client.main.AuctionHouseServer;
import net.minecraft.client.main.AuctionHouseServer.Listing;
import net.minecraft.client.main.Host;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Auto Buy against the stand-in server's auction house: /ah, the confirm screen, /ah sell and the sale lines. */
class AutoBuyTest {
    private static Host host;
    private static AuctionHouseServer auctionHouse;

    @BeforeAll
    static void start() {
        host = Game.start();
        auctionHouse = host.auctionHouse;
    }

    /** Auto Buy stopped (Y), no screen, an empty inventory, a $1000 balance and an empty auction house. */
    @BeforeEach
    void reset() {
        host.client.field_1724.method_7346();
        host.pressKey("Y");
        host.client.field_1724.method_7346();
        for (int slot = 0; slot < 36; slot++) {
            host.client.field_1724.method_31548().setStack(slot, class_1799.field_8037);
        }
        auctionHouse.listings.clear();
        auctionHouse.setBalance(1000);
        host.drain();
    }

    @Test
    void buysTheCheapestListingWithTheEnchantmentsAndListsItAtTheSellPrice() {
        Listing plain = auctionHouse.list(new class_1799(class_1802.DIAMOND_SWORD), 100, "Steve");
        Listing weaker = auctionHouse.list(sword(4), 200, "Steve");
        Listing match = auctionHouse.list(sword(5), 300, "Alex");
        Listing dearer = auctionHouse.list(sword(5), 500, "Alex");
        Listing elytra = auctionHouse.list(new class_1799(class_1802.field_8833), 50, "Steve");
        startFromTheAutoTab("diamond_sword", "400", "450", "sharpness 5");
        host.ticks(80);

        List<String> seen = host.drain();
        assertTrue(Game.saw(seen, "[sent] /ah diamond sword sharpness 5"), seen::toString);
        assertTrue(Game.saw(seen, "[chat] You bought diamond sword for $300."));
        assertTrue(Game.saw(seen, "[sent] /ah sell 450"));
        Listing resold = auctionHouse.listings.getLast();
        assertEquals(List.of(plain, weaker, dearer, elytra), auctionHouse.listings.subList(0, 4));
        assertEquals(List.of(450L, "Player"), List.of(resold.price(), resold.seller()));
        assertTrue(resold.stack().method_57826(class_9334.field_49633) && !auctionHouse.listings.contains(match));
        assertEquals(700, auctionHouse.balance());
    }

    @Test
    void aSaleLineFreesAListingSlotButNotWhileTheF8MenuIsOpen() {
        for (int i = 0; i < 18; i++) {
            auctionHouse.list(new class_1799(class_1802.field_8833), 450, "Player");
        }
        startFromTheAutoTab("elytra", "400", "450", "");
        host.ticks(20);
        Game.menu(host, "AUTO");
        assertTrue(host.screen().contains("  [STATUS: Waiting for sale (18/18 listed)] (inactive)"), host.screen()::toString);
        host.drain();

        auctionHouse.buyOut(auctionHouse.listings.getFirst(), "Steve");
        host.ticks(40);
        assertEquals(List.of("[chat] Steve bought your elytra for $450!"), host.drain());
        host.pressKey("ESCAPE");
        host.tick();

        assertTrue(Game.saw(host.drain(), "[sent] /ah elytra"));
    }

    @Test
    void anAlreadyBoughtLineSendsItBackToTheSearch() {
        Listing elytra = auctionHouse.list(new class_1799(class_1802.field_8833), 300, "Steve");
        startFromTheAutoTab("elytra", "400", "450", "");
        for (int i = 0; i < 60 && !(host.client.field_1755 != null
                && host.client.field_1755.method_25440().getString().equals("Confirm Purchase")); i++) {
            host.tick();
        }
        auctionHouse.buyOut(elytra, "Alex");
        host.ticks(20);

        List<String> seen = host.drain();
        assertTrue(Game.saw(seen, "[chat] This item was already bought!"), seen::toString);
        assertEquals(2, seen.stream().filter(line -> line.equals("[sent] /ah elytra")).count(), seen::toString);
        assertEquals(1000, auctionHouse.balance());
    }

    @Test
    void theClickGuiPanelStartsItAndTheStopKeyOrYStopsIt() {
        Game.bind("key.jojobot.stop_auto_buy", "K");
        ClickGui.setEnabled(true);
        host.pressKey("F4");
        Game.clickText(host, "Auto Buy", 0, 1);
        Game.clickText(host, "Auto Buy", 1, 0);
        host.tick();
        assertTrue(Game.saw(host.drain(), "[sent] /ah"));
        host.client.method_1507(null);
        host.pressKey("K");
        assertEquals(List.of("[chat] Auto Buy stopped."), host.drain().stream().filter(line -> line.startsWith("[chat]")).toList());

        startFromTheAutoTab("elytra", "400", "450", "");
        host.pressKey("Y");
        assertTrue(Game.saw(host.drain(), "[chat] Auto Buy stopped."));
        host.ticks(20);
        assertFalse(Game.saw(host.drain(), "[sent]"));
    }

    private static void startFromTheAutoTab(String item, String max, String sell, String enchants) {
        Game.menu(host, "AUTO");
        host.type(0, item);
        host.type(1, max);
        host.type(2, sell);
        host.type(3, enchants);
        host.click("START AUTO BUY");
    }

    private static class_1799 sword(int sharpness) {
        class_1799 stack = new class_1799(class_1802.DIAMOND_SWORD);
        class_5321<class_1887> key = new class_5321<>(class_2960.method_60655("minecraft", "enchantment"),
                class_2960.method_60655("minecraft", "sharpness"));
        stack.set(class_9334.field_49633, new class_9304(Map.of(class_6880.of(key, new class_1887()), sharpness)));
        return stack;
    }}
