// Stand-in for Minecraft 1.21.11's class_5224 (CharacterVisitor: receives styled code points), written from the mod's calls; not part of the mod.
package net.minecraft;

@FunctionalInterface
public interface class_5224 {
    /** Returns false to stop the visit. */
    boolean accept(int index, class_2583 style, int codePoint);
}
