// Stand-in for Minecraft 1.21.11's class_5251 (TextColor: an RGB colour of a style), written from the mod's calls; not part of the mod.
package net.minecraft;

public class class_5251 {
    private final int rgb;

    public class_5251(int rgb) {
        this.rgb = rgb & 0xFFFFFF;
    }

    public int method_27716() { return rgb; }

    @Override
    public boolean equals(Object o) { return o instanceof class_5251 other && other.rgb == rgb; }

    @Override
    public int hashCode() { return rgb; }

    /**
     * Named colours are not kept here, so this always gives the hex form, whereas Minecraft gives
     * the formatting name for a named colour.
     */
    @Override
    public String toString() { return String.format("#%06X", rgb); }
}
