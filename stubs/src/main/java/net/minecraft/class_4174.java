// Stand-in for Minecraft 1.21.11's class_4174 (FoodComponent; comp_2491 is the nutrition), written from the mod's calls;
// not part of the mod.
package net.minecraft;

public record class_4174(int comp_2491, float saturation, boolean canAlwaysEat) {
}
