// Stand-in for Minecraft 1.21.11's class_2791 (chunk: a 16-wide column of sections), written from the mod's calls;
// not part of the mod.
package net.minecraft;

public abstract class class_2791 implements class_1922, class_5539 {
    protected final class_1923 pos;
    protected final int bottomY;
    protected final class_2826[] sections;

    protected class_2791(class_1923 pos, int bottomY, int sectionCount) {
        this.pos = pos;
        this.bottomY = bottomY;
        this.sections = new class_2826[sectionCount];
        for (int i = 0; i < sectionCount; i++) {
            sections[i] = new class_2826();
        }
    }

    public class_1923 method_12004() { return pos; }

    public class_2826[] method_12006() { return sections; }

    @Override
    public int method_31607() { return bottomY; }

    @Override
    public int method_31600() { return bottomY + sections.length * 16 - 1; }

    /** The section holding block Y, or null when Y is outside the chunk. */
    protected class_2826 sectionAt(int y) {
        int index = (y - bottomY) >> 4;
        return y < bottomY || index >= sections.length ? null : sections[index];
    }

    @Override
    public class_2680 method_8320(class_2338 p) {
        class_2826 section = sectionAt(p.method_10264());
        return section == null
                ? class_2246.field_10124.method_9564()
                : section.method_12254(p.method_10263() & 15, (p.method_10264() - bottomY) & 15, p.method_10260() & 15);
    }

    @Override
    public class_3610 method_8316(class_2338 p) {
        return method_8320(p).method_26227();
    }

    /** One above the highest non-air block in the column (local or world x/z), or the bottom Y when it is all air. */
    public int method_12005(class_2902.class_2903 type, int x, int z) {
        int lx = x & 15, lz = z & 15;
        for (int i = sections.length - 1; i >= 0; i--) {
            class_2826 section = sections[i];
            if (section == null || section.method_38292()) continue;
            for (int ly = 15; ly >= 0; ly--) {
                if (!section.method_12254(lx, ly, lz).method_26215()) {
                    return bottomY + i * 16 + ly + 1;
                }
            }
        }
        return bottomY;
    }
}
