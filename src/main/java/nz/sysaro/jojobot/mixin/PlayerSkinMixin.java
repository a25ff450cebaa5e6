package nz.sysaro.jojobot.mixin;

import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1068;
import net.minecraft.class_742;
import net.minecraft.class_8685;

import nz.sysaro.jojobot.TeleportRequestFilter;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_742.class)
public abstract class PlayerSkinMixin {
	private static final UUID JOJOBOT_STEVE_PROFILE_ID = new UUID(0L, 0L);

	@Inject(method = "method_52814", at = @At("HEAD"), cancellable = true)
	private void jojobot$useSteveSkin(CallbackInfoReturnable<class_8685> cir) {
		if (TeleportRequestFilter.isEnabled()) {
			cir.setReturnValue(class_1068.method_4648(JOJOBOT_STEVE_PROFILE_ID));
		}
	}
}
