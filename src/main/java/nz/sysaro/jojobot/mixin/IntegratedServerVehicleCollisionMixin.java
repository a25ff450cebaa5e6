package nz.sysaro.jojobot.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_238;
import net.minecraft.class_3244;
import net.minecraft.class_4538;

import nz.sysaro.jojobot.BoatDriver;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_3244.class)
abstract class IntegratedServerVehicleCollisionMixin
{
    @Inject(method = "method_20630", at = @At("HEAD"), cancellable = true)
    private void jojobot$allowSingleplayerBoatNoClip(class_4538 level, class_1297 entity, class_238 vehicleBox,
                                                     double x, double y, double z,
                                                     CallbackInfoReturnable<Boolean> returnable)
    {
        if (BoatDriver.shouldNoClip(entity))
        {
            returnable.setReturnValue(false);
        }
    }
}
