// Stand-in for Minecraft 1.21.11's class_268 (Team: colour, prefix and suffix shown around member names),
// written from the mod's calls; not part of the mod.
package net.minecraft;

public class class_268 extends class_270 {
    public final String name;
    public class_124 color = class_124.RESET;
    public class_2561 prefix = class_2561.method_43473();
    public class_2561 suffix = class_2561.method_43473();

    public class_268(String name) {
        this.name = name;
    }

    @Override
    public class_124 method_1202() { return color; }

    /** prefix + name + suffix in the team colour; a null team gives the name unchanged (as a new text). */
    public static class_5250 method_1142(class_270 team, class_2561 name) {
        // A null team gives an empty text with the name as its only sibling, while the game
        // returns a copy of the name itself.
        class_5250 result = class_2561.method_43473();
        if (team instanceof class_268 t) {
            result.method_10852(t.prefix).method_10852(name).method_10852(t.suffix);
            if (t.color != null && t.color.isColor()) result.method_27692(t.color);
        } else {
            result.method_10852(name);
        }
        return result;
    }
}
