package nz.sysaro.jojobot;

import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_9779;

@Environment(EnvType.CLIENT)
public final class SaturationHud {
    private static boolean enabled;

    private SaturationHud() {
    }

    /**
     * Attached directly before the vanilla chat element and keyed as "jojobot:saturation".
     */
    static void register() {
        HudElementRegistry.attachElementBefore(
            VanillaHudElements.CHAT,
            class_2960.method_60655("jojobot", "saturation"),
            SaturationHud::renderSaturation
        );
    }

    public static boolean isEnabled() {
        return enabled;
    }

    static void setEnabled(boolean enabled) {
        SaturationHud.enabled = enabled;
        ConfigManager.save();
    }

    private static void renderSaturation(class_332 context, class_9779 tickCounter) {
        class_310 client = class_310.method_1551();
        if (!enabled || client.field_1724 == null) {
            return;
        }

        // Locale.ROOT keeps a dot as the decimal separator under any system locale. One decimal,
        // so 5.25 shows as "5.3 SAT".
        String value = String.format(Locale.ROOT, "%.1f SAT", client.field_1724.method_7344().method_7589());
        // Moves down to y = 18 when the FPS readout is shown, so the two panels do not overlap.
        int y = HudInfoOverlay.isFpsEnabled() ? 18 : 2;
        // 4 px of padding on each side: the panel starts at x = 2 and the text at x = 6.
        int width = client.field_1772.method_1727(value) + 8;
        // A 14 px tall background with a 1 px accent strip along its top edge.
        context.method_25294(2, y, 2 + width, y + 14, 0xC0151821);
        context.method_25294(2, y, 2 + width, y + 1, 0xFFFFC36A);
        context.method_51433(client.field_1772, value, 6, y + 3, 0xFFFFF3D8, false);
    }
}
