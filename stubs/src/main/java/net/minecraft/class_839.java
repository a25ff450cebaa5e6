// Stand-in for Minecraft 1.21.11's class_839 (MobSpawnerBlockEntityRenderer: submits the spinning mob to the queue), written from the mod's calls; not part of the mod.
package net.minecraft;

import org.joml.Vector3f;

public class class_839 {
    public static void method_55253(class_4587 matrices, class_11659 queue, class_10017 state, class_898 dispatcher,
                                    float rotation, float scale, class_12075 camera) {
        if (queue instanceof class_11661 commands) {
            Vector3f at = matrices.method_23760().method_23761().getTranslation(new Vector3f());
            commands.entities.add(new class_11661.SubmittedEntity(state, at.x, at.y, at.z, rotation, scale));
        }
    }
}
