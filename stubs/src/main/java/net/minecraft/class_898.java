// Stand-in for Minecraft 1.21.11's class_898 (EntityRenderDispatcher; extracts a render state), written from the mod's calls; not part of the mod.
package net.minecraft;

public class class_898 {
    private final class_1007 playerRenderer = new class_1007();

    /** A player's state comes from the player renderer (its name tag included). */
    public class_10017 method_72977(class_1297 entity, float tickDelta) {
        class_10017 state;
        if (entity instanceof class_742 player) {
            class_10055 playerState = new class_10055();
            playerRenderer.method_62604(player, playerState, tickDelta);
            state = playerState;
        } else {
            // Other entities get only their type here; Minecraft fills their state through that
            // entity's own renderer.
            state = new class_10017();
        }
        state.entityType = entity.method_5864();
        return state;
    }
}
