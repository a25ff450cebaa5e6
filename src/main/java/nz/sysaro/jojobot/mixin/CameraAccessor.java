package nz.sysaro.jojobot.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;
import net.minecraft.class_4184;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Places the camera for freecam and free look: position, rotation and the detached flag.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_4184.class)
public interface CameraAccessor {
	@Invoker("method_19322")
	void jojobot$setPosition(class_243 position);

	@Invoker("method_19325")
	void jojobot$setRotation(float yaw, float pitch);

	@Accessor("field_18719")
	void jojobot$setDetached(boolean detached);
}
