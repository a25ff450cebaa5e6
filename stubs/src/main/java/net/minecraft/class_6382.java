// Stand-in for Minecraft 1.21.11's class_6382 (NarrationMessageBuilder; inert), written from the mod's calls; not part of the mod.
package net.minecraft;

/**
 * No builder methods, unlike Minecraft.
 */
public class class_6382 {
}
