// Stand-in for Minecraft 1.21.11's class_3610 (fluid state), written from the mod's calls; not part of the mod.
package net.minecraft;

public class class_3610 {
    private final class_3611 fluid;

    public class_3610(class_3611 fluid) {
        this.fluid = fluid;
    }

    public boolean method_15767(class_6862<class_3611> tag) { return fluid.isIn(tag); }

    public boolean method_15769() { return fluid.isEmpty(); }

    @Override
    public String toString() { return "FluidState{" + fluid + "}"; }
}
