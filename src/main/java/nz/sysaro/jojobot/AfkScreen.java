package nz.sysaro.jojobot;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11908;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

/**
 * AFK Black Screen: a full black screen over the game. It does not pause the game, so client
 * automation keeps running behind it. Closing it or pressing any key ends it.
 */
@Environment(EnvType.CLIENT)
final class AfkScreen {
    private AfkScreen() {
    }

    // Active exactly while the black screen is the open screen, so another screen replacing it
    // also ends AFK mode.
    static boolean isActive() {
        return class_310.method_1551().field_1755 instanceof BlackScreen;
    }

    static boolean start(class_310 client) {
        if (client.field_1687 == null || client.field_1724 == null) {
            return false;
        }
        client.method_1507(new BlackScreen());
        return true;
    }

    static void stop(class_310 client) {
        if (client.field_1755 instanceof BlackScreen) {
            client.method_1507(null);
        }
    }

    @Environment(EnvType.CLIENT)
    private static final class BlackScreen extends class_437 {
        private BlackScreen() {
            super(class_2561.method_43470("AFK"));
        }

        @Override
        public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
            graphics.method_25294(0, 0, field_22789, field_22790, 0xFF000000);
        }

        @Override
        public boolean method_25404(class_11908 input) {
            method_25419();
            return true;
        }

        @Override
        public boolean method_25421() {
            return false;
        }
    }
}
