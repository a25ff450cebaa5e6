// Stand-in for Minecraft 1.21.11's class_465 (HandledScreen: a screen over a screen handler, drawing its slots' item icons), written from the mod's calls; not part of the mod.
package net.minecraft;

import java.util.List;

public abstract class class_465<T extends class_1703> extends class_437 {
    public final T handler;

    protected class_465(T handler, class_2561 title) {
        super(title);
        this.handler = handler;
    }

    /** render: the screen's widgets, then each slot's item icon (slots in rows of nine). */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        for (int i = 0; i < handler.field_7761.size(); i++) {
            // Places icons on a fixed nine-wide grid worked out from the slot index, ignoring each
            // slot's own x and y, unlike Minecraft.
            context.method_51427(handler.method_7611(i).method_7677(), 8 + i % 9 * 18, 18 + i / 9 * 18);
        }
    }

    /** close: the player closes the handled screen (back to its own inventory handler), then the screen closes. */
    @Override
    public void method_25419() {
        class_310 client = field_22787 != null ? field_22787 : class_310.method_1551();
        if (client != null && client.field_1724 != null) {
            client.field_1724.method_7346();
        }
        super.method_25419();
    }

    public List<class_2561> method_51454(class_1799 stack) {
        class_310 client = field_22787 != null ? field_22787 : class_310.method_1551();
        class_638 world = client == null ? null : client.field_1687;
        class_746 player = client == null ? null : client.field_1724;
        return stack.method_7950(class_1792.class_9635.method_59528(world), player, class_1836.field_41070);
    }
}
