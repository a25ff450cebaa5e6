// Stand-in for Minecraft 1.21.11's class_412 (ConnectScreen; connect() opens it and keeps the address), written from the mod's calls; not part of the mod.
package net.minecraft;

public class class_412 extends class_437 {
    public final class_437 parent;
    public final class_639 address;
    public final class_642 serverInfo;

    protected class_412(class_437 parent, class_639 address, class_642 serverInfo) {
        super(class_2561.method_43470("Connecting to the server..."));
        this.parent = parent;
        this.address = address;
        this.serverInfo = serverInfo;
    }

    public static void method_36877(class_437 parent, class_310 client, class_639 address, class_642 serverInfo,
                                    boolean quickPlay, class_9112 cookieStorage) {
        // Only opens the screen and ignores quickPlay and the cookie storage, whereas Minecraft's
        // connect also starts connecting to the address.
        client.method_1507(new class_412(parent, address, serverInfo));
    }
}
