// Stand-in for Minecraft 1.21.11's class_2806 (chunk status), written from the mod's calls; not part of the mod.
package net.minecraft;

public class class_2806 {
    public static final class_2806 field_12803 = new class_2806("full");

    private final String name;

    protected class_2806(String name) {
        this.name = name;
    }

    @Override
    public String toString() { return name; }
}
