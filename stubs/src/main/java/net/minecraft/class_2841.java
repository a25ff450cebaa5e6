// Stand-in for Minecraft 1.21.11's class_2841 (paletted container of a chunk section), written from the mod's calls;
// not part of the mod. It stores 16x16x16 values plus a palette with a count per distinct value.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

public class class_2841<T> implements class_7522<T> {
    private final Object[] data = new Object[4096];
    private final Map<T, Integer> palette = new LinkedHashMap<>();

    public class_2841(T fill) {
        java.util.Arrays.fill(data, fill);
        palette.put(fill, 4096);
    }

    private static int index(int x, int y, int z) {
        return (y & 15) << 8 | (z & 15) << 4 | (x & 15);
    }

    @SuppressWarnings("unchecked")
    public synchronized T get(int x, int y, int z) {
        return (T) data[index(x, y, z)];
    }

    /** Sets one value; returns the previous one. */
    @SuppressWarnings("unchecked")
    public synchronized T set(int x, int y, int z, T value) {
        int i = index(x, y, z);
        T old = (T) data[i];
        if (old == value) return old;
        data[i] = value;
        palette.merge(value, 1, Integer::sum);
        palette.computeIfPresent(old, (k, n) -> n == 1 ? null : n - 1);
        return old;
    }

    public synchronized boolean hasAny(Predicate<? super T> predicate) {
        for (T value : palette.keySet()) {
            if (predicate.test(value)) return true;
        }
        return false;
    }

    /** Calls the counter once per distinct value with how many cells hold it. */
    @Override
    public void method_21732(class_4464<T> counter) {
        Map<T, Integer> copy;
        synchronized (this) {
            copy = new LinkedHashMap<>(palette);
        }
        copy.forEach(counter::accept);
    }

    /** Size in bytes this container would take in a chunk packet (palette plus packed indices). */
    @Override
    public synchronized int method_12327() {
        int size = palette.size();
        if (size == 1) return 1 + 1 + 1;
        int bits = Math.max(4, 32 - Integer.numberOfLeadingZeros(size - 1));
        int perLong = 64 / bits;
        int longs = (4096 + perLong - 1) / perLong;
        return 1 + 1 + size * 3 + 2 + longs * 8;
    }

    /** A hash of the contents (values and their places). */
    public synchronized int method_74157() {
        int h = 1;
        for (Object value : data) {
            h = 31 * h + System.identityHashCode(value);
        }
        return h;
    }

    @FunctionalInterface
    public interface class_4464<T> {
        void accept(T value, int count);
    }
}
