// Stand-in for Minecraft 1.21.11's class_743 (KeyboardInput: movement input read from the option key bindings),
// written from the mod's calls; not part of the mod.
package net.minecraft;

public class class_743 extends class_744 {
    private final class_315 options;

    public class_743(class_315 options) {
        this.options = options;
    }

    /** Uses the client's options at tick time. */
    public class_743() {
        this(null);
    }

    @Override
    public void method_3129(boolean slowDown, float slowDownFactor) {
        class_315 o = options;
        if (o == null) {
            class_310 client = class_310.method_1551();
            o = client != null ? client.field_1690 : null;
        }
        // With no options given and none on the client, this stub returns and leaves the input as
        // it was, unlike Minecraft's KeyboardInput, which always reads the options it was built
        // with.
        if (o == null) return;
        field_54155 = new class_10185(o.field_1894.method_1434(), o.field_1881.method_1434(), o.field_1913.method_1434(),
                o.field_1849.method_1434(), o.field_1903.method_1434(), o.field_1832.method_1434(), o.field_1867.method_1434());
        float forward = axis(field_54155.comp_3159(), field_54155.comp_3160());
        float sideways = axis(field_54155.comp_3161(), field_54155.comp_3162());
        if (forward != 0.0F && sideways != 0.0F) {
            float scale = (float) (1.0 / Math.sqrt(2.0));
            forward *= scale;
            sideways *= scale;
        }
        if (slowDown) {
            forward *= slowDownFactor;
            sideways *= slowDownFactor;
        }
        field_3905 = forward;
        field_3907 = sideways;
        field_55868 = new class_241(sideways, forward);
    }

    private static float axis(boolean positive, boolean negative) {
        return (positive ? 1.0F : 0.0F) - (negative ? 1.0F : 0.0F);
    }
}
