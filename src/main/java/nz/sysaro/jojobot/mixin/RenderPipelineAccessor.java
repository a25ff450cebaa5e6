package nz.sysaro.jojobot.mixin;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.DepthTestFunction;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes setters for the depth-test fields on {@link RenderPipeline},
 * marked mutable so they can be changed after construction.
 */
@Environment(EnvType.CLIENT)
@Mixin(RenderPipeline.class)
public interface RenderPipelineAccessor {
    @Mutable
    @Accessor("depthTestFunction")
    void jojobot$setDepthTestFunction(DepthTestFunction depthTestFunction);

    /**
     * The jojobot$ prefix keeps these names from clashing with other mixins on RenderPipeline.
     */
    @Mutable
    @Accessor("writeDepth")
    void jojobot$setWriteDepth(boolean writeDepth);
}
