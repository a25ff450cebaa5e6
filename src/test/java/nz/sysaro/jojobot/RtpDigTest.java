package nz.sysaro.jojobot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_746;
import net.minecraft.client.main.Host;
import org.junit.jupiter.api.Test;

/**
 * BELOW 0 CHECK: at a landing the finder digs straight down to Y -5 with the best hotbar tool, holding the attack key
 * while it looks straight down.
 */
class RtpDigTest {
    private final Host host = Game.start();

    @Test
    void digsDownToMinusFiveWithTheBestTool() {
        class_746 player = host.client.field_1724;
        player.method_31548().setStack(2, new class_1799(class_1802.DIAMOND_PICKAXE));
        player.method_31548().setStack(5, new class_1799(class_1802.field_8102));
        Game.menu(host, "CLIENT", "MORE SETTINGS", "RTP BASE FINDER - OFF");
        host.click("BELOW 0 CHECK");
        host.click("RTP BASE FINDER");
        host.click("BACK TO MORE SETTINGS");
        host.pressKey("ESCAPE");
        host.ticks(4);
        assertTrue(host.client.field_1755 == null);
        assertEquals(2, player.method_31548().method_67532());
        assertEquals(90.0F, player.method_36455());

        for (int i = 0; i < 600 && player.method_24515().method_10264() > -5; i++) {
            host.tick();
        }
        assertEquals(-5, player.method_24515().method_10264());
        // Done digging: the slot held before is selected again.
        assertEquals(0, player.method_31548().method_67532());
    }
}
