// Stand-in for the game server's /rtp and /sethome commands, for the example and the tests; not part of the mod.
// /rtp <region> moves the player to a random spot far away and sends the chunks around it (the old ones are unloaded);
// /sethome keeps the player's block position as home.
package net.minecraft.client.main;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;
import net.minecraft.class_1923;
import net.minecraft.class_2338;
import net.minecraft.class_2666;
import net.minecraft.class_2818;
import net.minecraft.class_746;

public class RtpServer {
	/** A random teleport goes this far at least, and this far plus the spread at most, along each axis. */
	private static final int MIN_DISTANCE = 1000;
	private static final int SPREAD = 4000;

	private final Host host;
	private final Random random = new Random();

	public RtpServer(Host host) {
		this.host = host;
		host.serverCommands.put("rtp", this::rtp);
		host.serverCommands.put("sethome", words -> sethome());
	}

	private void rtp(String[] words) {
		class_746 player = host.client.field_1724;
		if (player == null) {
			return;
		}
		if (words.length < 2) {
			host.serverMessage("Usage: /rtp <region>");
			return;
		}
		int x = player.method_31477() + offset();
		int z = player.method_31479() + offset();
		player.method_5814(x + 0.5, Host.GROUND_Y + 1, z + 0.5);
		player.onGround = true;
		int chunkX = x >> 4;
		int chunkZ = z >> 4;
		for (class_2818 chunk : new ArrayList<>(host.client.field_1687.getLoadedChunks())) {
			class_1923 pos = chunk.method_12004();
			if (Math.abs(pos.field_9181 - chunkX) > Host.VIEW_DISTANCE || Math.abs(pos.field_9180 - chunkZ) > Host.VIEW_DISTANCE) {
				host.client.networkHandler.method_11107(new class_2666(pos));
			}
		}
		for (int cx = chunkX - Host.VIEW_DISTANCE; cx <= chunkX + Host.VIEW_DISTANCE; cx++) {
			for (int cz = chunkZ - Host.VIEW_DISTANCE; cz <= chunkZ + Host.VIEW_DISTANCE; cz++) {
				host.deliverChunk(cx, cz);
			}
		}
		host.serverMessage("Teleported to " + x + ", " + z + " (" + String.join(" ", Arrays.copyOfRange(words, 1, words.length)) + ").");
	}

	private int offset() {
		int distance = MIN_DISTANCE + random.nextInt(SPREAD);
		return random.nextBoolean() ? distance : -distance;
	}

	private void sethome() {
		class_746 player = host.client.field_1724;
		if (player == null) {
			return;
		}
		class_2338 home = player.method_24515();
		host.serverMessage("Home set at " + home.method_10263() + ", " + home.method_10264() + ", " + home.method_10260() + ".");
	}
}
