// Stand-in for Minecraft 1.21.11's class_1702 (HungerManager), written from the mod's calls; not part of the mod.
package net.minecraft;

public class class_1702 {
    public int foodLevel = 20;
    public float saturationLevel = 5.0F;

    public int method_7586() {
        return foodLevel;
    }

    public boolean method_7587() {
        return foodLevel < 20;
    }

    public float method_7589() {
        return saturationLevel;
    }

    /** Host-side: eating adds food (up to 20) and saturation (up to the food level). */
    public void add(int food, float saturation) {
        foodLevel = Math.min(20, foodLevel + food);
        saturationLevel = Math.min(foodLevel, saturationLevel + saturation);
    }
}
