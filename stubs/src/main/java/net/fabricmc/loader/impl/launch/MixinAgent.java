// Stand-in for Fabric Loader's start-up (a Java agent): reads fabric.mod.json, applies the mods' mixins to the
// Minecraft stand-ins as the JVM loads them, and calls the client entrypoints; not part of the mod.
package net.fabricmc.loader.impl.launch;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import net.fabricmc.api.ClientModInitializer;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class MixinAgent {
	private static final List<JsonObject> MODS = new ArrayList<>();

	private MixinAgent() {
	}

	public static void premain(String args, Instrumentation instrumentation) throws Exception {
		System.setProperty("mixin.service", HostMixinService.class.getName());
		MixinBootstrap.init();
		Enumeration<URL> metadata = ClassLoader.getSystemClassLoader().getResources("fabric.mod.json");
		while (metadata.hasMoreElements()) {
			try (InputStream in = metadata.nextElement().openStream()) {
				JsonObject mod = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
				MODS.add(mod);
				if (mod.has("mixins")) {
					for (JsonElement config : mod.getAsJsonArray("mixins")) {
						Mixins.addConfiguration(config.getAsString());
					}
				}
			}
		}
		MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
		Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
		gotoPhase.setAccessible(true);
		gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
		gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
		instrumentation.addTransformer(new ClassFileTransformer() {
			@Override
			public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
				if (name == null || redefined != null || !(name.startsWith("net/minecraft/") || name.startsWith("com/mojang/"))) {
					return null;
				}
				String className = name.replace('/', '.');
				try {
					return HostMixinService.transformer.transformClassBytes(className, className, bytes);
				} catch (Throwable failure) {
					// The JVM would load the class unwoven and say nothing: a mixin that does not apply stops the game.
					failure.printStackTrace();
					Runtime.getRuntime().halt(70);
					return null;
				}
			}
		});
	}

	/** Calls every mod's client entrypoints, as Fabric Loader does once the game has started. */
	public static void startClientEntrypoints() throws ReflectiveOperationException {
		for (JsonObject mod : MODS) {
			JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
			if (entrypoints == null || !entrypoints.has("client")) {
				continue;
			}
			for (JsonElement entry : entrypoints.getAsJsonArray("client")) {
				Class<?> type = Class.forName(entry.getAsString());
				((ClientModInitializer) type.getDeclaredConstructor().newInstance()).onInitializeClient();
			}
		}
	}
}
