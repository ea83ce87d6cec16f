package star.assistant.watcher;

import java.util.EventListener;

/**
 * Receives change events from an ObjectWatcher watching objects of type T.
 */
public interface ObjectChangeListener<T>
    extends EventListener 
{
    /**
     * Called when the object being observed has changed.
     */
    void objectChanged(ObjectChangeEvent<T> evt);
}
