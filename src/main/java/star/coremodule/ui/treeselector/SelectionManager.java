package star.coremodule.ui.treeselector;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * Holds the selected objects and applies a single- or multi-select strategy. Listeners get the
 * lists of objects actually added and removed.
 */
class SelectionManager {
    private static final String MULTI_SELECT_WHILE_IN_SINGLE_MODE_ERR = "Can't select more than one object while in single-select mode";
    private Strategy _strategy;
    public HashSet<Object> _selection = new HashSet<Object>();

    public SelectionManager(boolean singleSelect)
    {
      _strategy = singleSelect ? new SingleSelection() : new MultiSelection();
    }

    /**
     * Returns the live set, not a copy, so it changes as the selection changes.
     */
    public Collection<?> getSelectedObjects() {
        return _selection;
    }

    public boolean isEmpty() {
        return _selection.isEmpty();
    }

    public boolean isObjectSelected(Object toCheck) {
        return _selection.contains(toCheck);
    }

    public Strategy getStrategy() {
        return _strategy;
    }

    public void clear() {
        // The copy keeps the input apart from the set that the deselection empties while it runs.
        ArrayList<Object> copy = new ArrayList<Object>(_selection);
        setObjectsSelected(copy, false);
    }

    /**
     * Returns an empty list when nothing changes or after finish(). Otherwise it returns [added,
     * removed].
     */
    private List<Collection<Object>> setObjectSelectedSilently(Object o, boolean selectionState) {
        if (_strategy == null) {
            // After finish() has been called, the strategy is null.
            return Collections.<Collection<Object>>emptyList();
        }

        final boolean wasSelected = isObjectSelected(o);

        // We only consider as added the object that actually get's selected by this call.
        // Of course when we actually deselect (toggle) an object that wasn't selected in the first place
        // it remains not selected -> it is not part of the added (de-)selected object
        if (wasSelected == selectionState) {
           return Collections.<Collection<Object>>emptyList();
        }

        final ArrayList<Object> removed = new ArrayList<Object>();
        final ArrayList<Object> added = new ArrayList<Object>();

        _strategy.objectSelected(o, selectionState, added, removed);

        ArrayList<Collection<Object>> result = new ArrayList<Collection<Object>>();
        result.add(added);
        result.add(removed);

        return result;
    }
    /**
     * Selects or deselects a single object and notifies listeners if the
     * selection changed.
     */
    public void setObjectSelected(Object o, boolean selectionState) {
        final List<Collection<Object>> silentResult = setObjectSelectedSilently(o, selectionState);
        // An empty result means nothing changed, so no listener is notified.
        if (silentResult .isEmpty()) {
            return;
        }
        fireSelectionChange(silentResult .get(0), silentResult .get(1));
    }

    /**
     *
     * @param objs       collection of objects to (de-)select
     * @param select      true for select, false for deselect
     */
    public void setObjectsSelected(Collection<? extends Object> objs, boolean select) {
        List<Collection<Object>> silentResult = setObjectsSelectedSilently(objs, select);
        // The result is never empty before finish(), so listeners are notified even when nothing
        // changed, for example on an empty collection, with two empty lists.
        if (!silentResult.isEmpty()) {
          fireSelectionChange(silentResult.get(0), silentResult.get(1));
        }
    }

    private List<Collection<Object>> setObjectsSelectedSilently(Collection<? extends Object> objs, boolean select) {
        if (_strategy == null) {
            // After finish() has been called, the strategy is null.
            return Collections.<Collection<Object>>emptyList();
        }

        final ArrayList<Object> removed = new ArrayList<Object>();
        final ArrayList<Object> added = new ArrayList<Object>();

        _strategy.objectsSelected(objs, select, added, removed);

        ArrayList<Collection<Object>> result = new ArrayList<Collection<Object>>();
        result.add(added);
        result.add(removed);

        return result;
    }

    private ArrayList<SelectionChangeListener> _listeners = new ArrayList<SelectionChangeListener>();

    public void addSelectionChangeListener(SelectionChangeListener scl) {
        _listeners.add(scl);
    }

    public void removeSelectionChangeListener(SelectionChangeListener scl) {
        _listeners.remove(scl);
    }

    protected void fireSelectionChange(Collection<? extends Object> selected,
                                       Collection<? extends Object> deselected) {
        // Listeners must not add or remove listeners during notification, because the list is
        // iterated directly.
        for (SelectionChangeListener listener : _listeners) {
            listener.notifySelectionChange(selected, deselected);
        }
    }

    /**
     * After this, every select or deselect call is a no-op that fires nothing. Reads still work.
     */
    void finish() {
        _strategy = null;
    }

    public static interface Strategy {
        public void objectSelected(Object obj, boolean select, List<Object> added, List<Object> removed);
        public void objectsSelected(Collection<? extends Object> objs, boolean select, List<Object> added, List<Object> removed);
    }

    public class SingleSelection implements Strategy {

        public void objectSelected(Object obj, boolean select, List<Object> added, List<Object> removed) {
            final boolean isObjectSelected = isObjectSelected(obj);
            if (select == isObjectSelected) {
                return;
            }
            // Example: A selected, select B gives removed=[A] and added=[B].
            if (select && !SelectionManager.this.isEmpty()) {
                // In single selection mode, must remove existing selection
                // before adding a new object to deal with selection since
                // there can be only one object selected at a time
                removed.addAll(getSelectedObjects());
                _selection.removeAll(getSelectedObjects());
            }
            if (select) {
                _selection.add(obj);
                added.add(obj);
            }
            else {
                _selection.remove(obj);
                removed.add(obj);
            }
        }

        public void objectsSelected(Collection<? extends Object> objs, boolean select, List<Object> added, List<Object> removed) {
            // In single selection mode, can only select one object at a time
            if (objs.size() > 1) {
                throw new UnsupportedOperationException(MULTI_SELECT_WHILE_IN_SINGLE_MODE_ERR);
            }
            else if (objs.size() == 1) {
                Object objToSelect = objs.iterator().next();
                // Goes back through the manager, which calls this strategy's objectSelected and
                // returns fresh lists that are copied into the caller's.
                List<Collection<Object>> singleSelectResult = setObjectSelectedSilently(objToSelect, select);

                if (!singleSelectResult.isEmpty()) {
                    added.addAll(singleSelectResult.get(0));
                    removed.addAll(singleSelectResult.get(1));
                }
            }
        }
    }

    public class MultiSelection implements Strategy {

        public void objectSelected(Object obj, boolean select, List<Object> added, List<Object> removed) {
            final boolean isObjectSelected = isObjectSelected(obj);
            if (select == isObjectSelected) {
                return;
            }
            if (select) {
                _selection.add(obj);
                added.add(obj);
            }
            else {
                _selection.remove(obj);
                removed.add(obj);
            }
        }

        public void objectsSelected(Collection<? extends Object> objs, boolean select, List<Object> added, List<Object> removed) {
            // Works on a copy so the caller's collection is not modified. Example: selection
            // {A,B}, select [B,C] gives added=[C] and selection {A,B,C}. Deselect [A,D] gives
            // removed=[A]. A repeated unselected object such as [C,C] appears twice in added.
            ArrayList<Object> changed = new ArrayList<Object>(objs);

            if (select) {
                // removing those that are already selected,
                // since they don't result in a selection
                // change
                changed.removeAll(_selection);
                added.addAll(changed);
                _selection.addAll(changed);
            }
            else {
                // first we want to check if this results in an actual
                // selection change (we can't just deselect all passed
                // objects, deselecting something that is already not
                // selected isn't a change)
                changed.retainAll(_selection);
                removed.addAll(changed);
                _selection.removeAll(changed);
            }
        }
    }
}
