// Stand-in for Minecraft 1.21.11's class_2741 (block state property constants), written from the mod's calls; not part of the mod.
package net.minecraft;

public class class_2741 {
    public static final class_2754<class_2350.class_2351> field_12496 = new class_2754<>("axis", class_2350.class_2351.class);
}
