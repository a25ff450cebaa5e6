package nz.sysaro.jojobot.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11658;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_761;

import nz.sysaro.jojobot.RenderDispatch;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_761.class)
public abstract class LevelRendererMixin {
	@Inject(method = "method_62210", at = @At("HEAD"))
	private void jojobot$renderWorldOverlays(class_4597.class_4598 bufferSource, class_4587 poseStack, boolean renderBlockOutline, class_11658 worldState, CallbackInfo ci) {
		RenderDispatch.render(bufferSource);
	}
}
