// Stand-in for Minecraft 1.21.11's class_500 (MultiplayerScreen), written from the mod's calls; not part of the mod.
package net.minecraft;

public class class_500 extends class_437 {
    public final class_437 parent;

    public class_500(class_437 parent) {
        super(class_2561.method_43470("Play Multiplayer"));
        this.parent = parent;
    }
}
