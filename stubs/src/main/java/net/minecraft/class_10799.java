// Stand-in for Minecraft 1.21.11's class_10799 (RenderPipelines, two pipeline constants), written from the mod's calls; not part of the mod.
package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;

public class class_10799 {
    public static RenderPipeline field_56833 = new RenderPipeline("minecraft:pipeline/lines");
    public static RenderPipeline field_56875 = new RenderPipeline("minecraft:pipeline/position_tex_color");
}
