// Stand-in for Minecraft 1.21.11's class_1299 (EntityType; its constants are registered with ids in class_7923.field_41177),
// written from the mod's calls; not part of the mod.
package net.minecraft;

public class class_1299<T extends class_1297> {
    public static final class_1299<class_1657> field_6097 = register("player", 0.6F, 1.8F, 1.62F);
    public static final class_1299<class_1308> field_6137 = register("skeleton", 0.6F, 1.99F, 1.74F);
    public static final class_1299<class_1308> field_6051 = register("zombie", 0.6F, 1.95F, 1.74F);
    public static final class_1299<class_1542> field_6052 = register("item", 0.25F, 0.25F, 0.2125F);
    // Types the mod does not name but constructs or looks up by id.
    public static final class_1299<class_1531> ARMOR_STAND = register("armor_stand", 0.5F, 1.975F, 1.7775F);
    public static final class_1299<class_1684> ENDER_PEARL = register("ender_pearl", 0.25F, 0.25F, 0.0F);
    public static final class_1299<class_10255> OAK_BOAT = register("oak_boat", 1.375F, 0.5625F, 0.5625F);
    public static final class_1299<class_10255> OAK_CHEST_BOAT = register("oak_chest_boat", 1.375F, 0.5625F, 0.5625F);

    /** Registry path (namespace "minecraft"), width, height and standing eye height. */
    public final String id;
    public final float width;
    public final float height;
    public final float eyeHeight;

    public class_1299(String id, float width, float height, float eyeHeight) {
        this.id = id;
        this.width = width;
        this.height = height;
        this.eyeHeight = eyeHeight;
    }

    private static <T extends class_1297> class_1299<T> register(String id, float width, float height, float eyeHeight) {
        class_1299<T> type = new class_1299<>(id, width, height, eyeHeight);
        class_7923.field_41177.register(class_2960.method_60655("minecraft", id), type);
        return type;
    }

    @Override
    public String toString() {
        return "minecraft:" + id;
    }
}
