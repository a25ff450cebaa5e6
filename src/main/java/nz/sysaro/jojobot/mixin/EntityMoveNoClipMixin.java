package nz.sysaro.jojobot.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_1313;
import net.minecraft.class_243;

import nz.sysaro.jojobot.BoatDriver;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_1297.class)
abstract class EntityMoveNoClipMixin
{
    @Unique
    private boolean jojobot$restoreNoPhysics;
    @Unique
    private boolean jojobot$noClipApplied;

    @Inject(method = "method_5784", at = @At("HEAD"))
    private void jojobot$beginBoatNoClipMove(class_1313 movementType, class_243 movement, CallbackInfo callbackInfo)
    {
        class_1297 self = (class_1297) (Object) this;
        if (!BoatDriver.shouldNoClip(self))
        {
            return;
        }
        jojobot$restoreNoPhysics = self.field_5960;
        jojobot$noClipApplied = true;
        self.field_5960 = true;
    }

    @Inject(method = "method_5784", at = @At("RETURN"))
    private void jojobot$endBoatNoClipMove(class_1313 movementType, class_243 movement, CallbackInfo callbackInfo)
    {
        if (!jojobot$noClipApplied)
        {
            return;
        }
        ((class_1297) (Object) this).field_5960 = jojobot$restoreNoPhysics;
        jojobot$noClipApplied = false;
    }
}
