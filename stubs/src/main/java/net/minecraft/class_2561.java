// Stand-in for Minecraft 1.21.11's class_2561 (Text: styled content with siblings), written from the mod's calls; not part of the mod.
package net.minecraft;

import java.util.Optional;

public interface class_2561 extends class_5348 {
    class_2583 method_10866();

    static class_5250 method_43470(String text) {
        return new class_5250(text);
    }

    static class_5250 method_43473() {
        return new class_5250("");
    }

    /** The plain content of this text and its siblings, concatenated. */
    default String getString() {
        StringBuilder out = new StringBuilder();
        method_27658((style, text) -> {
            out.append(text);
            return Optional.empty();
        }, class_2583.field_24360);
        return out.toString();
    }

    /** The code points of this text and its siblings, each with its effective style. */
    default class_5481 method_30937() {
        // Code points come out in stored order here, while the game passes the text through the
        // current language's reorder, which can rearrange right-to-left text.
        return visitor -> method_27658((style, text) -> class_5481.visitString(text, style, visitor)
                ? Optional.empty() : Optional.of(Boolean.FALSE), class_2583.field_24360).isEmpty();
    }
}
