// Stand-in for Minecraft 1.21.11's class_10017 (EntityRenderState), written from the mod's calls; not part of the mod.
package net.minecraft;

public class class_10017 {
    public class_2561 field_53337;
}
