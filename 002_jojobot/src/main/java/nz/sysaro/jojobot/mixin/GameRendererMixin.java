package nz.sysaro.jojobot.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_757;
import net.minecraft.class_9779;

import nz.sysaro.jojobot.FreeLookController;
import nz.sysaro.jojobot.Freecam;
import nz.sysaro.jojobot.ZoomController;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_757.class)
public abstract class GameRendererMixin
{
    @Inject(method = "method_3196", at = @At("RETURN"), cancellable = true)
    private void jojobot$applyZoom(class_4184 camera, float tickDelta, boolean changingFov,
                                   CallbackInfoReturnable<Float> returnable)
    {
        returnable.setReturnValue(ZoomController.applyZoom(returnable.getReturnValueF(), changingFov));
    }

    @Inject(method = "method_76295", at = @At("HEAD"))
    private void jojobot$moveFreecam(class_9779 deltaTracker, CallbackInfo callbackInfo)
    {
        Freecam.moveCamera(deltaTracker);
    }

    @Inject(method = "method_76295", at = @At("TAIL"))
    private void jojobot$applyFreecamCamera(class_9779 deltaTracker, CallbackInfo callbackInfo)
    {
        Freecam.applyCamera(class_310.method_1551().field_1773.method_19418());
        FreeLookController.applyFreeLook(class_310.method_1551().field_1773.method_19418(), deltaTracker);
    }
}
