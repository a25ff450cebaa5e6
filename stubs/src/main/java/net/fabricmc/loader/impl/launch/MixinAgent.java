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
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.fabricmc.api.ClientModInitializer;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class MixinAgent {
	private static final List<JsonObject> MODS = new ArrayList<>();
	private static final Pattern SYNTHETIC = Pattern.compile("org/spongepowered/asm/synthetic/[A-Za-z0-9_/$]+");
	private static Method defineClass;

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
						// Entries are read as plain config names. fabric.mod.json also allows an
						// object with config and environment, on which getAsString fails here.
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
		// Mixin generates classes (such as @ModifyArgs' Args) that exist in no file; Fabric's class loader defines
		// them on request. Here they are defined in the system class loader as soon as a woven class names them.
		instrumentation.redefineModule(Object.class.getModule(), Set.of(), Map.of(),
				Map.of("java.lang", Set.of(MixinAgent.class.getModule())), Set.of(), Map.of());
		defineClass = ClassLoader.class.getDeclaredMethod("defineClass", String.class, byte[].class, int.class, int.class);
		defineClass.setAccessible(true);
		instrumentation.addTransformer(new ClassFileTransformer() {
			@Override
			public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
				// The game's classes and the mods' (accessor mixins with static invokers are woven too); not the JDK's,
				// nor the loader's and its libraries'.
				if (name == null || redefined != null || loader != ClassLoader.getSystemClassLoader()
						|| name.startsWith("org/spongepowered/") || name.startsWith("org/objectweb/")
						|| name.startsWith("net/fabricmc/loader/") || name.startsWith("com/google/")) {
					return null;
				}
				String className = name.replace('/', '.');
				try {
					byte[] woven = HostMixinService.transformer.transformClassBytes(className, className, bytes);
					defineSyntheticClasses(loader, woven);
					return woven;
				} catch (Throwable failure) {
					// The JVM would load the class unwoven and say nothing: a mixin that does not apply stops the game.
					failure.printStackTrace();
					Runtime.getRuntime().halt(70);
					return null;
				}
			}
		});
	}

	private static void defineSyntheticClasses(ClassLoader loader, byte[] woven) throws ReflectiveOperationException {
		Matcher names = SYNTHETIC.matcher(new String(woven, StandardCharsets.ISO_8859_1));
		while (names.find()) {
			String name = names.group().replace('/', '.');
			if (loader.getResource(names.group() + ".class") == null && !isDefined(loader, name)) {
				byte[] generated = HostMixinService.transformer.generateClass(MixinEnvironment.getDefaultEnvironment(), name);
				defineClass.invoke(loader, name, generated, 0, generated.length);
			}
		}
	}

	private static boolean isDefined(ClassLoader loader, String name) {
		try {
			Class.forName(name, false, loader);
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	/** Calls every mod's client entrypoints, as Fabric Loader does once the game has started. */
	public static void startClientEntrypoints() {
		try {
			startEntrypoints();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void startEntrypoints() throws ReflectiveOperationException {
		for (JsonObject mod : MODS) {
			JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
			if (entrypoints == null || !entrypoints.has("client")) {
				continue;
			}
			for (JsonElement entry : entrypoints.getAsJsonArray("client")) {
				// Only plain class names work here. Fabric Loader also accepts entries that are
				// objects with an adapter and a value, and Class::member references, which
				// Class.forName cannot load.
				Class<?> type = Class.forName(entry.getAsString());
				((ClientModInitializer) type.getDeclaredConstructor().newInstance()).onInitializeClient();
			}
		}
	}
}
