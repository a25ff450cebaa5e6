package nz.sysaro.jojobot.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_12247;
import net.minecraft.class_1921;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Creates a render type from a render setup, for the custom sky.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_1921.class)
public interface RenderTypeAccessor {
	@Invoker("method_75940")
	static class_1921 jojobot$create(String name, class_12247 setup) {
		throw new AssertionError();
	}
}
