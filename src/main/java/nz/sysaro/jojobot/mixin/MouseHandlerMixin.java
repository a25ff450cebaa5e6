package nz.sysaro.jojobot.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_312;

import nz.sysaro.jojobot.ZoomController;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArgs;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

@Environment(EnvType.CLIENT)
@Mixin(class_312.class)
public abstract class MouseHandlerMixin {
	@Inject(method = "method_1598", at = @At("HEAD"), cancellable = true)
	private void jojobot$adjustZoom(long window, double xOffset, double yOffset, CallbackInfo ci) {
		if (ZoomController.handleScroll(yOffset)) {
			ci.cancel();
		}
	}

	@ModifyArgs(method = "method_1606", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_746;method_5872(DD)V"))
	private void jojobot$slowZoomedLook(Args args) {
		args.set(0, ZoomController.scaleSensitivity((Double) args.get(0)));
		args.set(1, ZoomController.scaleSensitivity((Double) args.get(1)));
	}
}
