package nz.sysaro.jojobot;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Registers the client-feature hooks that nothing else registers. Every other register method of
 * a kept class is already called from JojoBotClient or ClickGui.
 */
@Environment(EnvType.CLIENT)
final class ClientFeatures {
    private ClientFeatures() {
    }

    static void register() {
        StorageReader.register();
    }
}
