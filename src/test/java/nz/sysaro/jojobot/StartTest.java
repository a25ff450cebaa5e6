/*
 * Starts a bare host through the client entrypoints with no install token and checks the licence
 * gate: the lock message, a disconnect, no player or world left, and no reply to a #bot chat
 * command.
 */
package nz.sysaro.jojobot;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.fabricmc.loader.impl.launch.MixinAgent;
import net.minecraft.client.main.Host;
import org.junit.jupiter.api.Test;

/** Started as a user starts it, with no install token, the licence gate locks the client. */
class StartTest {
    @Test
    void withoutATokenTheClientIsLockedAndThePlayerLeaves() {
        Host host = new Host();
        host.start(MixinAgent::startClientEntrypoints);
        host.tick();
        List<String> seen = host.drain();

        assertTrue(Game.saw(seen, "[chat] Veltrin Client is locked."), seen::toString);
        assertTrue(Game.saw(seen, "[left the world] Veltrin Client could not verify this installation."), seen::toString);
        assertTrue(host.client.field_1724 == null && host.client.field_1687 == null);
        // #bot must get no Hello reply while the client is locked.
        host.chat("#bot");
        assertFalse(Game.saw(host.drain(), "Hello"));
    }
}
