package nz.sysaro.jojobot.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_743;

import nz.sysaro.jojobot.Freecam;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_743.class)
public abstract class KeyboardInputMixin {
	/**
	 * At TAIL, so these writes replace what the original method just set. When neither branch
	 * applies, the original input is left unchanged.
	 */
	@Inject(method = "method_3129", at = @At("TAIL"))
	private void jojobot$captureFreecamMovement(CallbackInfo ci) {
		ClientInputAccessor accessor = (ClientInputAccessor) this;
		if (Freecam.clearInputForBot()) {
			accessor.jojobot$setKeyPresses(Freecam.getSavedInput());
			accessor.jojobot$setMoveVector(Freecam.getSavedMoveVector());
			return;
		}

		if (!Freecam.isSteeringCamera()) {
			return;
		}

		accessor.jojobot$setKeyPresses(Freecam.getInput());
		accessor.jojobot$setMoveVector(Freecam.getMoveVector());
	}
}
