package nz.sysaro.jojobot.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_310;

import nz.sysaro.jojobot.FreeLookController;
import nz.sysaro.jojobot.Freecam;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_1297.class)
public abstract class EntityTurnMixin {
	@Inject(method = "method_5872", at = @At("HEAD"), cancellable = true)
	private void jojobot$turnFreecam(double deltaX, double deltaY, CallbackInfo ci) {
		if ((Object) this == class_310.method_1551().field_1724
				&& (Freecam.rotate(deltaX, deltaY) || FreeLookController.rotateCamera(deltaX, deltaY))) {
			ci.cancel();
		}
	}
}
