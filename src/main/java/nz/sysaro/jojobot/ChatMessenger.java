package nz.sysaro.jojobot;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;

/**
 * Client-side messages to the player; nothing is sent to the server.
 */
@Environment(EnvType.CLIENT)
public final class ChatMessenger {
	private ChatMessenger() {
	}

	public static void send(class_2561 text, boolean overlay) {
		class_310 client = class_310.method_1551();
		if (client.field_1724 != null) {
			client.field_1724.method_7353(text, overlay);
		}
	}

	/**
	 * The base finder's alert for a chunk it has not flagged before.
	 */
	public static void announce(class_310 client) {
		if (client.field_1724 != null) {
			client.field_1724.method_7353(class_2561.method_43470("Base finder: suspicious chunk found."), false);
		}
	}
}
