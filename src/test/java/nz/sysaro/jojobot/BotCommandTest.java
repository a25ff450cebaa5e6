/*
 * Checks in a fresh game that a #bot line is answered in chat by the mod and never sent, while
 * ordinary chat is both shown as sent and recorded by the network handler.
 */
package nz.sysaro.jojobot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.main.Host;
import org.junit.jupiter.api.Test;

/** Behind the gate: #bot lines are the mod's and never reach the server; other chat does. */
class BotCommandTest {
    private final Host host = Game.start();

    @Test
    void botCommandIsAnsweredAndNotSent() {
        host.chat("#bot");
        host.chat("hello there");

        assertEquals(List.of("[chat] Hello from Demo Suite!", "[sent] hello there"), host.drain());
        assertEquals(List.of("hello there"), host.client.networkHandler.sentChatMessages);
    }
}
