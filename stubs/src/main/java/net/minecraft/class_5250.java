// Stand-in for Minecraft 1.21.11's class_5250 (MutableText: literal content, style and siblings), written from the mod's calls; not part of the mod.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.UnaryOperator;

public class class_5250 implements class_2561 {
    /**
     * Holds only literal text, whereas Minecraft's MutableText can also carry translatable,
     * keybind and other contents.
     */
    private final String content;
    private final List<class_2561> siblings = new ArrayList<>();
    private class_2583 style = class_2583.field_24360;

    public class_5250(String content) {
        this.content = content == null ? "" : content;
    }

    public class_5250 method_10852(class_2561 text) {
        siblings.add(text);
        return this;
    }

    public class_5250 method_10862(class_2583 style) {
        this.style = style == null ? class_2583.field_24360 : style;
        return this;
    }

    public class_5250 method_27692(class_124 formatting) {
        style = style.applyFormatting(formatting);
        return this;
    }

    public class_5250 method_27695(class_124... formattings) {
        for (class_124 f : formattings) style = style.applyFormatting(f);
        return this;
    }

    public class_5250 method_27694(UnaryOperator<class_2583> styleUpdater) {
        return method_10862(styleUpdater.apply(style));
    }

    /** Fills the unset parts of this text's style from the given style. */
    public class_5250 method_27696(class_2583 fill) {
        style = style.inherit(fill);
        return this;
    }

    @Override
    public class_2583 method_10866() { return style; }

    @Override
    public <T> Optional<T> method_27658(class_5348.class_5246<T> visitor, class_2583 parent) {
        class_2583 own = style.inherit(parent);
        if (!content.isEmpty()) {
            Optional<T> result = visitor.accept(own, content);
            if (result.isPresent()) return result;
        }
        for (class_2561 sibling : siblings) {
            Optional<T> result = sibling.method_27658(visitor, own);
            if (result.isPresent()) return result;
        }
        return Optional.empty();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_5250 t && content.equals(t.content) && style.equals(t.style) && siblings.equals(t.siblings);
    }

    @Override
    public int hashCode() { return Objects.hash(content, style, siblings); }

    /**
     * Gives the plain string, whereas Minecraft's toString gives a debug form with the content,
     * siblings and style.
     */
    @Override
    public String toString() { return getString(); }
}
