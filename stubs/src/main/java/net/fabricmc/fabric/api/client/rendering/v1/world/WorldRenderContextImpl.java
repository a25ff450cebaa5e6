// Stand-in implementation of Fabric API's WorldRenderContext, built by the host for each frame; not part of the mod.
package net.fabricmc.fabric.api.client.rendering.v1.world;

import net.minecraft.class_11658;
import net.minecraft.class_11659;
import net.minecraft.class_4587;
import net.minecraft.class_4597;

/**
 * Holds the four render values given at construction and returns each one unchanged.
 */
public class WorldRenderContextImpl implements WorldRenderContext {
    private final class_4597 consumers;
    private final class_11658 worldState;
    private final class_4587 matrices;
    private final class_11659 commandQueue;

    public WorldRenderContextImpl(class_4597 consumers, class_11658 worldState, class_4587 matrices, class_11659 commandQueue) {
        this.consumers = consumers;
        this.worldState = worldState;
        this.matrices = matrices;
        this.commandQueue = commandQueue;
    }

    @Override
    public class_4597 consumers() {
        return consumers;
    }

    @Override
    public class_11658 worldState() {
        return worldState;
    }

    @Override
    public class_4587 matrices() {
        return matrices;
    }

    @Override
    public class_11659 commandQueue() {
        return commandQueue;
    }
}
