/*
 * Drives the running RTP loop through each danger in turn: a hostile mob four blocks away, a
 * strange player forty blocks away, the last air bubble in water, and lava nearby. Each must show
 * its warning and send exactly one new command. A second test lowers health until the loop pauses,
 * lets food be eaten, then raises health until the loop resumes. Both tests share one static host,
 * so each test puts back the blocks, air and health it changed.
 */
package nz.sysaro.jojobot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1569;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_745;
import net.minecraft.class_746;
import net.minecraft.client.main.Host;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** While the RTP loop runs: threats nearby send it away at once; low health pauses it while it eats. */
class RtpSafetyTest {
    private static final Host host = Game.start();

    /** A hostile mob. */
    static final class Zombie extends class_1308 implements class_1569 {
        Zombie(class_1937 world) {
            super(class_1299.field_6051, world);
        }
    }

    @BeforeEach
    void runTheLoop() {
        Game.bind("key.jojobot.toggle_rtp_base_finder", "KP_7");
        // With no rtp command on the server side, a sent /rtp is never answered, which keeps a
        // teleport pending for the lava check.
        host.serverCommands.remove("rtp");
        // The key toggles the finder, so it is pressed only when the finder is off; pressing it
        // while the finder is on would stop the loop.
        if (!RtpBaseFinder.isEnabled()) {
            host.pressKey("KP_7");
        }
        host.tick();
        host.drain();
    }

    @Test
    void mobsPlayersDrowningAndLavaSendItAway() {
        class_746 player = host.client.field_1724;
        Zombie zombie = new Zombie(player.method_73183());
        zombie.method_5814(player.method_23317() + 4, 64, player.method_23321());
        assertTrue(sentAfterTick(zombie, "Zombie is too close - RTPing away."));

        class_745 stranger = new class_745(host.client.field_1687, new GameProfile(UUID.randomUUID(), "Stranger"));
        stranger.method_5814(player.method_23317() + 40, 64, player.method_23321());
        assertTrue(sentAfterTick(stranger, "Player detected: Stranger - RTPing away."));

        class_2338 feet = player.method_24515();
        host.setBlock(feet.method_10263(), feet.method_10264(), feet.method_10260(), "water");
        player.air = 20;
        assertTrue(sentAfterTick(null, "Last air bubble - RTPing away."));
        player.air = 300;
        host.setBlock(feet.method_10263(), feet.method_10264(), feet.method_10260(), "air");
        host.tick();

        // Lava counts while a teleport is pending (the server has not answered this /rtp).
        host.setBlock(feet.method_10263() + 2, feet.method_10264() - 1, feet.method_10260(), "lava");
        assertTrue(sentAfterTick(null, "Lava detected within 3 blocks - RTPing away."));
        host.setBlock(feet.method_10263() + 2, feet.method_10264() - 1, feet.method_10260(), "stone");
        host.tick();
    }

    @Test
    void lowHealthPausesTheLoopWhileItEats() {
        class_746 player = host.client.field_1724;
        player.method_31548().setStack(4, new class_1799(class_1802.field_8463, 3));
        // Health steps through 17, 14, 11, 8 and 5, one tick each; the pause message must appear
        // somewhere along the way.
        for (float health = 17; health >= 5; health -= 3) {
            player.setHealth(health);
            host.tick();
        }
        assertTrue(Game.saw(host.drain(), "Critical health - RTP Base Finder paused while auto-eat heals you."));

        host.ticks(40);
        // After 40 ticks, one of the three items in slot 4 has been eaten, leaving 2.
        assertEquals(2, player.method_31548().method_5438(4).method_7947());
        // 16 out of a full 20 is 80%, past the 75% named in the resume message.
        player.setHealth(16);
        host.tick();
        assertTrue(Game.saw(host.drain(), "Health is back above 75% - RTP Base Finder resumed."));
        player.setHealth(20);
    }

    /** Adds the entity (if any), ticks, and tells whether the warning was shown and a new /rtp sent. */
    private static boolean sentAfterTick(class_1297 entity, String warning) {
        if (entity != null) {
            host.client.field_1687.addEntity(entity);
        }
        // The count is taken before the tick, so rtp is true only when exactly one command was
        // sent during that tick.
        int sent = host.client.networkHandler.sentCommands.size();
        host.tick();
        // The entity is taken out right after the tick so it cannot trigger the next check.
        if (entity != null) {
            host.client.field_1687.removeEntity(entity);
        }
        List<String> seen = host.drain();
        boolean rtp = host.client.networkHandler.sentCommands.size() == sent + 1;
        host.tick();
        return Game.saw(seen, warning) && rtp;
    }
}
