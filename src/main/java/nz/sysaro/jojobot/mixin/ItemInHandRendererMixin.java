package nz.sysaro.jojobot.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1657;
import net.minecraft.class_742;
import net.minecraft.class_746;
import net.minecraft.class_759;

import nz.sysaro.jojobot.TickScaler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.Redirect;

@Environment(EnvType.CLIENT)
@Mixin(class_759.class)
abstract class ItemInHandRendererMixin {
	@ModifyVariable(method = "method_3228", at = @At("HEAD"), argsOnly = true, ordinal = 0)
	private float jojobot$slowUsePartialTick(float partialTick) {
		return TickScaler.smoothUseItemPartialTick(partialTick);
	}

	@Redirect(method = "method_22976", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_746;method_6055(F)F"))
	private float jojobot$slowSwing(class_746 player, float partialTick) {
		return TickScaler.smoothPartialTick(player.method_6055(partialTick));
	}

	@Redirect(method = "method_3228", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_742;method_6014()I"))
	private int jojobot$slowHeldItemUse(class_742 player) {
		return TickScaler.scaledUseItemRemainingTicks(player);
	}

	@Redirect(
			method = {
					"method_3218",
					"method_49340"
			},
			at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1657;method_6014()I")
	)
	private int jojobot$slowUseAnimation(class_1657 player) {
		return TickScaler.scaledUseItemRemainingTicks(player);
	}
}
