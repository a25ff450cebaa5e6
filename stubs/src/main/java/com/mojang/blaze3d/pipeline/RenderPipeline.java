// Stand-in for blaze3d's RenderPipeline (inert; keeps the depth settings RenderPipelineAccessor changes), written from the
// mod's calls; not part of the mod.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.platform.DepthTestFunction;

/**
 * Holds only a location and two depth settings; blaze3d's RenderPipeline also carries shaders and
 * more, and is made through its builder.
 */
public class RenderPipeline {
    private final String location;
    private DepthTestFunction depthTestFunction;
    private boolean writeDepth;

    public RenderPipeline(String location) {
        this(location, DepthTestFunction.LEQUAL_DEPTH_TEST, true);
    }

    public RenderPipeline(String location, DepthTestFunction depthTestFunction, boolean writeDepth) {
        this.location = location;
        this.depthTestFunction = depthTestFunction;
        this.writeDepth = writeDepth;
    }

    /** Host-side getter (not called by the mod), to read back what the accessor set. */
    public DepthTestFunction getDepthTestFunction() {
        return depthTestFunction;
    }

    @Override
    public String toString() {
        return "RenderPipeline{" + location + "}";
    }
}
