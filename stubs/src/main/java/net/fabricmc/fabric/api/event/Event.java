/*
 * Stand-in for Fabric API's Event: a plain list of listeners. invoker() calls all of them in
 * registration order through the combining function the event was made with.
 */
package net.fabricmc.fabric.api.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

public final class Event<T> {

    private final List<T> listeners = new CopyOnWriteArrayList<>();
    private final T invoker;

    /** combiner turns the live listener list into one listener that calls them. */
    public Event(Function<List<T>, T> combiner) {
        this.invoker = combiner.apply(listeners);
    }

    public void register(T listener) {
        listeners.add(listener);
    }

    public T invoker() { return invoker; }
}
