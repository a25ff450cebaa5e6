// Stand-in for Minecraft 1.21.11's class_329 (InGameHud: keeps the overlay, title and subtitle texts set; drawing is inert), written from the mod's calls; not part of the mod.
package net.minecraft;

public class class_329 {
    public class_2561 overlayMessage;
    public boolean overlayTinted;
    public class_2561 title;
    public class_2561 subtitle;

    public void method_1758(class_2561 message, boolean tinted) {
        this.overlayMessage = message;
        this.overlayTinted = tinted;
    }

    public void method_34004(class_2561 title) {
        this.title = title;
    }

    public void method_34002(class_2561 subtitle) {
        this.subtitle = subtitle;
    }

    public void method_55803(class_332 context, class_9779 tickCounter) {
    }
}
