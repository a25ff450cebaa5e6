// Stand-in for Minecraft 1.21.11's class_7594 (MessageHandler, receives game/system messages), written from the mod's calls;
// not part of the mod. method_44736 is the target of ChatListenerMixin (ModifyVariable at HEAD).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;

public class class_7594 {
    /** Host-side log of the game messages received (after any mixin changed them), in order. */
    public final List<Received> received = new ArrayList<>();

    /** Shows a game message: fires ClientReceiveMessageEvents.GAME, then records it. */
    public void method_44736(class_2561 message, boolean overlay) {
        // Fires only GAME, with no ALLOW_GAME check; in Fabric that event can cancel the message.
        ClientReceiveMessageEvents.GAME.invoker().onReceiveGameMessage(message, overlay);
        received.add(new Received(message, overlay));
    }

    public record Received(class_2561 message, boolean overlay) {
    }
}
