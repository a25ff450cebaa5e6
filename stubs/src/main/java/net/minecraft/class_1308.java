// Stand-in for Minecraft 1.21.11's class_1308 (MobEntity; Targeter's getTarget folded in), written from the mod's calls;
// not part of the mod.
package net.minecraft;

public abstract class class_1308 extends class_1309 {
    public boolean attacking;
    public class_1309 target;

    protected class_1308(class_1299<? extends class_1308> type, class_1937 world) {
        super(type, world);
    }

    public boolean method_6510() {
        return attacking;
    }

    public class_1309 method_5968() {
        return target;
    }
}
