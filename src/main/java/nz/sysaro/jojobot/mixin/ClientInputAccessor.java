package nz.sysaro.jojobot.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10185;
import net.minecraft.class_241;
import net.minecraft.class_744;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * These are setters only. The keyboard mixin uses them to overwrite key presses and the move vector
 * after method_3129 has run.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_744.class)
public interface ClientInputAccessor {

    @Accessor("field_54155")
    void jojobot$setKeyPresses(class_10185 keyPresses);

    @Accessor("field_3907")
    void jojobot$setLeftImpulse(float leftImpulse);

    @Accessor("field_3905")
    void jojobot$setForwardImpulse(float forwardImpulse);

    @Accessor("field_55868")
    void jojobot$setMoveVector(class_241 moveVector);
}
