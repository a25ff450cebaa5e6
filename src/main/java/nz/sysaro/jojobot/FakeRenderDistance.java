package nz.sysaro.jojobot;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

/**
 * Fake Render 32: while on, the view distance reported to the server is 32, while the client
 * keeps rendering at its own view distance.
 */
@Environment(EnvType.CLIENT)
public final class FakeRenderDistance {
    private static final int fakeServerDistance = 32;
    private static boolean enabled;

    private FakeRenderDistance() {
    }

    public static boolean isEnabled() {
        return enabled;
    }

    static boolean setEnabled(boolean value) {
        enabled = value;
        ConfigManager.save();
        // The server is told the new distance at once (and on each join).
        class_310 client = class_310.method_1551();
        if (client.field_1724 != null) {
            client.field_1690.method_1643();
        }
        return enabled;
    }

    // The view distance the server should see.
    public static int getServerDistance() {
        return enabled ? fakeServerDistance : getRenderDistance();
    }

    // The client's own view distance, which the game keeps rendering at.
    static int getRenderDistance() {
        return class_310.method_1551().field_1690.method_38521();
    }

    // Scan radius in chunks. The local view distance is used even while the fake distance is on,
    // so it is the smaller of that and max.
    static int chunkRadius(class_310 client, int max) {
        return Math.min(client.field_1690.method_38521(), max);
    }
}
