// Stand-in for Fabric API's ClientSendMessageEvents (only ALLOW_CHAT), written from the mod's calls; not part of the mod.
package net.fabricmc.fabric.api.client.message.v1;

import net.fabricmc.fabric.api.event.Event;

public final class ClientSendMessageEvents {
    private ClientSendMessageEvents() {
    }

    /** False (the message is not sent) as soon as one listener returns false. */
    public static final Event<AllowChat> ALLOW_CHAT = Event.create(listeners -> message -> {
        for (AllowChat l : listeners) {
            if (!l.allowSendChatMessage(message)) return false;
        }
        return true;
    });

    @FunctionalInterface
    public interface AllowChat {
        boolean allowSendChatMessage(String message);
    }
}
