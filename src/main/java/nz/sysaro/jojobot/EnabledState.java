package nz.sysaro.jojobot;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(value=EnvType.CLIENT)
public final class EnabledState {
    private static boolean enabled;

    private EnabledState() {
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Each change is written out through ConfigManager.save immediately.
     */
    static void setEnabled(boolean enabled) {
        EnabledState.enabled = enabled;
        ConfigManager.save();
    }
}
