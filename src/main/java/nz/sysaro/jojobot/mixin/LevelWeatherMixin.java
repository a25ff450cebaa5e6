package nz.sysaro.jojobot.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1937;

import nz.sysaro.jojobot.NoWeather;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_1937.class)
abstract class LevelWeatherMixin {
	@Inject(method = "method_8430", at = @At("HEAD"), cancellable = true)
	private void jojobot$hideRain(float delta, CallbackInfoReturnable<Float> cir) {
		if (NoWeather.isEnabled()) {
			cir.setReturnValue(0.0F);
		}
	}

	@Inject(method = "method_8478", at = @At("HEAD"), cancellable = true)
	private void jojobot$hideThunder(float delta, CallbackInfoReturnable<Float> cir) {
		if (NoWeather.isEnabled()) {
			cir.setReturnValue(0.0F);
		}
	}
}
