package nz.sysaro.jojobot;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class StateFlag {
	private static boolean enabled;

	private StateFlag() {
	}

	public static boolean isEnabled() {
		return enabled;
	}

	/**
	 * Every call saves the config, even when the value is unchanged.
	 */
	static void setEnabled(boolean enabled) {
		StateFlag.enabled = enabled;
		ConfigManager.save();
	}
}
