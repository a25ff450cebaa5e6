// Stand-in for Minecraft 1.21.11's class_5481 (OrderedText: a sequence of styled code points), written from the mod's calls; not part of the mod.
package net.minecraft;

import java.util.List;

@FunctionalInterface
public interface class_5481 {
    class_5481 field_26385 = visitor -> true;

    /** Feeds each code point to the visitor; false if the visitor stopped. */
    boolean accept(class_5224 visitor);

    static class_5481 method_30741(int codePoint, class_2583 style) {
        return visitor -> visitor.accept(0, style, codePoint);
    }

    static class_5481 method_30747(String text, class_2583 style) {
        if (text == null || text.isEmpty()) return field_26385;
        return visitor -> visitString(text, style, visitor);
    }

    static class_5481 method_30749(List<class_5481> parts) {
        List<class_5481> copy = List.copyOf(parts);
        return visitor -> {
            for (class_5481 part : copy) {
                if (!part.accept(visitor)) return false;
            }
            return true;
        };
    }

    static class_5481 method_34909(class_5481... parts) {
        return method_30749(List.of(parts));
    }

    /** Visits the code points of a string in order; the index is the char offset in the string. */
    static boolean visitString(String text, class_2583 style, class_5224 visitor) {
        // Unpaired surrogates are passed on as they are, whereas Minecraft's string visit replaces
        // them with the replacement character.
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            if (!visitor.accept(i, style, cp)) return false;
            i += Character.charCount(cp);
        }
        return true;
    }
}
