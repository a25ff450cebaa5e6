package nz.sysaro.jojobot;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class NoWeather {
	private static boolean enabled;

	private NoWeather() {
	}

	public static boolean isEnabled() {
		return enabled;
	}

	/**
	 * Every call saves the config, even when the value is unchanged.
	 */
	static void setEnabled(boolean enabled) {
		NoWeather.enabled = enabled;
		ConfigManager.save();
	}
}
