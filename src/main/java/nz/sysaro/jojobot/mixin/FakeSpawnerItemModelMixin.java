package nz.sysaro.jojobot.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10442;
import net.minecraft.class_1799;

import nz.sysaro.jojobot.FakeSpawners;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Environment(EnvType.CLIENT)
@Mixin(class_10442.class)
abstract class FakeSpawnerItemModelMixin {
	@ModifyVariable(method = {"method_65597", "method_65595", "method_65598", "method_65596"}, at = @At("HEAD"), argsOnly = true, ordinal = 0)
	private class_1799 jojobot$fakeSpawnerItemModel(class_1799 stack) {
		return FakeSpawners.replaceStack(stack);
	}
}
