// Stand-in for Minecraft 1.21.11's class_839 (MobSpawnerBlockEntityRenderer; inert), written from the mod's calls; not part of the mod.
package net.minecraft;

public class class_839 {
    public static void method_55253(class_4587 matrices, class_11659 queue, class_10017 state, class_898 dispatcher,
                                    float rotation, float scale, class_12075 camera) {
    }
}
