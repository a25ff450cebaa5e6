package nz.sysaro.jojobot.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2626;
import net.minecraft.class_2637;
import net.minecraft.class_2666;
import net.minecraft.class_2672;
import net.minecraft.class_2708;
import net.minecraft.class_2724;
import net.minecraft.class_4273;
import net.minecraft.class_634;

import nz.sysaro.jojobot.WorldEvents;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_634.class)
abstract class ClientPacketListenerMixin
{
    @Inject(method = "method_11128", at = @At("RETURN"))
    private void jojobot$afterFullChunk(class_2672 packet, CallbackInfo callbackInfo)
    {
        WorldEvents.onChunkLoaded(packet.method_11523(), packet.method_11524());
    }

    @Inject(method = "method_11136", at = @At("RETURN"))
    private void jojobot$afterBlockUpdate(class_2626 packet, CallbackInfo callbackInfo)
    {
        WorldEvents.onBlockChanged(packet.method_11309(), packet.method_11308());
    }

    @Inject(method = "method_11100", at = @At("RETURN"))
    private void jojobot$afterSectionUpdate(class_2637 packet, CallbackInfo callbackInfo)
    {
        WorldEvents.onSectionBlocksUpdate(packet);
    }

    @Inject(method = "method_11107", at = @At("RETURN"))
    private void jojobot$afterUnload(class_2666 packet, CallbackInfo callbackInfo)
    {
        WorldEvents.onChunkUnloaded(packet.comp_1726());
    }

    @Inject(method = "method_11157", at = @At("HEAD"))
    private void jojobot$beforePositionCorrection(class_2708 packet, CallbackInfo callbackInfo)
    {
        WorldEvents.beforePlayerPosition();
    }

    @Inject(method = "method_11157", at = @At("RETURN"))
    private void jojobot$afterPositionCorrection(class_2708 packet, CallbackInfo callbackInfo)
    {
        WorldEvents.afterPlayerPosition();
    }

    @Inject(method = "method_20203", at = @At("RETURN"))
    private void jojobot$afterServerRadius(class_4273 packet, CallbackInfo callbackInfo)
    {
        WorldEvents.onViewDistanceChanged(packet.method_20206());
    }

    @Inject(method = "method_11117", at = @At("RETURN"))
    private void jojobot$afterRespawn(class_2724 packet, CallbackInfo callbackInfo)
    {
        WorldEvents.onPlayerRespawn();
    }
}
