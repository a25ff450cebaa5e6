// Stand-in for Minecraft 1.21.11's class_2350 (Direction, with nested Axis), written from the mod's calls; not part of the mod.
// Only DOWN (field_11033), UP (field_11036) and Axis Y (field_11052) are named by the mod; the rest carry plain names.
package net.minecraft;

public enum class_2350 {
    field_11033(0, -1, 0, class_2351.field_11052),
    field_11036(0, 1, 0, class_2351.field_11052),
    NORTH(0, 0, -1, class_2351.Z),
    SOUTH(0, 0, 1, class_2351.Z),
    WEST(-1, 0, 0, class_2351.X),
    EAST(1, 0, 0, class_2351.X);

    public final int offsetX;
    public final int offsetY;
    public final int offsetZ;
    public final class_2351 axis;

    class_2350(int offsetX, int offsetY, int offsetZ, class_2351 axis) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.offsetZ = offsetZ;
        this.axis = axis;
    }

    public enum class_2351 {
        X,
        field_11052,
        Z
    }
}
