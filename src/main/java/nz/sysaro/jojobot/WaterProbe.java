package nz.sysaro.jojobot;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3486;
import net.minecraft.class_638;

@Environment(EnvType.CLIENT)
final class WaterProbe {
	static final int RADIUS = 5;

	private WaterProbe() {
	}

	static boolean hasWaterNear(class_638 world, class_243 center) {
		int cx = (int) Math.floor(center.field_1352);
		int cy = (int) Math.floor(center.field_1351);
		int cz = (int) Math.floor(center.field_1350);
		// This holds the squared radius (25). It is compared against squared horizontal distance
		// between cell centres, which selects a disc of columns without a square root.
		int radiusSquared = RADIUS * RADIUS;
		class_2338.class_2339 pos = new class_2338.class_2339();
		for (int x = cx - RADIUS; x <= cx + RADIUS; x++) {
			for (int z = cz - RADIUS; z <= cz + RADIUS; z++) {
				double horizontal = (x + 0.5 - center.field_1352) * (x + 0.5 - center.field_1352)
						+ (z + 0.5 - center.field_1350) * (z + 0.5 - center.field_1350);
				// Example: with the centre at x=0.5, z=0.5, cell (5,0) has distance 25 and is
				// kept, while (5,1) has 26 and is skipped.
				if (horizontal > radiusSquared) {
					continue;
				}
				// Only four layers are probed, from one below the centre block to two above it.
				for (int y = cy - 1; y <= cy + 2; y++) {
					if (world.method_8316(pos.method_10103(x, y, z)).method_15767(class_3486.field_15517)) {
						return true;
					}
				}
			}
		}
		return false;
	}
}
