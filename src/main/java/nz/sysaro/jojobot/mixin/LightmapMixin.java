package nz.sysaro.jojobot.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_7172;
import net.minecraft.class_765;

import nz.sysaro.jojobot.FullBright;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/** Full Bright: while on, the lightmap update reads the gamma option as 16 (every light level drawn bright). */
@Environment(EnvType.CLIENT)
@Mixin(class_765.class)
abstract class LightmapMixin {
	@Redirect(method = "method_3313", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_7172;method_41753()Ljava/lang/Object;"))
	private Object jojobot$fullBright(class_7172<?> option) {
		if (FullBright.isEnabled() && option == class_310.method_1551().field_1690.method_42473()) {
			return 16.0;
		}
		return option.method_41753();
	}
}
