// Stand-in for Minecraft 1.21.11's class_4970 (base of blocks, with the nested block-state base class_4971),
// written from the mod's calls; not part of the mod.
package net.minecraft;

import java.util.Map;

public abstract class class_4970 {

    public abstract static class class_4971 extends class_2688<class_2248, class_2680> {
        protected class_4971(class_2248 block, Map<class_2769<?>, Comparable<?>> entries) {
            super(block, entries);
        }

        public class_2248 method_26204() { return owner; }

        public boolean method_27852(class_2248 block) { return owner == block; }

        public boolean method_26164(class_6862<class_2248> tag) { return owner.isIn(tag); }

        public boolean method_26215() { return owner.isAir(); }

        public float method_26214(class_1922 world, class_2338 pos) { return owner.getHardness(); }

        public class_265 method_26220(class_1922 world, class_2338 pos) {
            // Only a full cube or nothing, whereas Minecraft gives each block its own shape, such
            // as a half-height slab.
            return owner.hasCollision() ? class_265.FULL_CUBE : class_265.EMPTY;
        }

        public boolean method_26225() { return owner.isOpaqueCube(); }

        public class_3610 method_26227() { return owner.getFluidState(); }

        public boolean method_29291() { return owner.isToolRequired(); }
    }
}
