// Stand-in for Fabric API's Event<T> (listeners plus one invoker that calls them), written from the mod's calls; not part of the mod.
package net.fabricmc.fabric.api.event;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

public class Event<T> {
    private final List<T> listeners = new CopyOnWriteArrayList<>();
    private final List<T> view = Collections.unmodifiableList(listeners);
    private final T invoker;

    /** The factory gets the live list of listeners (in registration order) and returns the invoker that walks it. */
    public Event(Function<List<T>, T> invokerFactory) {
        this.invoker = invokerFactory.apply(view);
    }

    /**
     * Fabric API makes events through EventFactory.createArrayBacked, whose factory gets an array;
     * this factory gets a list.
     */
    public static <T> Event<T> create(Function<List<T>, T> invokerFactory) {
        return new Event<>(invokerFactory);
    }

    public void register(T listener) {
        if (listener == null) {
            throw new NullPointerException("listener");
        }
        listeners.add(listener);
    }

    public T invoker() {
        return invoker;
    }
}
