package nz.sysaro.jojobot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2803;
import net.minecraft.class_332;
import net.minecraft.class_490;
import net.minecraft.class_746;
import net.minecraft.client.main.Host;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * An extended build (zevrion-product.txt says so; Game.restart puts it on that game's class path only) offers Fake Render 32
 * and Inventory Hidder. With the automation settings they are saved, and this game's start reads them back and applies them.
 */
class ExtendedBuildTest {

    @Test
    void settingsMadeInAnExtendedBuildComeBackWithTotemIconsAndAViewDistanceOf32ForTheServer(@TempDir Path configDir) {
        List<String> seen = Game.restart(configDir, "extended", "!click DONE", "!key F8", "!key F8", "!click CLIENT", "!click MORE SETTINGS",
                "!click AUTO TOTEM", "!click AUTO RELOG", "!click PLAYER HIDDER", "!click FAKE RENDER 32",
                "!click INVENTORY HIDDER", "!click BACK TO CLIENT", "!click STORAGE READER", "!click AUTO",
                "!type 0 diamond_sword", "!type 1 395M", "!type 2 1.2B", "!type 3 mending unbreaking 3", "!click FULL STACK",
                "!click START AUTO BUY");
        assertTrue(Game.saw(seen, "[chat] Fake Render Distance enabled. Requesting 32 chunks; locally rendering 12."), seen::toString);
        assertTrue(Game.saw(seen, "[chat] Inventory Hidder enabled."), seen::toString);

        Host host = Game.start(configDir);
        class_746 player = host.client.field_1724;
        player.method_31548().setStack(9, new class_1799(class_1802.field_8833));
        class_490 inventory = new class_490(player);
        host.client.method_1507(inventory);
        class_332 frame = host.screenFrame();

        assertTrue(OffhandRefill.isEnabled() && AutoRelog.isEnabled() && TeleportRequestFilter.isEnabled() && StorageReader.isEnabled());
        assertEquals(List.of("minecraft:diamond_sword", "395M", "1.2B", "mending unbreaking 3", true), List.of(AuctionAutoBuyer.getItemId(),
                AuctionAutoBuyer.getBuyPrice(), AuctionAutoBuyer.getSellPrice(), AuctionAutoBuyer.getEnchantSpec(), AuctionAutoBuyer.isStackOnly()));
        assertEquals(List.of(class_1802.field_8288), frame.items.stream().map(class_1799::method_7909).toList());
        assertEquals("Elytra", inventory.method_51454(player.method_31548().method_5438(9)).getFirst().getString());
        assertEquals(32, viewDistanceSent(host));
        assertEquals(12, host.client.field_1690.method_38521());
        FakeRenderDistance.setEnabled(false);
        assertEquals(12, viewDistanceSent(host));
    }

    /** The view distance in the last client options the server was sent. */
    private static int viewDistanceSent(Host host) {
        return host.client.networkHandler.sentPackets.stream().filter(packet -> packet instanceof class_2803)
                .map(packet -> ((class_2803) packet).comp_1963().comp_1952()).reduce((first, last) -> last).orElseThrow();
    }
}
