package nz.sysaro.jojobot.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_757;
import net.minecraft.class_9779;

import nz.sysaro.jojobot.FreeLookController;
import nz.sysaro.jojobot.Freecam;
import nz.sysaro.jojobot.ZoomController;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_757.class)
public abstract class GameRendererMixin {
	@Inject(method = "method_3196", at = @At("RETURN"), cancellable = true)
	private void jojobot$applyZoom(class_4184 camera, float deltaTime, boolean changingFov, CallbackInfoReturnable<Float> cir) {
		cir.setReturnValue(ZoomController.adjustFov(cir.getReturnValue(), changingFov));
	}

	@Inject(method = "method_3188", at = @At("HEAD"))
	private void jojobot$moveFreecam(class_9779 tickCounter, CallbackInfo ci) {
		Freecam.applyMovement(tickCounter);
	}

	@Inject(method = "method_3188", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_4184;method_19321(Lnet/minecraft/class_1922;Lnet/minecraft/class_1297;ZZF)V", shift = At.Shift.AFTER))
	private void jojobot$applyFreecamCamera(class_9779 tickCounter, CallbackInfo ci) {
		Freecam.applyCamera(class_310.method_1551().field_1773.method_19418());
		FreeLookController.applyFreeLookCamera(class_310.method_1551().field_1773.method_19418(), tickCounter);
	}
}
