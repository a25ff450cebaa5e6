// Stand-in for Minecraft 1.21.11's class_2828 (PlayerMoveC2SPacket, the client's movement packet), written from the mod's calls;
// not part of the mod. field_29179 (onGround) is final and protected, as ServerboundMovePlayerPacketMixin shadows it.
package net.minecraft;

public class class_2828 implements class_2596<class_634> {
    public final double x;
    public final double y;
    public final double z;
    public final float yaw;
    public final float pitch;
    protected final boolean field_29179;
    public final boolean horizontalCollision;
    public final boolean changePosition;
    public final boolean changeLook;

    public class_2828(double x, double y, double z, float yaw, float pitch, boolean onGround,
                      boolean horizontalCollision, boolean changePosition, boolean changeLook) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
        this.field_29179 = onGround;
        this.horizontalCollision = horizontalCollision;
        this.changePosition = changePosition;
        this.changeLook = changeLook;
    }

    /** Host-side getter (not called by the mod): the on-ground flag as sent. */
    public boolean isOnGround() {
        return field_29179;
    }

    @Override
    public String toString() {
        return "PlayerMove{" + x + ", " + y + ", " + z + ", yaw=" + yaw + ", pitch=" + pitch + ", onGround=" + field_29179 + "}";
    }
}
