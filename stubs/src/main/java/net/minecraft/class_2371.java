// Stand-in for Minecraft 1.21.11's class_2371 (DefaultedList, a list such as ScreenHandler.slots), written from the mod's
// calls; not part of the mod.
package net.minecraft;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class class_2371<E> extends AbstractList<E> {
    private final List<E> elements = new ArrayList<>();

    @Override
    public E get(int i) {
        return elements.get(i);
    }

    @Override
    public int size() {
        return elements.size();
    }

    @Override
    public E set(int i, E element) {
        // Null elements are stored here, while the game's DefaultedList rejects null in set and
        // add.
        return elements.set(i, element);
    }

    @Override
    public void add(int i, E element) {
        elements.add(i, element);
    }

    @Override
    public E remove(int i) {
        return elements.remove(i);
    }
}
