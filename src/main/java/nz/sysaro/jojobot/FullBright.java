/*
 * Holds one on/off switch for the whole process that other code reads through isEnabled; each
 * change is persisted through ConfigManager.
 */
package nz.sysaro.jojobot;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(value=EnvType.CLIENT)
public final class FullBright {
    private static boolean enabled;

    private FullBright() {
    }

    public static boolean isEnabled() {
        return enabled;
    }

    static void setEnabled(boolean enabled) {
        FullBright.enabled = enabled;
        ConfigManager.save();
    }
}
