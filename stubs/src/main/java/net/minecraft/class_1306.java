// Stand-in for Minecraft 1.21.11's class_1306 (Arm; only a parameter type of held-item rendering), not part of the mod.
package net.minecraft;

public class class_1306 {
}
