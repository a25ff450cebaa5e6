// Stand-in for Minecraft 1.21.11's class_9919 (InactivityFpsLimiter: the frame-rate cap and why it is lowered),
// written from the mod's calls; not part of the mod.
package net.minecraft;

public class class_9919 {
    public int maxFps = 260;
    /** Why the cap is lowered, or null when the window is active. */
    public class_10601 reason;

    public int method_61937() {
        if (reason == null) return maxFps;
        return switch (reason) {
            case field_55844, field_55845 -> 10;
            case field_55846 -> 30;
        };
    }

    public class_10601 method_66514() { return reason; }

    public enum class_10601 {
        field_55844, // window minimised
        field_55845, // long inactivity
        field_55846  // short inactivity
    }
}
