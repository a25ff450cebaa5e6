// Stand-in for Fabric Loader's EnvType (client or dedicated server), written from the mod's calls; not part of the mod.
package net.fabricmc.api;

public enum EnvType {
    CLIENT,
    SERVER
}
