// Stand-in for Minecraft 1.21.11's class_639 (ServerAddress, host and port), written from the mod's calls; not part of the mod.
package net.minecraft;

import java.util.Objects;

public class class_639 {
    public final String host;
    public final int port;

    public class_639(String host, int port) {
        this.host = host;
        this.port = port;
    }

    /** "host" or "host:port" (port 25565 by default; an unparsable port keeps the whole text as host). */
    public static class_639 method_2950(String address) {
        String text = address == null ? "" : address.trim();
        int colon = text.lastIndexOf(':');
        // Two colons or a bad port keep all the text as host; Minecraft handles bracketed IPv6 and
        // gives an invalid address.
        if (colon > 0 && text.indexOf(':') == colon) {
            try {
                return new class_639(text.substring(0, colon), Integer.parseInt(text.substring(colon + 1)));
            } catch (NumberFormatException ignored) {
            }
        }
        return new class_639(text, 25565);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_639 a && a.port == port && Objects.equals(a.host, host);
    }

    @Override
    public int hashCode() {
        return 31 * Objects.hashCode(host) + port;
    }

    @Override
    public String toString() {
        return host + ":" + port;
    }
}
