// Stand-in for Minecraft 1.21.11's class_773 (BlockModels: the model drawn for a block state), written from the mod's calls; not part of the mod.
package net.minecraft;

public class class_773 {
    public class_1087 method_3335(class_2680 state) {
        return new class_1087(state);
    }
}
