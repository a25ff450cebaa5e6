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

    /** Blocks a tick at walking speed (4.317 blocks a second). */
    public static final double WALK_SPEED = 4.317 / 20.0;

    /**
     * tick: in a loaded chunk and not riding, the input is read, then the player walks by it along its yaw at walking
     * speed (not into a block) and stands on the ground below it, or flies by it; then it sends its move to the server.
     */
    @Override
    public void method_5773() {
        super.method_5773();
        if (!world.method_22340(method_24515()) || vehicle != null) {
            return;
        }
        field_3913.method_3129(false, 0.0F);
        class_241 move = field_3913.method_3128();
        double angle = Math.toRadians(method_36454());
        if (abilities.field_7479) {
            fly(move, angle);
            sendMovementPacket();
            return;
        }
        // Walks at a fixed speed with no sprint, jump, velocity or friction, unlike Minecraft's
        // physics.
        double sideways = move.field_1343 * WALK_SPEED;
        double forward = move.field_1342 * WALK_SPEED;
        double dx = sideways * Math.cos(angle) - forward * Math.sin(angle);
        double dz = forward * Math.cos(angle) + sideways * Math.sin(angle);
        if ((dx != 0.0 || dz != 0.0) && world.method_8587(this, method_5829().method_989(dx, 0.0, dz))) {
            method_33574(pos.method_1031(dx, 0.0, dz));
        }
        // Drops straight onto the first block below within one tick, with no gravity or fall
        // speed, unlike Minecraft.
        int drop = 0;
        while (pos.field_1351 - drop > world.method_31607() && world.method_8587(this, method_5829().method_989(0.0, -drop - 1, 0.0))) {
            drop++;
        }
        method_33574(new class_243(pos.field_1352, Math.floor(pos.field_1351 - drop), pos.field_1350));
        onGround = true;
        sendMovementPacket();
    }

    /**
     * Flying: the input speeds the player up by its fly speed a tick along its yaw (jump and sneak by three times that,
     * up and down), blocks stop it, and the air slows it (to 0.91 across and 0.6 up and down a tick).
     */
    private void fly(class_241 move, double angle) {
        double speed = abilities.method_7252();
        double ax = (move.field_1343 * Math.cos(angle) - move.field_1342 * Math.sin(angle)) * speed;
        double az = (move.field_1342 * Math.cos(angle) + move.field_1343 * Math.sin(angle)) * speed;
        double ay = ((field_3913.field_54155.comp_3163() ? 1 : 0) - (field_3913.field_54155.comp_3164() ? 1 : 0)) * speed * 3.0;
        class_243 v = velocity.method_1031(ax, ay, az);
        if (world.method_8587(this, method_5829().method_989(0.0, v.field_1351, 0.0))) {
            method_33574(pos.method_1031(0.0, v.field_1351, 0.0));
        }
        if (world.method_8587(this, method_5829().method_989(v.field_1352, 0.0, v.field_1350))) {
            method_33574(pos.method_1031(v.field_1352, 0.0, v.field_1350));
        }
        onGround = !world.method_8587(this, method_5829().method_989(0.0, -1.0E-3, 0.0));
        velocity = new class_243(v.field_1352 * 0.91, v.field_1351 * 0.6, v.field_1350 * 0.91);
    }

    /** The move packet of this tick: position, rotation and whether the player stands on the ground. */
    private void sendMovementPacket() {
        // Sends a move packet every tick; Minecraft sends one only when position or rotation
        // changed or after a gap.
        field_3944.method_52787(new class_2828(pos.field_1352, pos.field_1351, pos.field_1350, yaw, pitch, onGround,
                false, true, true));
    }

    /** Closing a handled screen on the client also closes the open screen. */
    private boolean closingScreen;

    @Override
    public void method_7346() {
        super.method_7346();
        if (closingScreen) {
            return;
        }
        // No close packet is sent here, unlike Minecraft.
        closingScreen = true;
        try {
            class_310 client = class_310.method_1551();
            if (client != null && client.field_1755 != null) {
                client.method_1507(null);
            }
        } finally {
            closingScreen = false;
        }
    }
}
