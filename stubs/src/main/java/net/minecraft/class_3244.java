// Stand-in for Minecraft 1.21.11's class_3244 (ServerPlayNetworkHandler of the integrated server), written from the mod's calls;
// not part of the mod. There is no server here; the method exists as the target of IntegratedServerVehicleCollisionMixin.
package net.minecraft;

public class class_3244 {
    /** Whether moving the entity's box by (x, y, z) runs into blocks; inert: never. */
    public boolean method_20630(class_4538 world, class_1297 entity, class_238 box, double x, double y, double z) {
        return false;
    }
}
