/*
 * Holds a single persisted on/off flag; every setEnabled call writes the config, and isEnabled
 * only reads.
 */
package nz.sysaro.jojobot;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class ToggleState {
    private ToggleState() {}

    private static boolean enabled;

    public static boolean isEnabled() {
        return enabled;
    }

    static void setEnabled(boolean enabled) {
        ToggleState.enabled = enabled;
        ConfigManager.save();
    }

}
