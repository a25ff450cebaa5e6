// Stand-in for Minecraft 1.21.11's class_9112 (cookie storage passed to ConnectScreen.connect; the mod passes null),
// written from the mod's calls; not part of the mod.
package net.minecraft;

public class class_9112 {
}
