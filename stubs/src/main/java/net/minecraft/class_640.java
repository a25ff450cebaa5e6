// Stand-in for Minecraft 1.21.11's class_640 (PlayerListEntry, one row of the tab list), written from the mod's calls;
// not part of the mod.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_640 {
    private final GameProfile profile;
    /** Host-side state: ping in ms and the tab-list display name (null = use the profile name). */
    public int latency;
    public class_2561 displayName;

    public class_640(GameProfile profile) {
        this.profile = profile;
    }

    public GameProfile method_2966() {
        return profile;
    }

    public int method_2959() {
        return latency;
    }

    public class_2561 method_2971() {
        return displayName;
    }

    @Override
    public String toString() {
        return "PlayerListEntry{" + profile + ", latency=" + latency + "}";
    }
}
