// Stand-in for Minecraft 1.21.11's class_642 (ServerInfo, a server list entry), written from the mod's calls; not part of the mod.
package net.minecraft;

public class class_642 {
    public String name;
    public String field_3761;

    public class_642(String name, String address) {
        this.name = name;
        this.field_3761 = address;
    }

    @Override
    public String toString() {
        return "ServerInfo{" + name + " @ " + field_3761 + "}";
    }
}
