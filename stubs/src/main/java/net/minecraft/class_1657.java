// Stand-in for Minecraft 1.21.11's class_1657 (PlayerEntity: inventory, abilities, hunger, screen handlers,
// attack cooldown, chat log), written from the mod's calls; not part of the mod.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;

public abstract class class_1657 extends class_1309 {
    protected final GameProfile profile;
    protected final class_1661 inventory = new class_1661(this);
    protected final class_1656 abilities = new class_1656();
    protected final class_1702 hungerManager = new class_1702();
    public final class_1723 field_7498 = new class_1723(inventory);
    public class_1703 field_7512 = field_7498;
    private int lastSyncId;
    public boolean spectator;
    /** Ticks since the last attack; the cooldown is full after ATTACK_COOLDOWN_TICKS. */
    public int ticksSinceAttack = 100;
    public static final float ATTACK_COOLDOWN_TICKS = 12.5F;
    /** The chat lines this player was sent (method_7353 without overlay), oldest first. */
    public final List<class_2561> chatLog = new ArrayList<>();
    /** The overlay (action bar) lines this player was sent, oldest first. */
    public final List<class_2561> overlayLog = new ArrayList<>();

    protected class_1657(class_1937 world, GameProfile profile) {
        super(class_1299.field_6097, world);
        this.profile = profile;
        this.uuid = profile.id();
    }

    @Override
    public void method_5773() {
        super.method_5773();
        ticksSinceAttack++;
    }

    public GameProfile method_7334() {
        return profile;
    }

    @Override
    public class_2561 method_5477() {
        return class_2561.method_43470(profile.name());
    }

    @Override
    public String method_5820() {
        return profile.name();
    }

    @Override
    public boolean method_7325() {
        return spectator;
    }

    public class_1661 method_31548() {
        return inventory;
    }

    public class_1656 method_31549() {
        return abilities;
    }

    public class_1702 method_7344() {
        return hungerManager;
    }

    // --- hands come from the inventory ---

    @Override
    public class_1799 method_5998(class_1268 hand) {
        return hand == class_1268.field_5810 ? inventory.method_5438(class_1661.OFF_HAND_SLOT)
                : inventory.method_5438(inventory.method_67532());
    }

    @Override
    public void setStackInHand(class_1268 hand, class_1799 stack) {
        inventory.setStack(hand == class_1268.field_5810 ? class_1661.OFF_HAND_SLOT : inventory.method_67532(), stack);
    }

    /** Eating finishes: a food stack feeds the player and shrinks by one. */
    @Override
    protected void finishUsing() {
        class_1799 stack = activeItem;
        class_4174 food = stack.method_58694(class_9334.field_50075);
        if (food != null) {
            hungerManager.add(food.comp_2491(), food.saturation());
            stack.decrement(1);
        }
        super.finishUsing();
    }

    // --- reach and combat ---

    public double method_55754() {
        // A fixed 4.5, unlike Minecraft, which reads the block interaction range attribute (4.5 by
        // default); method_55755 likewise returns a fixed 3.0 in place of the entity interaction
        // range attribute.
        return 4.5;
    }

    public double method_55755() {
        return 3.0;
    }

    public float method_7261(float tickDelta) {
        // The 12.5-tick cooldown applies whatever is held, unlike Minecraft, which uses 20 divided
        // by the attack speed attribute. For example, 6 ticks after an attack with tickDelta 0
        // this gives 6 / 12.5 = 0.48.
        return Math.max(0.0F, Math.min(1.0F, (ticksSinceAttack + tickDelta) / ATTACK_COOLDOWN_TICKS));
    }

    /** Host-side: an attack resets the cooldown (the interaction manager calls this). */
    public void resetAttackCooldown() {
        ticksSinceAttack = 0;
    }

    /** Host-side: the next container sync id (1..100) for a screen opened to this player (a chest, the auction house). */
    public int nextSyncId() {
        return lastSyncId = lastSyncId % 100 + 1;
    }

    /** requestRespawn: a dead player comes back with full health. */
    public void method_7331() {
        if (health <= 0.0F) {
            health = maxHealth;
            removed = false;
        }
    }

    // --- screens and messages ---

    /** closeHandledScreen: back to the player's own inventory handler; the cursor stack is dropped. */
    public void method_7346() {
        // The cursor stack is discarded, unlike Minecraft, which returns it to the player's
        // inventory or drops it in the world.
        field_7512.setCursorStack(class_1799.field_8037);
        field_7512 = field_7498;
    }

    /** sendMessage: appends to chatLog (or overlayLog when overlay is true). */
    public void method_7353(class_2561 message, boolean overlay) {
        (overlay ? overlayLog : chatLog).add(message);
    }
}
