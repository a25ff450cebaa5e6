// Stand-in for Minecraft 1.21.11's class_2583 (Style: colour, bold/italic/... flags and font of a text), written from the mod's calls;
// not part of the mod. A null part is "not set" and is inherited from the parent style.
package net.minecraft;

import java.util.Objects;

public class class_2583 {
    public static final class_2583 field_24360 = new class_2583(null, null, null, null, null, null, null);

    private final class_5251 color;
    private final Boolean bold;
    private final Boolean italic;
    private final Boolean underlined;
    private final Boolean strikethrough;
    private final Boolean obfuscated;
    private final class_11719 font;

    protected class_2583(class_5251 color, Boolean bold, Boolean italic, Boolean underlined, Boolean strikethrough,
                         Boolean obfuscated, class_11719 font) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.strikethrough = strikethrough;
        this.obfuscated = obfuscated;
        this.font = font;
    }

    public class_5251 method_10973() { return color; }

    public class_2583 method_36139(int rgb) {
        return new class_2583(new class_5251(rgb), bold, italic, underlined, strikethrough, obfuscated, font);
    }

    public class_2583 method_10977(class_124 formatting) {
        class_5251 c = formatting != null && formatting.isColor() ? new class_5251(formatting.getColorValue()) : null;
        return new class_2583(c, bold, italic, underlined, strikethrough, obfuscated, font);
    }

    public class_2583 method_27704(class_11719 font) {
        return new class_2583(color, bold, italic, underlined, strikethrough, obfuscated, font);
    }

    /** Legacy-code rule: a colour clears the modifiers, a modifier is added, reset clears everything. */
    public class_2583 method_27707(class_124 formatting) {
        if (formatting == null) return this;
        if (formatting == class_124.RESET) return field_24360;
        if (formatting.isColor()) {
            // A colour sets the five modifiers to null here, so inherit can still fill them from a
            // parent, while the game's withExclusiveFormatting sets them to false, which overrides
            // the parent.
            return new class_2583(new class_5251(formatting.getColorValue()), null, null, null, null, null, font);
        }
        return applyFormatting(formatting);
    }

    /** Sets the colour or the one modifier; reset gives the empty style (MutableText.formatted). */
    public class_2583 applyFormatting(class_124 formatting) {
        if (formatting == null) return this;
        if (formatting == class_124.RESET) return field_24360;
        if (formatting.isColor()) return method_10977(formatting);
        return switch (formatting) {
            case BOLD -> new class_2583(color, true, italic, underlined, strikethrough, obfuscated, font);
            case field_1056 -> new class_2583(color, bold, true, underlined, strikethrough, obfuscated, font);
            case UNDERLINE -> new class_2583(color, bold, italic, true, strikethrough, obfuscated, font);
            case STRIKETHROUGH -> new class_2583(color, bold, italic, underlined, true, obfuscated, font);
            case OBFUSCATED -> new class_2583(color, bold, italic, underlined, strikethrough, true, font);
            default -> this;
        };
    }

    /** This style with its unset parts taken from the parent. */
    public class_2583 inherit(class_2583 parent) {
        // A null parent gives this style back here, while the game's withParent reads the parent's
        // fields without checking for null.
        if (parent == null || parent == field_24360) return this;
        if (this == field_24360) return parent;
        return new class_2583(color != null ? color : parent.color, bold != null ? bold : parent.bold,
                italic != null ? italic : parent.italic, underlined != null ? underlined : parent.underlined,
                strikethrough != null ? strikethrough : parent.strikethrough,
                obfuscated != null ? obfuscated : parent.obfuscated, font != null ? font : parent.font);
    }

    public class_11719 getFont() { return font; }

    /**
     * Any style equal to the empty one counts as empty here, while the game's Style.isEmpty tests
     * identity with the EMPTY instance.
     */
    public boolean isEmpty() { return this.equals(field_24360); }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2583 s && Objects.equals(color, s.color) && Objects.equals(bold, s.bold)
                && Objects.equals(italic, s.italic) && Objects.equals(underlined, s.underlined)
                && Objects.equals(strikethrough, s.strikethrough) && Objects.equals(obfuscated, s.obfuscated)
                && Objects.equals(font, s.font);
    }

    @Override
    public int hashCode() { return Objects.hash(color, bold, italic, underlined, strikethrough, obfuscated, font); }

    @Override
    public String toString() {
        return "Style{color=" + color + ", bold=" + bold + ", italic=" + italic + ", underlined=" + underlined
                + ", strikethrough=" + strikethrough + ", obfuscated=" + obfuscated + ", font=" + font + "}";
    }
}
