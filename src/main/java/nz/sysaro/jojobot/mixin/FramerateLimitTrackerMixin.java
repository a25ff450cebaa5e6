package nz.sysaro.jojobot.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_9919;

import nz.sysaro.jojobot.AuctionAutoBuyer;
import nz.sysaro.jojobot.RtpBaseFinder;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_9919.class)
public abstract class FramerateLimitTrackerMixin
{
    private static final int AUTO_BUY_INACTIVE_FPS = 30;
    private static final int RTP_BASE_FINDER_INACTIVE_FPS = 100;

    @Inject(method = "method_61937", at = @At("RETURN"), cancellable = true)
    private void jojobot$keepAutomationResponsiveWhileInactive(CallbackInfoReturnable<Integer> returnable)
    {
        int activeAutomationFps = RtpBaseFinder.isEnabled()
                ? RTP_BASE_FINDER_INACTIVE_FPS
                : AuctionAutoBuyer.isActive() ? AUTO_BUY_INACTIVE_FPS : 0;
        if (activeAutomationFps == 0 || returnable.getReturnValueI() >= activeAutomationFps)
        {
            return;
        }

        class_9919 tracker = (class_9919) (Object) this;
        class_9919.class_10601 mode = tracker.method_66514();
        if (mode == class_9919.class_10601.field_55845
                || (RtpBaseFinder.isEnabled() && mode == class_9919.class_10601.field_55846)
                || mode == class_9919.class_10601.field_55844)
        {
            returnable.setReturnValue(activeAutomationFps);
        }
    }
}
