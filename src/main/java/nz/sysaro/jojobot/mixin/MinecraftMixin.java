package nz.sysaro.jojobot.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

import nz.sysaro.jojobot.Freecam;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_310.class)
public abstract class MinecraftMixin {
	@Inject(method = "method_1583", at = @At("HEAD"))
	private void jojobot$prepareFreecamItemUse(CallbackInfo ci) {
		Freecam.redirectCrosshair((class_310) (Object) this);
	}
}
