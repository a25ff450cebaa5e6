// Stand-in for Fabric API's ClientPreAttackCallback (before the attack key acts), written from the mod's calls; not part of the mod.
package net.fabricmc.fabric.api.event.client.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;
import net.minecraft.class_746;

@FunctionalInterface
public interface ClientPreAttackCallback {
    /** True (the attack is cancelled) as soon as one listener returns true. */
    Event<ClientPreAttackCallback> EVENT = Event.create(listeners -> (client, player, clickCount) -> {
        for (ClientPreAttackCallback l : listeners) {
            if (l.onClientPlayerPreAttack(client, player, clickCount)) return true;
        }
        return false;
    });

    boolean onClientPlayerPreAttack(class_310 client, class_746 player, int clickCount);
}
