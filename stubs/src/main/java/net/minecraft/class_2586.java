// Stand-in for Minecraft 1.21.11's class_2586 (block entity), written from the mod's calls; not part of the mod.
package net.minecraft;

public abstract class class_2586 {
    protected final class_2338 pos;
    protected class_2680 cachedState;
    protected class_1937 world;

    /**
     * Takes no block entity type, unlike the game's BlockEntity constructor, which needs one.
     */
    protected class_2586(class_2338 pos, class_2680 state) {
        this.pos = pos.method_10062();
        this.cachedState = state;
    }

    public class_2680 method_11010() { return cachedState; }

    public class_2338 method_11016() { return pos; }

    public void method_31662(class_1937 world) { this.world = world; }

    /** Host-side setter. */
    public void setCachedState(class_2680 state) { this.cachedState = state; }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + cachedState + " at " + pos + "}";
    }

    /** Read access to a block entity's data components. */
    public interface class_9473 {
        <T> T method_58694(class_9331<? extends T> type);

        <T> T method_58695(class_9331<? extends T> type, T fallback);
    }
}
