// Stand-in for Minecraft 1.21.11's class_898 (EntityRenderDispatcher; inert), written from the mod's calls; not part of the mod.
package net.minecraft;

public class class_898 {
    public class_10017 method_72977(class_1297 entity, float tickDelta) {
        return new class_10017();
    }
}
