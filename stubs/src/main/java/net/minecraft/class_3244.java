// Stand-in for Minecraft 1.21.11's class_3244 (ServerPlayNetworkHandler of the integrated server: it checks the vehicle
// moves the player sends), written from the mod's calls; not part of the mod.
package net.minecraft;

public class class_3244 {
    /** Whether the entity's box, moved to (x, y, z), runs into blocks. */
    public boolean method_20630(class_4538 world, class_1297 entity, class_238 box, double x, double y, double z) {
        class_243 center = box.method_1005();
        return !world.method_8587(entity, box.method_989(x - center.field_1352, y - box.field_1322, z - center.field_1350));
    }

    /** Host side, the vehicle's move this tick from the client: a move into blocks is refused and the vehicle goes back. */
    public void onVehicleMove(class_1297 vehicle) {
        class_243 from = vehicle.prevPos;
        class_243 to = vehicle.method_73189();
        class_238 box = vehicle.method_5829().method_997(from.method_1020(to));
        // Only a move into blocks is refused in this stub; Minecraft's handler also runs other
        // checks, among them one that refuses vehicle moves that are too fast.
        if (method_20630(vehicle.method_73183(), vehicle, box, to.field_1352, to.field_1351, to.field_1350)) {
            vehicle.method_33574(from);
        }
    }
}
