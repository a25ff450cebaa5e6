// Stand-in for Minecraft 1.21.11's class_10442 (the item-model manager; inert, its four update methods are mixin targets), written from the mod's calls; not part of the mod.
package net.minecraft;

public class class_10442 {
    public void method_65595(class_1799 stack) {
    }

    public void method_65596(class_1799 stack) {
    }

    public void method_65597(class_1799 stack) {
    }

    public void method_65598(class_1799 stack) {
    }
}
