package nz.sysaro.jojobot.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_241;
import net.minecraft.class_743;

import nz.sysaro.jojobot.C;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_743.class)
public abstract class KeyboardInputMixin {

    /**
     * At TAIL, so these writes replace what the original method just set. When neither branch
     * applies, the original input is left unchanged.
     */
    @Inject(method = "method_3129", at = @At("TAIL"))
    private void jojobot$captureFreecamMovement(CallbackInfo info) {
        ClientInputAccessor accessor = (ClientInputAccessor) this;
        // C.fb() is checked first, so it wins when both conditions hold.
        if (C.fb()) {
            accessor.jojobot$setKeyPresses(C.fc());
            jojobot$setMovement(accessor, C.fd());
        } else if (C.fa()) {
            accessor.jojobot$setKeyPresses(C.fe());
            jojobot$setMovement(accessor, C.ff());
        }
    }

    private static void jojobot$setMovement(ClientInputAccessor accessor, class_241 vector) {
        accessor.jojobot$setLeftImpulse(vector.field_1343);
        accessor.jojobot$setForwardImpulse(vector.field_1342);
    }
}
