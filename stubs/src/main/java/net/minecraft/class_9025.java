// Stand-in for Minecraft 1.21.11's class_9025 (StyledNumberFormat: the number as text in a style), written from the mod's calls; not part of the mod.
package net.minecraft;

public class class_9025 implements class_9022 {
    public static final class_9025 field_47567 = new class_9025(class_2583.field_24360.method_10977(class_124.RED));

    private final class_2583 style;

    public class_9025(class_2583 style) {
        this.style = style;
    }

    @Override
    public class_5250 format(int value) {
        return class_2561.method_43470(Integer.toString(value)).method_10862(style);
    }
}
