package nz.sysaro.jojobot.mixin;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_481;

import nz.sysaro.jojobot.FakeSpawners;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_481.class)
abstract class FakeSpawnerCreativeTooltipMixin {
	@Inject(method = "method_51454", at = @At("RETURN"), cancellable = true)
	private void jojobot$removeCreativeTabName(class_1799 stack, CallbackInfoReturnable<List<class_2561>> cir) {
		if (!FakeSpawners.isSpawnerItem(stack)) {
			return;
		}

		List<class_2561> lines = new ArrayList<>(cir.getReturnValue());
		lines.removeIf(line -> line.getString().equals("Colored Blocks"));
		cir.setReturnValue(lines);
	}
}
