// Stand-in for Minecraft 1.21.11's class_9331 (ComponentType, the key of an item component), written from the mod's calls;
// not part of the mod.
package net.minecraft;

public class class_9331<T> {
    public final String id;

    public class_9331(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "minecraft:" + id;
    }
}
