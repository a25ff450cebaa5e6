// Stand-in for Minecraft 1.21.11's class_759 (HeldItemRenderer; inert, its methods are mixin targets and make the calls the mixins redirect; each keeps what it got), written from the mod's calls; not part of the mod.
package net.minecraft;

public class class_759 {
    /** Host side: what the last call got (the partial tick and swing progress it drew with, the item-use ticks left). */
    public float tickDelta;
    public float swingProgress;
    public int useTimeLeft;

    public void method_22976(float tickDelta, class_4587 matrices, class_4597.class_4598 consumers, class_746 player, int light) {
        float swing = player.method_6055(tickDelta);
        // Only the main hand with equip progress 0; Minecraft draws both hands with their equip
        // progress.
        method_3228(player, tickDelta, player.method_36455(), class_1268.field_5808, swing, player.method_6047(), 0.0f, matrices, consumers, light);
    }

    public void method_3228(class_742 player, float tickDelta, float pitch, class_1268 hand, float swingProgress,
                            class_1799 stack, float equipProgress, class_4587 matrices, class_4597 consumers, int light) {
        this.tickDelta = tickDelta;
        this.swingProgress = swingProgress;
        this.useTimeLeft = player.method_6014();
    }

    public void method_3218(class_4587 matrices, float tickDelta, class_1306 arm, class_1799 stack, class_1657 player) {
        this.useTimeLeft = player.method_6014();
    }

    public void method_49340(class_4587 matrices, float tickDelta, class_1306 arm, class_1799 stack, class_1657 player, float equipProgress) {
        this.useTimeLeft = player.method_6014();
    }
}
