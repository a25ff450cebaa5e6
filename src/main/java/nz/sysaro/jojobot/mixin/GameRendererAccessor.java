package nz.sysaro.jojobot.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_4587;
import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Environment(EnvType.CLIENT)
@Mixin(class_757.class)
public interface GameRendererAccessor
{
    @Invoker("method_3198")
    void jojobot$bobHurt(class_4587 matrices, float tickDelta);

    @Invoker("method_3186")
    void jojobot$bobView(class_4587 matrices, float tickDelta);
}
