// Stand-in for Minecraft 1.21.11's class_1309 (LivingEntity: health, hand stacks, item use, swing, hurt time),
// written from the mod's calls; not part of the mod.
package net.minecraft;

public abstract class class_1309 extends class_1297 {
    public int field_6235;
    public float health = 20.0F;
    public float maxHealth = 20.0F;
    public float absorption;
    public class_1799 mainHandStack = class_1799.field_8037;
    public class_1799 offHandStack = class_1799.field_8037;
    public class_1799 activeItem = class_1799.field_8037;
    public class_1268 activeHand;
    public int itemUseTimeLeft;
    public boolean handSwinging;
    public int handSwingTicks;
    protected final class_1283 damageTracker = new class_1283(this);

    protected class_1309(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    @Override
    public void method_5773() {
        super.method_5773();
        if (field_6235 > 0) {
            field_6235--;
        }
        // A swing always lasts 6 ticks; Minecraft's duration changes with Haste and Mining
        // Fatigue.
        if (handSwinging && ++handSwingTicks >= 6) {
            handSwinging = false;
            handSwingTicks = 0;
        }
        if (method_6115() && --itemUseTimeLeft <= 0) {
            finishUsing();
        }
    }

    // --- health ---

    public float method_6032() {
        return health;
    }

    public float method_6063() {
        return maxHealth;
    }

    public float method_6067() {
        return absorption;
    }

    /** Host-side setter (not called by the mod). */
    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(maxHealth, health));
    }

    @Override
    public boolean method_5805() {
        return super.method_5805() && health > 0.0F;
    }

    public class_1283 method_6066() {
        return damageTracker;
    }

    /** Line of sight: nothing solid on the world's block ray cast from this entity's eyes to the other's. */
    public boolean method_6057(class_1297 other) {
        return other.world == world && (world == null || world.method_17742(new class_3959(method_33571(), other.method_33571(),
                class_3959.class_3960.field_17558, class_3959.class_242.field_1348, this)).method_17783() == class_239.class_240.field_1333);
    }

    // --- hands ---

    public class_1799 method_5998(class_1268 hand) {
        return hand == class_1268.field_5810 ? offHandStack : mainHandStack;
    }

    /** Host-side setter (not called by the mod). */
    public void setStackInHand(class_1268 hand, class_1799 stack) {
        if (hand == class_1268.field_5810) {
            offHandStack = stack;
        } else {
            mainHandStack = stack;
        }
    }

    public class_1799 method_6047() {
        return method_5998(class_1268.field_5808);
    }

    public class_1799 method_6079() {
        return method_5998(class_1268.field_5810);
    }

    public void method_6104(class_1268 hand) {
        // Always restarts and ignores the hand; Minecraft restarts only after half a swing and
        // remembers which hand swings.
        handSwinging = true;
        handSwingTicks = 0;
    }

    /** getHandSwingProgress (mixin INVOKE target): 0 at the start of a swing, 1 at its end. */
    public float method_6055(float tickDelta) {
        return handSwinging ? Math.min(1.0F, (handSwingTicks + tickDelta) / 6.0F) : 0.0F;
    }

    // --- item use ---

    /** Host-side: starts using the stack in the hand (as the use key does); nothing happens if its use time is 0. */
    public void startUsing(class_1268 hand) {
        class_1799 stack = method_5998(hand);
        int time = stack.method_7935(this);
        if (!stack.method_7960() && time > 0) {
            activeItem = stack;
            activeHand = hand;
            itemUseTimeLeft = time;
        }
    }

    /** Host-side: stops using the item without finishing it. */
    public void stopUsing() {
        activeItem = class_1799.field_8037;
        activeHand = null;
        itemUseTimeLeft = 0;
    }

    /** Called when the use time runs out; the player eats food here. */
    protected void finishUsing() {
        stopUsing();
    }

    public boolean method_6115() {
        return !activeItem.method_7960();
    }

    public class_1799 method_6030() {
        return activeItem;
    }

    /** getItemUseTimeLeft (mixin INVOKE target). */
    public int method_6014() {
        return itemUseTimeLeft;
    }
}
