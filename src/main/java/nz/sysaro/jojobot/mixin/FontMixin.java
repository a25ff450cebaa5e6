package nz.sysaro.jojobot.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_327;
import net.minecraft.class_5481;

import nz.sysaro.jojobot.FontMenu;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_327.class)
public abstract class FontMixin
{
    /**
     * Cancellable at HEAD, so setting a return value skips the original width computation
     * entirely. Null text falls through to the original method.
     */
    @Inject(method = "method_1727(Ljava/lang/String;)I", at = @At("HEAD"), cancellable = true)
    private void jojobot$measureCleanMenuFont(String text, CallbackInfoReturnable<Integer> returnable)
    {
        if (text != null && FontMenu.isMenuOpen())
        {
            returnable.setReturnValue(((class_327) (Object) this).method_30880(FontMenu.styledLiteral(text)));
        }
    }

    /**
     * Every text drawn is laid out here (prepare), so text drawn while the menu screen is open takes the chosen
     * menu font.
     */
    @ModifyVariable(method = "method_71795(Lnet/minecraft/class_5481;FFIZZI)Lnet/minecraft/class_327$class_11465;", at = @At("HEAD"), argsOnly = true)
    private class_5481 jojobot$drawCleanMenuFont(class_5481 text)
    {
        return FontMenu.applyFont(text);
    }
}
