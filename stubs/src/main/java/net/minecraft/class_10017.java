// Stand-in for Minecraft 1.21.11's class_10017 (EntityRenderState), written from the mod's calls; not part of the mod.
package net.minecraft;

public class class_10017 {
    public class_2561 field_53337;
    /** Host side: the type of the entity the state was extracted from. */
    public class_1299<?> entityType;
}
