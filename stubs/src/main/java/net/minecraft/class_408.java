// Stand-in for Minecraft 1.21.11's class_408 (ChatScreen; keeps the text it was opened with), written from the mod's calls; not part of the mod.
package net.minecraft;

public class class_408 extends class_437 {
    public final String initialText;
    public final boolean draft;

    public class_408(String text, boolean draft) {
        super(class_2561.method_43470("Chat"));
        this.initialText = text;
        this.draft = draft;
    }
}
