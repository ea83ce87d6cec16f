package star.coremodule.objectselector;

import java.util.EventListener;

/**
 * Listener notified when a selection changes.
 */
public interface SelectionListener extends EventListener {
    /**
     * The event's changed items may be null.
     */
    void selectionChanged(SelectionEvent ev);
}
