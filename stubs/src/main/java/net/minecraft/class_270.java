// Stand-in for Minecraft 1.21.11's class_270 (AbstractTeam), written from the mod's calls; not part of the mod.
package net.minecraft;

public abstract class class_270 {
    public abstract class_124 method_1202();
}
