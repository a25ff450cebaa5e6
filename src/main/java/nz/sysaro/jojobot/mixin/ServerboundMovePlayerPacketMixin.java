package nz.sysaro.jojobot.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2828;

import nz.sysaro.jojobot.FlyController;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_2828.class)
abstract class ServerboundMovePlayerPacketMixin {
	@Mutable
	@Shadow
	@Final
	protected boolean field_29179;

	@Inject(method = "<init>", at = @At("RETURN"))
	private void jojobot$spoofGroundedMovement(double x, double y, double z, float yRot, float xRot, boolean onGround, boolean horizontalCollision, boolean hasPos, boolean hasRot, CallbackInfo ci) {
		if (FlyController.isFlying()) {
			field_29179 = true;
		}
	}
}
