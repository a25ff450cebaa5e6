// Stand-in for Minecraft 1.21.11's class_10055 (PlayerEntityRenderState), written from the mod's calls; not part of the mod.
package net.minecraft;

public class class_10055 extends class_10017 {
}
