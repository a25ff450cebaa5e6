// Stand-in for Minecraft 1.21.11's class_1087 (a block model: only the block state it draws), written from the mod's calls; not part of the mod.
package net.minecraft;

public class class_1087 {
    public final class_2680 state;

    public class_1087(class_2680 state) {
        this.state = state;
    }
}
