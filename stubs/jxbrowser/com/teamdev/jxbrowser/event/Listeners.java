/*
 * Helper of the stand-in for the commercial embedded browser (not served), no class of its own:
 * the listeners registered with on(EventClass, listener) on an engine, browser, navigation or
 * download, and the firing of an event to those registered for its class.
 */
package com.teamdev.jxbrowser.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public final class Listeners {

    private final List<Entry<?>> entries = new CopyOnWriteArrayList<>();

    public <E> void on(Class<E> eventClass, Consumer<? super E> listener) {
        entries.add(new Entry<>(eventClass, listener));
    }

    /**
     * Calls, in the order of registration, every listener registered for the event's class or
     * one of its supertypes.
     */
    public void fire(Object event) {
        entries.forEach(e -> e.accept(event));
    }

    private record Entry<E>(Class<E> eventClass, Consumer<? super E> listener) {
        void accept(Object event) {
            if (eventClass.isInstance(event)) {
                listener.accept(eventClass.cast(event));
            }
        }
    }
}
