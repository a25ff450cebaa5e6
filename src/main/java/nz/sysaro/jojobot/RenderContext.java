package nz.sysaro.jojobot;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;
import net.minecraft.class_4597;

/**
 * What the mixin render path (RenderDispatch) hands to each world overlay: the buffers to draw into and
 * the camera position that the drawn coordinates are relative to.
 */
@Environment(EnvType.CLIENT)
public record RenderContext(class_4597.class_4598 consumers, class_243 camera) {
}
