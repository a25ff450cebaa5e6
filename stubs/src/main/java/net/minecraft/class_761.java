// Stand-in for Minecraft 1.21.11's class_761 (WorldRenderer; inert, the host calls its entity and overlay steps, method_62210 is a mixin target), written from the mod's calls; not part of the mod.
package net.minecraft;

public class class_761 {
    public void method_3279() {
    }

    public void method_3292() {
    }

    public void method_62208(class_4587 matrices, class_11658 worldState, class_11661 queue) {
    }

    public void method_62210(class_4597.class_4598 consumers, class_4587 matrices, boolean renderBlockOutline, class_11658 worldState) {
    }
}
