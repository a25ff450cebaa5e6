// Stand-in for Fabric Loader's ClientModInitializer (client entry point), written from the mod's calls; not part of the mod.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
