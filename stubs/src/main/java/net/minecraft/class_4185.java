// Stand-in for Minecraft 1.21.11's class_4185 (ButtonWidget with its builder; a click runs the press action), written from the mod's calls; not part of the mod.
package net.minecraft;

public class class_4185 extends class_339 {
    private final class_4241 onPress;

    protected class_4185(int x, int y, int width, int height, class_2561 message, class_4241 onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    public static class_7840 method_46430(class_2561 message, class_4241 onPress) {
        return new class_7840(message, onPress);
    }

    public void method_25348(class_11909 click, boolean doubled) {
        onPress.onPress(this);
    }

    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        // Draws a flat grey box with the centred label instead of Minecraft's button sprites; only
        // the hover state changes the shade.
        context.method_25294(method_46426(), method_46427(), method_46426() + method_25368(), method_46427() + method_25364(),
                method_49606() ? 0xFF5A5A5A : 0xFF3A3A3A);
        class_310 client = class_310.method_1551();
        class_327 font = client == null ? null : client.field_1772;
        // The message keeps its style (colour, font), centred.
        class_2561 label = method_25369() == null ? class_2561.method_43470("") : method_25369();
        int width = font == null ? 0 : font.method_27525(label);
        context.method_51439(font, label, method_46426() + (method_25368() - width) / 2, method_46427() + (method_25364() - 8) / 2,
                field_22763 ? 0xFFFFFFFF : 0xFFA0A0A0, true);
    }

    protected void method_47399(class_6382 output) {
        method_37021(output);
    }

    public interface class_4241 {
        void onPress(class_4185 button);
    }

    public static class class_7840 {
        private final class_2561 message;
        private final class_4241 onPress;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;

        public class_7840(class_2561 message, class_4241 onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public class_7840 method_46434(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public class_4185 method_46431() {
            return new class_4185(x, y, width, height, message, onPress);
        }
    }
}
