package star.base.query;

import java.util.EventListener;

/**
 * This interface is implemented by classes which want to be notified of
 * updates to this Predicate editor.
 *
 */
interface PredicateEditorUpdateListener extends EventListener {
    /**
     * Called when something changes in the Predicate editor.
     */
    void predicateEditorUpdated();
}
