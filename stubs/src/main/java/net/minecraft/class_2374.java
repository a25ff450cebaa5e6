// Stand-in for Minecraft 1.21.11's class_2374 (Position: something with x/y/z), written from the mod's calls; not part of the mod.
package net.minecraft;

public interface class_2374 {
    double x();

    double y();

    double z();
}
