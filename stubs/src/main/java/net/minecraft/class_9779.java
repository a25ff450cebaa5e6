// Stand-in for Minecraft 1.21.11's class_9779 (RenderTickCounter: partial tick and frame length), written from the mod's calls; not part of the mod.
package net.minecraft;

public class class_9779 {
    public float tickDelta = 1.0F;
    public float lastDuration = 1.0F;

    /**
     * The flag is ignored here; Minecraft's counter uses it while ticks are frozen.
     */
    public float method_60637(boolean ignoreFreeze) { return tickDelta; }

    public float method_60638() { return lastDuration; }
}
