// Stand-in for Minecraft 1.21.11's class_2246 (block constants), written from the mod's calls; not part of the mod.
// Every constant the mod names is a distinct block registered under a plausible vanilla id chosen from how the mod
// uses it (storage, machines, lights, farms ...); a few unnamed blocks are registered too (stone, water, beds ...).
package net.minecraft;

/**
 * Block states here declare only the properties passed to property(...). So doors, beds, chests,
 * furnaces, rails, repeaters and the like have a single state each, while the game gives them
 * facing, open, powered and similar properties. Only the ladder, scaffolding and vine blocks carry
 * a tag here (class_3481.field_22414), so every other tag test gives false, though the game's
 * blocks belong to many tags.
 */
public class class_2246 {
    private static final class_2758 AGE_3 = new class_2758("age", 0, 3);
    private static final class_2758 AGE_7 = new class_2758("age", 0, 7);
    private static final class_2758 AGE_15 = new class_2758("age", 0, 15);
    private static final class_2758 AGE_25 = new class_2758("age", 0, 25);
    private static final class_2758 MOISTURE = new class_2758("moisture", 0, 7);
    private static final class_2758 LEVEL_8 = new class_2758("level", 0, 8);
    public static final class_2248 field_10124 = register("air", new class_2248(0.0F).air());
    public static final class_2248 field_9987 = register("bedrock", new class_2248(-1.0F));
    public static final class_2248 field_10260 = register("spawner", new class_2248(5.0F).notOpaque().requiresTool().blockEntity(class_2636::new));
    public static final class_2248 field_10033 = register("glass", new class_2248(0.3F).notOpaque());
    public static final class_2248 field_10034 = register("chest", new class_2248(2.5F).notOpaque().blockEntity(class_2621::new));
    /**
     * The trapped chest and, further down, the shulker box build the same block-entity class as
     * the chest here, while the game gives each of them its own block-entity type.
     */
    public static final class_2248 field_10380 = register("trapped_chest", new class_2248(2.5F).notOpaque().blockEntity(class_2621::new));
    /**
     * Blocks built with plainBlockEntity get an anonymous block entity with no data or behaviour
     * of its own. The game's barrel, hopper, furnace, beacon, sign, banner and bed block entities
     * each hold inventories or other data.
     */
    public static final class_2248 field_16328 = register("barrel", new class_2248(2.5F).blockEntity(class_2246::plainBlockEntity));
    public static final class_2248 field_10312 = register("hopper", new class_2248(3.0F).notOpaque().requiresTool().blockEntity(class_2246::plainBlockEntity));
    public static final class_2248 field_10181 = register("furnace", new class_2248(3.5F).requiresTool().blockEntity(class_2246::plainBlockEntity));
    public static final class_2248 field_16333 = register("blast_furnace", new class_2248(3.5F).requiresTool().blockEntity(class_2246::plainBlockEntity));
    public static final class_2248 field_16334 = register("smoker", new class_2248(3.5F).requiresTool().blockEntity(class_2246::plainBlockEntity));
    public static final class_2248 field_10333 = register("brewing_stand", new class_2248(0.5F).notOpaque().requiresTool().blockEntity(class_2246::plainBlockEntity));
    public static final class_2248 field_10327 = register("beacon", new class_2248(3.0F).notOpaque().blockEntity(class_2246::plainBlockEntity));
    public static final class_2248 field_10200 = register("dispenser", new class_2248(3.5F).requiresTool().blockEntity(class_2246::plainBlockEntity));
    public static final class_2248 field_10228 = register("dropper", new class_2248(3.5F).requiresTool().blockEntity(class_2246::plainBlockEntity));
    public static final class_2248 field_16330 = register("lectern", new class_2248(2.5F).notOpaque().blockEntity(class_2246::plainBlockEntity));
    public static final class_2248 field_10223 = register("enchanting_table", new class_2248(5.0F).notOpaque().requiresTool().blockEntity(class_2246::plainBlockEntity));
    public static final class_2248 field_40276 = register("chiseled_bookshelf", new class_2248(1.5F).blockEntity(class_2246::plainBlockEntity));
    public static final class_2248 field_20422 = register("beehive", new class_2248(0.6F).blockEntity(class_2246::plainBlockEntity));
    public static final class_2248 field_9980 = register("crafting_table", new class_2248(2.5F));
    public static final class_2248 field_10535 = register("anvil", new class_2248(5.0F).notOpaque().requiresTool());
    public static final class_2248 field_10105 = register("ender_chest", new class_2248(22.5F).notOpaque().requiresTool().blockEntity(class_2246::plainBlockEntity));
    public static final class_2248 field_10414 = register("bookshelf", new class_2248(1.5F));
    public static final class_2248 field_23261 = register("lodestone", new class_2248(3.5F).requiresTool());
    public static final class_2248 field_23152 = register("respawn_anchor", new class_2248(50.0F).requiresTool());
    public static final class_2248 field_10560 = register("piston", new class_2248(1.5F).notOpaque());
    public static final class_2248 field_10615 = register("sticky_piston", new class_2248(1.5F).notOpaque());
    public static final class_2248 field_10282 = register("observer", new class_2248(3.0F).requiresTool());
    public static final class_2248 field_10450 = register("repeater", new class_2248(0.0F).notOpaque());
    /**
     * The comparator gets no block entity here, though the game's comparator keeps one to hold its
     * output signal.
     */
    public static final class_2248 field_10377 = register("comparator", new class_2248(0.0F).notOpaque());
    public static final class_2248 field_10091 = register("redstone_wire", new class_2248(0.0F).noCollision());
    public static final class_2248 field_10524 = register("redstone_lamp", new class_2248(0.3F));
    public static final class_2248 field_22422 = register("target", new class_2248(0.5F));
    public static final class_2248 field_10179 = register("lever", new class_2248(0.5F).noCollision());
    public static final class_2248 field_16541 = register("lantern", new class_2248(3.5F).notOpaque().requiresTool());
    public static final class_2248 field_22110 = register("soul_lantern", new class_2248(3.5F).notOpaque().requiresTool());
    public static final class_2248 field_10455 = register("torch", new class_2248(0.0F).noCollision());
    public static final class_2248 field_10174 = register("sea_lantern", new class_2248(0.3F));
    public static final class_2248 field_10009 = register("glowstone", new class_2248(0.3F));
    public static final class_2248 field_9983 = register("cobweb", new class_2248(4.0F).noCollision());
    public static final class_2248 field_16492 = register("scaffolding", new class_2248(0.0F).notOpaque().tag(class_3481.field_22414));
    public static final class_2248 field_27115 = register("tinted_glass", new class_2248(0.3F).notOpaque());
    public static final class_2248 field_10576 = register("iron_bars", new class_2248(5.0F).notOpaque().requiresTool());
    public static final class_2248 field_10167 = register("rail", new class_2248(0.7F).noCollision());
    public static final class_2248 field_10425 = register("ladder", new class_2248(0.4F).notOpaque().tag(class_3481.field_22414));
    public static final class_2248 field_10025 = register("powered_rail", new class_2248(0.7F).noCollision());
    public static final class_2248 field_10546 = register("activator_rail", new class_2248(0.7F).noCollision());
    public static final class_2248 field_23985 = register("chain", new class_2248(5.0F).notOpaque().requiresTool().property(class_2741.field_12496, class_2350.class_2351.field_11052));
    public static final class_2248 field_10362 = register("farmland", new class_2248(0.6F).notOpaque().property(MOISTURE, 0));
    public static final class_2248 field_17563 = register("composter", new class_2248(0.6F).notOpaque().property(LEVEL_8, 0));
    public static final class_2248 field_10293 = register("wheat", new class_2248(0.0F).noCollision().property(AGE_7, 0));
    public static final class_2248 field_10609 = register("carrots", new class_2248(0.0F).noCollision().property(AGE_7, 0));
    public static final class_2248 field_10247 = register("potatoes", new class_2248(0.0F).noCollision().property(AGE_7, 0));
    public static final class_2248 field_10341 = register("beetroots", new class_2248(0.0F).noCollision().property(AGE_3, 0));
    public static final class_2248 field_9974 = register("nether_wart", new class_2248(0.0F).noCollision().property(AGE_3, 0));
    public static final class_2248 field_10302 = register("sugar_cane", new class_2248(0.0F).noCollision().property(AGE_15, 0));
    public static final class_2248 field_46284 = register("attached_pumpkin_stem", new class_2248(0.0F).noCollision());
    public static final class_2248 field_46285 = register("attached_melon_stem", new class_2248(0.0F).noCollision());
    public static final class_2248 field_46286 = register("pumpkin_stem", new class_2248(0.0F).noCollision().property(AGE_7, 0));
    public static final class_2248 field_46287 = register("melon_stem", new class_2248(0.0F).noCollision().property(AGE_7, 0));
    public static final class_2248 field_9993 = register("kelp", new class_2248(0.0F).noCollision().fluid(class_3611.WATER).property(AGE_25, 0));
    public static final class_2248 field_10463 = register("kelp_plant", new class_2248(0.0F).noCollision().fluid(class_3611.WATER));
    public static final class_2248 field_10597 = register("vine", new class_2248(0.2F).noCollision().tag(class_3481.field_22414));
    /**
     * Cave vines carry only an age here; the game's cave vines also have a berries property.
     */
    public static final class_2248 field_28675 = register("cave_vines", new class_2248(0.0F).noCollision().tag(class_3481.field_22414).property(AGE_25, 0));
    public static final class_2248 field_28676 = register("cave_vines_plant", new class_2248(0.0F).noCollision().tag(class_3481.field_22414));
    public static final class_2248 field_22123 = register("weeping_vines", new class_2248(0.0F).noCollision().tag(class_3481.field_22414).property(AGE_25, 0));
    public static final class_2248 field_22124 = register("weeping_vines_plant", new class_2248(0.0F).noCollision().tag(class_3481.field_22414));
    public static final class_2248 field_23078 = register("twisting_vines", new class_2248(0.0F).noCollision().tag(class_3481.field_22414).property(AGE_25, 0));
    public static final class_2248 field_23079 = register("twisting_vines_plant", new class_2248(0.0F).noCollision().tag(class_3481.field_22414));
    public static final class_2248 field_29031 = register("cobbled_deepslate", new class_2248(3.5F).requiresTool());
    public static final class_2248 field_27161 = register("amethyst_cluster", new class_2248(1.5F).notOpaque().requiresTool());
    public static final class_2248 field_28888 = register("deepslate", new class_2248(3.0F).requiresTool().property(class_2741.field_12496, class_2350.class_2351.field_11052));
    public static final class_2248 field_28048 = register("pointed_dripstone", new class_2248(1.5F).notOpaque().requiresTool());

    // Registered but not named by the mod.
    private static final class_2248 STONE = register("stone", new class_2248(1.5F).requiresTool());
    private static final class_2248 COBBLESTONE = register("cobblestone", new class_2248(2.0F).requiresTool());
    private static final class_2248 DIRT = register("dirt", new class_2248(0.5F));
    private static final class_2248 GRASS_BLOCK = register("grass_block", new class_2248(0.6F));
    private static final class_2248 SAND = register("sand", new class_2346(0.5F));
    private static final class_2248 GRAVEL = register("gravel", new class_2346(0.6F));
    /**
     * Water and lava have a single state here, with one fixed fluid state; the game's fluid blocks
     * carry a level property from 0 to 15.
     */
    private static final class_2248 WATER = register("water", new class_2248(100.0F).noCollision().fluid(class_3611.WATER));
    private static final class_2248 LAVA = register("lava", new class_2248(100.0F).noCollision().fluid(class_3611.LAVA));
    private static final class_2248 OBSIDIAN = register("obsidian", new class_2248(50.0F).requiresTool());
    private static final class_2248 NETHERRACK = register("netherrack", new class_2248(0.4F).requiresTool());
    private static final class_2248 END_STONE = register("end_stone", new class_2248(3.0F).requiresTool());
    private static final class_2248 OAK_LOG = register("oak_log", new class_2248(2.0F).property(class_2741.field_12496, class_2350.class_2351.field_11052));
    private static final class_2248 OAK_PLANKS = register("oak_planks", new class_2248(2.0F));
    private static final class_2248 OAK_LEAVES = register("oak_leaves", new class_2248(0.2F).notOpaque());
    private static final class_2248 GLASS_PANE = register("glass_pane", new class_2248(0.3F).notOpaque());
    private static final class_2248 WHITE_STAINED_GLASS_PANE = register("white_stained_glass_pane", new class_2248(0.3F).notOpaque());
    private static final class_2248 WHITE_BED = register("white_bed", new class_2244(0.2F).notOpaque().blockEntity(class_2246::plainBlockEntity));
    private static final class_2248 RED_BED = register("red_bed", new class_2244(0.2F).notOpaque().blockEntity(class_2246::plainBlockEntity));
    private static final class_2248 OAK_DOOR = register("oak_door", new class_2323(3.0F).notOpaque());
    private static final class_2248 IRON_DOOR = register("iron_door", new class_2323(5.0F).notOpaque().requiresTool());
    private static final class_2248 OAK_TRAPDOOR = register("oak_trapdoor", new class_2533(3.0F).notOpaque());
    private static final class_2248 SHULKER_BOX = register("shulker_box", new class_2480(2.0F).notOpaque().blockEntity(class_2621::new));
    private static final class_2248 OAK_SIGN = register("oak_sign", new class_2248(1.0F).noCollision().blockEntity(class_2246::plainBlockEntity));
    private static final class_2248 OAK_HANGING_SIGN = register("oak_hanging_sign", new class_2248(1.0F).noCollision().blockEntity(class_2246::plainBlockEntity));
    private static final class_2248 WHITE_BANNER = register("white_banner", new class_2248(1.0F).noCollision().blockEntity(class_2246::plainBlockEntity));

    private static class_2248 register(String path, class_2248 block) {
        class_7923.field_41175.register(class_2960.method_60655("minecraft", path), block);
        return block;
    }

    private static class_2586 plainBlockEntity(class_2338 pos, class_2680 state) {
        return new class_2586(pos, state) { };
    }
}
