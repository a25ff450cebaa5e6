package nz.sysaro.jojobot.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import nz.sysaro.jojobot.CustomSidebar;
import nz.sysaro.jojobot.TeleportRequestFilter;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_329.class)
public abstract class GuiMixin {
	@ModifyVariable(method = "method_1758", at = @At("HEAD"), argsOnly = true)
	private class_2561 jojobot$hideTeleportRequesterInOverlay(class_2561 text) {
		return TeleportRequestFilter.filterMessage(text);
	}

	@ModifyVariable(method = "method_34004", at = @At("HEAD"), argsOnly = true)
	private class_2561 jojobot$hideTeleportRequesterInTitle(class_2561 text) {
		return TeleportRequestFilter.filterMessage(text);
	}

	@ModifyVariable(method = "method_34002", at = @At("HEAD"), argsOnly = true)
	private class_2561 jojobot$hideTeleportRequesterInSubtitle(class_2561 text) {
		return TeleportRequestFilter.filterMessage(text);
	}

	@Inject(method = "method_55803", at = @At("HEAD"), cancellable = true)
	private void jojobot$renderCustomSidebar(class_332 graphics, class_9779 tickCounter, CallbackInfo ci) {
		if (CustomSidebar.isEnabled()) {
			CustomSidebar.render(graphics);
			ci.cancel();
		}
	}
}
