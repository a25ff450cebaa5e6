// Stand-in for Minecraft 1.21.11's class_11661 (OrderedRenderCommandQueueImpl; inert), written from the mod's calls; not part of the mod.
package net.minecraft;

public class class_11661 implements class_11659 {
}
