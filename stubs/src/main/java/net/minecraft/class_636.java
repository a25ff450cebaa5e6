// Stand-in for Minecraft 1.21.11's class_636 (ClientPlayerInteractionManager: attacks, block breaking, item use, slot clicks),
// written from the mod's calls; not part of the mod. Each action is logged in a public list the host reads; slot clicks
// move stacks through class_1703.clickSlot; item use and attacks first go through Fabric's UseItemCallback / AttackEntityCallback;
// a block breaks after its hardness time; using a chest or shulker box (after UseBlockCallback) opens its container screen.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;

public class class_636 {
    /** Entities attacked (attacks cancelled by AttackEntityCallback are not listed). */
    public final List<class_1297> attacks = new ArrayList<>();
    /** Hands used (uses cancelled by UseItemCallback are not listed). */
    public final List<class_1268> itemUses = new ArrayList<>();
    /** Every call to updateBlockBreakingProgress. */
    public final List<BlockBreak> breakingProgress = new ArrayList<>();
    public class_2338 breakingPos;
    /** How far the block at breakingPos is broken (it breaks at 1). */
    public float currentBreakingProgress;

    /**
     * updateBlockBreakingProgress, called each tick the block is mined: the progress grows by the block's breaking
     * delta (tool speed / hardness / 30, or / 100 without the right tool; unbreakable at hardness -1), and at 1 the
     * block is broken. Another position starts over.
     */
    public boolean method_2902(class_2338 pos, class_2350 side) {
        class_2338 at = pos.method_10062();
        if (!at.equals(breakingPos)) {
            currentBreakingProgress = 0.0F;
        }
        breakingPos = at;
        breakingProgress.add(new BlockBreak(breakingPos, side));
        class_310 client = class_310.method_1551();
        class_2680 state = client.field_1687.method_8320(at);
        float hardness = state.method_26214(client.field_1687, at);
        if (state.method_26215() || hardness < 0.0F) {
            return false;
        }
        class_1799 tool = client.field_1724.method_6047();
        boolean harvests = !state.method_29291() || tool.method_7951(state);
        // Only tool speed, the harvest check and hardness count here, with no packets sent;
        // Minecraft's delta also weighs status effects, water and being off the ground.
        currentBreakingProgress += tool.method_7924(state) / hardness / (harvests ? 30.0F : 100.0F);
        if (currentBreakingProgress >= 1.0F) {
            client.field_1687.setBlockState(at, class_2246.field_10124.method_9564());
            breakingPos = null;
            currentBreakingProgress = 0.0F;
        }
        return true;
    }

    public void method_2925() {
        breakingPos = null;
        currentBreakingProgress = 0.0F;
    }

    /**
     * interactBlock: UseBlockCallback first; then a chest or shulker box opens its container screen (its slots, then
     * the player's main inventory and hotbar), which becomes the player's open screen handler.
     */
    public class_1269 method_2896(class_746 player, class_1268 hand, class_3965 hitResult) {
        class_1269 result = UseBlockCallback.EVENT.invoker().interact(player, player.method_73183(), hand, hitResult);
        if (result != class_1269.field_5811) {
            return result;
        }
        class_2586 blockEntity = player.method_73183().getBlockEntity(hitResult.method_17777());
        if (!(blockEntity instanceof class_2621 container)) {
            return class_1269.field_5811;
        }
        // The screen opens on the client at once; in Minecraft the use goes to the server, which
        // answers with the screen to open.
        class_1707 handler = new class_1707(player.nextSyncId(), player.method_31548(), container);
        player.field_7512 = handler;
        class_310.method_1551().method_1507(new class_476(handler, player.method_31548(),
                class_1747.forBlock(blockEntity.method_11010().method_26204()).getDefaultName()));
        return class_1269.field_5812;
    }

    public void method_2906(int syncId, int slotId, int button, class_1713 actionType, class_1657 player) {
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
            // Only logs the target, where Minecraft also sends an attack packet and applies the
            // attack.
            attacks.add(target);
            player.resetAttackCooldown();
        }
    }

    public class_1269 method_2919(class_1657 player, class_1268 hand) {
        class_1269 result = UseItemCallback.EVENT.invoker().interact(player, player.method_73183(), hand);
        if (result != class_1269.field_5811) {
            return result;
        }
        itemUses.add(hand);
        // An item with a use time (food, a bow) starts being used.
        player.startUsing(hand);
        // Always returns PASS, unlike Minecraft, which returns the item's use result.
        return class_1269.field_5811;
    }

    public record BlockBreak(class_2338 pos, class_2350 side) {
    }
}
