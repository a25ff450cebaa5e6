// Stand-in for Minecraft 1.21.11's class_1802 (Items: constants registered with ids in class_7923.field_41178, plus a
// block item for every registered block), written from the mod's calls; not part of the mod.
package net.minecraft;

public class class_1802 {
    public static final class_1792 field_8162 = blockItem("air");
    public static final class_1792 field_8280 = blockItem("glass");
    public static final class_1792 field_8398 = blockItem("skeleton_skull");
    public static final class_1792 field_8782 = blockItem("anvil");
    public static final class_1792 field_8102 = register("bow", tool(new class_1792(), 384, 72000));
    public static final class_1792 field_8288 = register("totem_of_undying", stackSize(new class_1792(), 1));
    public static final class_1792 field_8634 = register("ender_pearl", stackSize(new class_1792(), 16));
    public static final class_1792 field_8695 = register("bone", new class_1792());
    public static final class_1792 field_8833 = register("elytra", tool(new class_1792(), 432, 0));
    public static final class_1792 field_8287 = register("experience_bottle", new class_1792());
    public static final class_1792 field_8463 = register("golden_apple", food(new class_1792(), 4, 9.6F, true));
    public static final class_1792 field_8367 = register("enchanted_golden_apple", food(new class_1792(), 4, 9.6F, true));
    public static final class_1792 field_8511 = register("rotten_flesh", food(new class_1792(), 4, 0.8F, false));
    public static final class_1792 field_8680 = register("spider_eye", food(new class_1792(), 2, 3.2F, false));
    public static final class_1792 field_8635 = register("poisonous_potato", food(new class_1792(), 2, 1.2F, false));
    public static final class_1792 field_8323 = register("pufferfish", food(new class_1792(), 1, 0.2F, false));
    public static final class_1792 field_8233 = register("chicken", food(new class_1792(), 2, 1.2F, false));
    // Items the mod does not name but whose ids it looks for.
    public static final class_1792 GLASS_PANE = register("glass_pane", new class_1792());
    public static final class_1792 WHITE_STAINED_GLASS_PANE = register("white_stained_glass_pane", new class_1792());
    public static final class_1792 OAK_BOAT = register("oak_boat", stackSize(new class_1792(), 1));
    public static final class_1792 OAK_CHEST_BOAT = register("oak_chest_boat", stackSize(new class_1792(), 1));
    public static final class_1792 DIAMOND_PICKAXE = register("diamond_pickaxe", pickaxe(tool(new class_1792(), 1561, 0), 8.0F));
    /**
     * Mining speed stays 1.0 with correctTool false, unlike Minecraft's sword, which breaks
     * cobwebs quickly.
     */
    public static final class_1792 DIAMOND_SWORD = register("diamond_sword", tool(new class_1792(), 1561, 0));

    static {
        // One block item per registered block whose id no item holds yet.
        for (class_2248 block : class_7923.field_41175) {
            class_1747.forBlock(block);
        }
    }

    /** The block item of the block registered under this id, or a plain item if there is no such block. */
    private static class_1792 blockItem(String id) {
        class_2248 block = class_7923.field_41175.method_17966(class_2960.method_60655("minecraft", id)).orElse(null);
        return block != null ? class_1747.forBlock(block) : register(id, new class_1792());
    }

    private static class_1792 register(String id, class_1792 item) {
        item.id = id;
        class_7923.field_41178.register(class_2960.method_60655("minecraft", id), item);
        return item;
    }

    private static class_1792 stackSize(class_1792 item, int maxCount) {
        item.maxCount = maxCount;
        return item;
    }

    private static class_1792 tool(class_1792 item, int maxDamage, int maxUseTime) {
        item.maxCount = 1;
        item.maxDamage = maxDamage;
        item.maxUseTime = maxUseTime;
        return item;
    }

    /** A pickaxe: this mining speed, and the right tool for any block (the stand-in keeps no tool kinds). */
    private static class_1792 pickaxe(class_1792 item, float miningSpeed) {
        item.miningSpeed = miningSpeed;
        item.correctTool = true;
        return item;
    }

    /**
     * No consume effects are attached, so golden apples, rotten flesh, spider eyes, poisonous
     * potatoes and pufferfish give none of Minecraft's status effects.
     */
    private static class_1792 food(class_1792 item, int nutrition, float saturation, boolean canAlwaysEat) {
        item.maxUseTime = 32;
        item.components.put(class_9334.field_50075, new class_4174(nutrition, saturation, canAlwaysEat));
        item.components.put(class_9334.field_53964, Boolean.TRUE);
        return item;
    }
}
