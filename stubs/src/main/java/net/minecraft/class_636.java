// Stand-in for Minecraft 1.21.11's class_636 (ClientPlayerInteractionManager: attacks, block breaking, item use, slot clicks),
// written from the mod's calls; not part of the mod. Each action is logged in a public list the host reads; slot clicks
// move stacks through class_1703.clickSlot; item use and attacks first go through Fabric's UseItemCallback / AttackEntityCallback.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;

public class class_636 {
    public final List<SlotClick> slotClicks = new ArrayList<>();
    /** Entities attacked (attacks cancelled by AttackEntityCallback are not listed). */
    public final List<class_1297> attacks = new ArrayList<>();
    /** Hands used (uses cancelled by UseItemCallback are not listed). */
    public final List<class_1268> itemUses = new ArrayList<>();
    /** Every call to updateBlockBreakingProgress (breaking is not timed: each call reports progress). */
    public final List<BlockBreak> breakingProgress = new ArrayList<>();
    public class_2338 breakingPos;
    public int cancelBlockBreakingCount;

    public boolean method_2902(class_2338 pos, class_2350 side) {
        breakingPos = pos.method_10062();
        breakingProgress.add(new BlockBreak(breakingPos, side));
        return true;
    }

    public void method_2925() {
        breakingPos = null;
        cancelBlockBreakingCount++;
    }

    public void method_2906(int syncId, int slotId, int button, class_1713 actionType, class_1657 player) {
        slotClicks.add(new SlotClick(syncId, slotId, button, actionType));
        // Applies the click to the open handler with this sync id (the player's own inventory handler otherwise).
        class_1703 handler = player.field_7512 != null && player.field_7512.field_7763 == syncId ? player.field_7512
                : player.field_7498.field_7763 == syncId ? player.field_7498 : null;
        if (handler != null) {
            handler.clickSlot(slotId, button, actionType, player);
        }
    }

    public void method_2918(class_1657 player, class_1297 target) {
        class_1269 result = AttackEntityCallback.EVENT.invoker()
                .interact(player, player.method_73183(), class_1268.field_5808, target, null);
        if (result == class_1269.field_5811) {
            attacks.add(target);
        }
    }

    public class_1269 method_2919(class_1657 player, class_1268 hand) {
        class_1269 result = UseItemCallback.EVENT.invoker().interact(player, player.method_73183(), hand);
        if (result != class_1269.field_5811) {
            return result;
        }
        itemUses.add(hand);
        return class_1269.field_5811;
    }

    public record SlotClick(int syncId, int slotId, int button, class_1713 actionType) {
    }

    public record BlockBreak(class_2338 pos, class_2350 side) {
    }
}
