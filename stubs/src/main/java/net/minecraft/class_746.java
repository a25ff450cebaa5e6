// Stand-in for Minecraft 1.21.11's class_746 (ClientPlayerEntity), written from the mod's calls; not part of the mod.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_746 extends class_742 {
    /** Movement input; the host may replace it with the client's keyboard input. */
    public class_744 field_3913 = new class_744();
    public class_634 field_3944;

    public class_746(class_638 world, GameProfile profile, class_634 networkHandler) {
        super(world, profile);
        this.field_3944 = networkHandler;
    }

    /** Closing a handled screen on the client also closes the open container screen. */
    private boolean closingScreen;

    @Override
    public void method_7346() {
        super.method_7346();
        if (closingScreen) {
            return;
        }
        closingScreen = true;
        try {
            class_310 client = class_310.method_1551();
            if (client != null && client.field_1755 instanceof class_465<?>) {
                client.method_1507(null);
            }
        } finally {
            closingScreen = false;
        }
    }
}
