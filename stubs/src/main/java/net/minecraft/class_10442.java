// Stand-in for Minecraft 1.21.11's class_10442 (the item-model manager: its four update methods (mixin targets) pick the stack whose model is drawn), written from the mod's calls; not part of the mod.
package net.minecraft;

public class class_10442 {
    /** Host side: the stack whose model the last update drew. */
    public class_1799 drawn;

    /**
     * Only records the stack; Minecraft fills the item render state.
     */
    public void method_65595(class_1799 stack) {
        drawn = stack;
    }

    public void method_65596(class_1799 stack) {
        drawn = stack;
    }

    public void method_65597(class_1799 stack) {
        drawn = stack;
    }

    public void method_65598(class_1799 stack) {
        drawn = stack;
    }
}
