// Stand-in for Minecraft 1.21.11's class_4538 (world view), written from the mod's calls; not part of the mod.
package net.minecraft;

public interface class_4538 extends class_1922, class_1941, class_5539, class_1924 {
    boolean method_22340(class_2338 pos);
}
