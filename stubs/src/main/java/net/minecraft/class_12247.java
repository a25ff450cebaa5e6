// Stand-in for Minecraft 1.21.11's class_12247 (RenderSetup and its builder; inert), written from the mod's calls; not part of the mod.
package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;

public class class_12247 {
    public final RenderPipeline pipeline;

    protected class_12247(RenderPipeline pipeline) {
        this.pipeline = pipeline;
    }

    public static Builder method_75927(RenderPipeline pipeline) {
        return new Builder(pipeline);
    }

    public static class Builder {
        private final RenderPipeline pipeline;

        protected Builder(RenderPipeline pipeline) {
            this.pipeline = pipeline;
        }

        public Builder method_75934(String samplerName, class_2960 texture) {
            return this;
        }

        public Builder method_75929(int bufferSize) {
            return this;
        }

        public class_12247 method_75938() {
            return new class_12247(pipeline);
        }
    }
}
