// Stand-in for Minecraft 1.21.11's class_1792 (Item, with nested TooltipContext), written from the mod's calls;
// not part of the mod.
package net.minecraft;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class class_1792 implements class_1935 {
    /** Registry path (namespace "minecraft"), set when the item is registered. */
    public String id = "unregistered";
    public int maxCount = 64;
    public int maxDamage;
    public int maxUseTime;
    public float miningSpeed = 1.0F;
    public boolean correctTool;
    /** Default components of every stack of this item. */
    public final Map<class_9331<?>, Object> components = new HashMap<>();

    public class_1792() {
    }

    /** The name shown for a stack of this item: the registry path in title case. */
    public class_2561 getDefaultName() {
        // Minecraft instead gives a translatable name built from the item's translation key.
        return class_2561.method_43470(titleCase(id));
    }

    static String titleCase(String path) {
        StringBuilder out = new StringBuilder();
        for (String word : path.split("_")) {
            if (word.isEmpty()) {
                continue;
            }
            if (out.length() > 0) {
                out.append(' ');
            }
            out.append(word.substring(0, 1).toUpperCase(Locale.ROOT)).append(word.substring(1));
        }
        return out.toString();
    }

    @Override
    public String toString() {
        return "minecraft:" + id;
    }

    public interface class_9635 {
        static class_9635 method_59528(class_1937 world) {
            // An empty context, unlike Minecraft's, which carries the world's registries and map
            // data.
            return new class_9635() {
            };
        }
    }
}
