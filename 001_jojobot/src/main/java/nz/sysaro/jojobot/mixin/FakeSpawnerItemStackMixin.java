package nz.sysaro.jojobot.mixin;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_124;
import net.minecraft.class_1657;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1836;
import net.minecraft.class_2480;
import net.minecraft.class_2561;
import net.minecraft.class_5250;
import net.minecraft.class_9288;
import net.minecraft.class_9334;

import nz.sysaro.jojobot.SpawnerVisualizer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_1799.class)
abstract class FakeSpawnerItemStackMixin {
	@Inject(method = "method_7964", at = @At("HEAD"), cancellable = true)
	private void jojobot$fakeSpawnerName(CallbackInfoReturnable<class_2561> cir) {
		if (SpawnerVisualizer.isSpawnerItem((class_1799) (Object) this)) {
			cir.setReturnValue(SpawnerVisualizer.getSpawnerLabel());
		}
	}

	@Inject(method = "method_7950", at = @At("RETURN"), cancellable = true)
	private void jojobot$fakeSpawnerTooltip(class_1792.class_9635 context, class_1657 player, class_1836 flag, CallbackInfoReturnable<List<class_2561>> cir) {
		class_1799 stack = (class_1799) (Object) this;
		if (SpawnerVisualizer.isSpawnerItem(stack)) {
			List<class_2561> lines = new ArrayList<>();
			lines.add(class_2561.method_43470("Spawner").method_27692(class_124.field_1076));
			lines.add(class_2561.method_43470("Skeleton").method_27692(class_124.field_1054));
			lines.add(class_2561.method_43470("$ ")
					.method_27692(class_124.field_1060)
					.method_10852(class_2561.method_43470(stack.method_7947() + "K").method_27692(class_124.field_1068)));
			lines.add(class_2561.method_43473());
			lines.add(class_2561.method_43470("Interact with Spawn Egg").method_27692(class_124.field_1080));
			lines.add(class_2561.method_43470("Sets Mob Type").method_27692(class_124.field_1058));
			cir.setReturnValue(lines);
			return;
		}

		if (SpawnerVisualizer.isEnabled() && isShulkerBox(stack)) {
			cir.setReturnValue(withFakeSpawnerShulkerWorth(stack, cir.getReturnValue()));
		}
	}

	private static boolean isShulkerBox(class_1799 stack) {
		return stack.method_7909() instanceof class_1747 item && item.method_7711() instanceof class_2480;
	}

	private static List<class_2561> withFakeSpawnerShulkerWorth(class_1799 shulkerStack, List<class_2561> tooltipLines) {
		class_9288 contents = shulkerStack.method_58695(class_9334.field_49622, class_9288.field_49334);
		int spawnerCount = 0;
		for (class_1799 stored : contents.method_59714()) {
			if (stored.method_31574(class_1802.field_8280)) {
				spawnerCount += stored.method_7947();
			}
		}

		class_5250 fakeShulkerWorth = class_2561.method_43470("$ ")
				.method_27692(class_124.field_1060)
				.method_10852(class_2561.method_43470(formatShulkerWorth(spawnerCount)).method_27692(class_124.field_1068));
		List<class_2561> updatedLines = new ArrayList<>(tooltipLines);
		// Replace the first existing price line, or append one if none is present
		for (int i = 0; i < updatedLines.size(); i++) {
			if (isPriceLine(updatedLines.get(i))) {
				updatedLines.set(i, fakeShulkerWorth);
				return updatedLines;
			}
		}

		updatedLines.add(fakeShulkerWorth);
		return updatedLines;
	}

	private static String formatShulkerWorth(int spawnerCount) {
		long thousandths = 1_500L + Math.max(0, spawnerCount) * 1_000L;
		long thousands = thousandths / 1_000L;
		return thousands + ".5K";
	}

	private static boolean isPriceLine(class_2561 line) {
		String text = line.getString().trim().toLowerCase(Locale.ROOT);
		return text.matches("^\\$\\s*[0-9][0-9,.]*\\s*[kmbtq]?$");
	}
}
