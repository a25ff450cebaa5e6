package nz.sysaro.jojobot.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_315;

import nz.sysaro.jojobot.FakeRenderDistance;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/** Fake Render 32: the options synced to the server carry the fake view distance; the client's own option is unchanged. */
@Environment(EnvType.CLIENT)
@Mixin(class_315.class)
abstract class OptionsMixin {
	@ModifyArg(method = "method_53842", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_8791;<init>"), index = 1)
	private int jojobot$fakeServerViewDistance(int viewDistance) {
		return FakeRenderDistance.isEnabled() ? FakeRenderDistance.getServerDistance() : viewDistance;
	}
}
