// Stand-in for Minecraft 1.21.11's class_2398 (particle type constants), written from the mod's calls; not part of the mod.
package net.minecraft;

public class class_2398 {
    public static final class_2400 field_11240 = new class_2400("flame");
    public static final class_2400 field_11251 = new class_2400("smoke");
}
