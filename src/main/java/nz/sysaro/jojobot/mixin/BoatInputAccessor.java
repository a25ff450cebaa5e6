package nz.sysaro.jojobot.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10255;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Environment(EnvType.CLIENT)
@Mixin(class_10255.class)
public interface BoatInputAccessor
{
    @Accessor("field_54444")
    void jojobot$setInputLeft(boolean inputLeft);

    @Accessor("field_54428")
    void jojobot$setInputRight(boolean inputRight);

    @Accessor("field_54456")
    void jojobot$setDeltaRotation(float deltaRotation);
}
