package nz.sysaro.jojobot.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2680;
import net.minecraft.class_773;

import nz.sysaro.jojobot.FakeSpawners;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Environment(EnvType.CLIENT)
@Mixin(class_773.class)
abstract class FakeSpawnerBlockModelMixin {
	@ModifyVariable(method = "method_3335", at = @At("HEAD"), argsOnly = true)
	private class_2680 jojobot$fakeSpawnerBlockModel(class_2680 state) {
		return FakeSpawners.replaceState(state);
	}
}
