// Stand-in for Minecraft 1.21.11's class_124 (Formatting: the 16 colours, 5 modifiers and reset of "&x"/"§x" codes),
// written from the mod's calls; not part of the mod. Only the seven field_* names appear in the mod; the others are named here.
package net.minecraft;

public enum class_124 {
    BLACK('0', 0x000000),
    DARK_BLUE('1', 0x0000AA),
    DARK_GREEN('2', 0x00AA00),
    DARK_AQUA('3', 0x00AAAA),
    DARK_RED('4', 0xAA0000),
    DARK_PURPLE('5', 0xAA00AA),
    GOLD('6', 0xFFAA00),
    field_1080('7', 0xAAAAAA),     // gray
    field_1058('8', 0x555555),     // dark gray
    BLUE('9', 0x5555FF),
    field_1060('a', 0x55FF55),     // green
    AQUA('b', 0x55FFFF),
    RED('c', 0xFF5555),
    field_1076('d', 0xFF55FF),     // light purple
    field_1054('e', 0xFFFF55),     // yellow
    field_1068('f', 0xFFFFFF),     // white
    OBFUSCATED('k', -1),
    BOLD('l', -1),
    STRIKETHROUGH('m', -1),
    UNDERLINE('n', -1),
    field_1056('o', -1),           // italic
    RESET('r', -1);

    private final char code;
    private final int rgb;

    class_124(char code, int rgb) {
        this.code = code;
        this.rgb = rgb;
    }

    public static class_124 method_544(char code) {
        char c = Character.toLowerCase(code);
        for (class_124 f : values()) {
            if (f.code == c) return f;
        }
        return null;
    }

    public boolean isColor() { return rgb >= 0; }

    /** RGB of a colour, or null for modifiers and reset. */
    public Integer getColorValue() { return rgb >= 0 ? rgb : null; }
}
