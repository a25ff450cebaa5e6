/*
 * Clears the name field of a player's render state after the injected method runs, when that
 * player is the local player or the teleport request filter is enabled.
 */
package nz.sysaro.jojobot.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10055;
import net.minecraft.class_1007;
import net.minecraft.class_742;

import nz.sysaro.jojobot.Freecam;
import nz.sysaro.jojobot.TeleportRequestFilter;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_1007.class)
public abstract class AvatarRendererMixin {

    /**
     * Injecting at TAIL lets this null replace any value the method itself assigned.
     */
    @Inject(method = "method_62604(Lnet/minecraft/class_742;Lnet/minecraft/class_10055;F)V", at = @At("TAIL"))
    private void jojobot$hidePlayerName(class_742 player, class_10055 renderState, float tickDelta, CallbackInfo ci) {
        // With the filter enabled, every player's name is cleared, not only the local one.
        if (Freecam.isLocalPlayer(player) || TeleportRequestFilter.isEnabled()) {
            renderState.field_53337 = null;
        }
    }
}
