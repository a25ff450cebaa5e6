// Stand-in for Minecraft 1.21.11's class_1043 (NativeImageBackedTexture; inert), written from the mod's calls; not part of the mod.
package net.minecraft;

import java.util.function.Supplier;

public class class_1043 extends class_1044 {
    public final Supplier<String> name;
    public final class_1011 image;

    public class_1043(Supplier<String> name, class_1011 image) {
        this.name = name;
        this.image = image;
    }

    /**
     * Empty here; Minecraft uploads the image.
     */
    public void method_4524() {
    }
}
