// Stand-in for Minecraft 1.21.11's class_481 (CreativeInventoryScreen; declares its own tooltip method (mixin target)), written from the mod's calls; not part of the mod.
package net.minecraft;

import java.util.List;

public class class_481 extends class_465<class_1703> {
    public class_481(class_1657 player) {
        // Uses the player's own inventory handler, whereas Minecraft's creative screen has its own
        // screen handler.
        super(player.field_7498, class_2561.method_43470("Creative"));
    }

    @Override
    public List<class_2561> method_51454(class_1799 stack) {
        return super.method_51454(stack);
    }
}
