package nz.sysaro.jojobot.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_7594;

import nz.sysaro.jojobot.TeleportRequestFilter;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Environment(EnvType.CLIENT)
@Mixin(class_7594.class)
abstract class ChatListenerMixin {
	@ModifyVariable(method = "method_44736", at = @At("HEAD"), argsOnly = true)
	private class_2561 jojobot$hideTeleportRequester(class_2561 text) {
		return TeleportRequestFilter.filterMessage(text);
	}
}
