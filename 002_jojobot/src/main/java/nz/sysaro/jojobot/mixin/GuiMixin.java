package nz.sysaro.jojobot.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import nz.sysaro.jojobot.CustomSidebar;
import nz.sysaro.jojobot.TeleportRequesterFilter;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_329.class)
public abstract class GuiMixin
{
    @ModifyVariable(method = "method_1758", at = @At("HEAD"), argsOnly = true)
    private class_2561 jojobot$hideTeleportRequesterInOverlay(final class_2561 message)
    {
        return TeleportRequesterFilter.hideRequester(message);
    }

    @ModifyVariable(method = "method_34004", at = @At("HEAD"), argsOnly = true)
    private class_2561 jojobot$hideTeleportRequesterInTitle(final class_2561 message)
    {
        return TeleportRequesterFilter.hideRequester(message);
    }

    @ModifyVariable(method = "method_34002", at = @At("HEAD"), argsOnly = true)
    private class_2561 jojobot$hideTeleportRequesterInSubtitle(final class_2561 message)
    {
        return TeleportRequesterFilter.hideRequester(message);
    }

    @Inject(method = "method_55803", at = @At("HEAD"), cancellable = true)
    private void jojobot$renderCustomSidebar(class_332 graphics, class_9779 deltaTracker, CallbackInfo callbackInfo)
    {
        if (!CustomSidebar.isEnabled())
        {
            return;
        }

        CustomSidebar.render(graphics);
        callbackInfo.cancel();
    }
}
