package nz.sysaro.jojobot.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_332;

import nz.sysaro.jojobot.InventoryHider;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/** Inventory Hidder: every item icon drawn on a screen or the HUD goes through this drawItem, which gets the stand-in stack. */
@Environment(EnvType.CLIENT)
@Mixin(class_332.class)
abstract class GuiGraphicsMixin {
	@ModifyVariable(method = "method_51424", at = @At("HEAD"), argsOnly = true)
	private class_1799 jojobot$hideItemIcon(class_1799 stack) {
		return InventoryHider.replaceStack(stack);
	}
}
