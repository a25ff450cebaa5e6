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

import nz.sysaro.jojobot.FakeSpawners;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_1799.class)
abstract class FakeSpawnerItemStackMixin
{
    @Inject(method = "method_7964", at = @At("HEAD"), cancellable = true)
    private void jojobot$fakeSpawnerName(final CallbackInfoReturnable<class_2561> returnable)
    {
        if (FakeSpawners.isSpawnerItem((class_1799) (Object) this))
        {
            returnable.setReturnValue(FakeSpawners.spawnerLabel());
        }
    }

    @Inject(method = "method_7950", at = @At("RETURN"), cancellable = true)
    private void jojobot$fakeSpawnerTooltip(final class_1792.class_9635 tooltipContext, final class_1657 player,
                                            final class_1836 tooltipType,
                                            final CallbackInfoReturnable<List<class_2561>> returnable)
    {
        final class_1799 stack = (class_1799) (Object) this;
        if (FakeSpawners.isSpawnerItem(stack))
        {
            final List<class_2561> tooltip = new ArrayList<>();
            tooltip.add(class_2561.method_43470("Spawner").method_27692(class_124.field_1076));
            tooltip.add(class_2561.method_43470("Skeleton").method_27692(class_124.field_1054));
            tooltip.add(
                    class_2561.method_43470("$ ")
                            .method_27692(class_124.field_1060)
                            .method_10852(class_2561.method_43470(stack.method_7947() + "K")
                                    .method_27692(class_124.field_1068))
            );
            tooltip.add(class_2561.method_43473());
            tooltip.add(class_2561.method_43470("Interact with Spawn Egg")
                    .method_27692(class_124.field_1080));
            tooltip.add(class_2561.method_43470("Sets Mob Type")
                    .method_27692(class_124.field_1058));
            returnable.setReturnValue(tooltip);
            return;
        }

        if (FakeSpawners.isEnabled() && isShulkerBox(stack))
        {
            returnable.setReturnValue(withFakeSpawnerShulkerWorth(
                    stack,
                    returnable.getReturnValue()
            ));
        }
    }

    private static boolean isShulkerBox(final class_1799 stack)
    {
        return stack.method_7909() instanceof class_1747 blockItem
                && blockItem.method_7711() instanceof class_2480;
    }

    private static List<class_2561> withFakeSpawnerShulkerWorth(final class_1799 stack,
                                                                final List<class_2561> tooltip)
    {
        int spawnerCount = 0;
        final class_9288 contents = stack.method_58695(class_9334.field_49622, class_9288.field_49334);
        for (final class_1799 item : contents.method_59714())
        {
            if (item.method_31574(class_1802.field_8280))
            {
                spawnerCount += item.method_7947();
            }
        }
        final class_5250 worthLine = class_2561.method_43470("Worth: ").method_27692(class_124.field_1080)
                .method_10852(class_2561.method_43470("$ ").method_27692(class_124.field_1060))
                .method_10852(class_2561.method_43470(formatShulkerWorth(spawnerCount))
                        .method_27692(class_124.field_1068));

        // Replace an existing price line if there is one, otherwise append the worth line
        final List<class_2561> result = new ArrayList<>(tooltip);
        for (int index = 0; index < result.size(); index++)
        {
            if (isPriceLine(result.get(index)))
            {
                result.set(index, worthLine);
                return result;
            }
        }
        result.add(worthLine);
        return result;
    }

    // A base of 1.5K plus 1K per counted item
    private static String formatShulkerWorth(final int count)
    {
        return (1500L + Math.max(0, count) * 1000L) / 1000L + ".5K";
    }

    private static boolean isPriceLine(final class_2561 line)
    {
        return line.getString().trim().toLowerCase(Locale.ROOT)
                .matches("^(?:worth\\s*:\\s*)?\\$\\s*[0-9][0-9,.]*\\s*[kmbtq]?$");
    }
}
