// Stand-in for Minecraft 1.21.11's class_9334 (DataComponentTypes), written from the mod's calls; not part of the mod.
package net.minecraft;

public class class_9334 {
    public static final class_9331<class_9288> field_49622 = new class_9331<>("container");
    public static final class_9331<class_9304> field_49633 = new class_9331<>("enchantments");
    public static final class_9331<class_9304> field_49643 = new class_9331<>("stored_enchantments");
    public static final class_9331<class_4174> field_50075 = new class_9331<>("food");
    /** The marker of items that can be consumed (the mod only tests for its presence). */
    public static final class_9331<Object> field_53964 = new class_9331<>("consumable");
}
