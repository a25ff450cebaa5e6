// Stand-in for Minecraft 1.21.11's class_2846 (PlayerActionC2SPacket, with nested Action), written from the mod's calls;
// not part of the mod.
package net.minecraft;

public class class_2846 implements class_2596<class_634> {
    public final class_2847 action;
    public final class_2338 pos;
    public final class_2350 direction;

    public class_2846(class_2847 action, class_2338 pos, class_2350 direction) {
        this.action = action;
        this.pos = pos;
        this.direction = direction;
    }

    @Override
    public String toString() {
        return "PlayerAction{" + action + " " + pos + " " + direction + "}";
    }

    /** Only field_12969 is named by the mod (sent to swap the selected item with the off hand). */
    public enum class_2847 {
        field_12969
    }
}
