package star.coremodule.objectselector;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JComponent;

import star.base.neo.CsoKeyProvider;

/**
 * Selection changes are reported as items whose object key string was added or removed, not by
 * object identity.
 */
public abstract class AbstractObjectSelector extends JComponent{
    //The model descriptor for the object selector
    private ModelDescriptor descriptor;
    //The ID for the model descriptor changed event
    public final static String MODEL_DESCRIPTOR_PROPERTY = "ModelDescriptor";

    /**
     * Create an object selector where the {@link #getModelDescriptor()} matches {@code descriptor}
     * @param descriptor the descriptor to use, or {@code null} to reset the selection.
     */
    protected AbstractObjectSelector(ModelDescriptor descriptor) {
        // Runs before any listener can be added, so the initial selection fires no event to
        // anyone.
        setModelDescriptor(descriptor);
        updateUI();
    }

    /**
     * @return the model descriptor the view is based on, may be {@code null}
     */
    public ModelDescriptor getModelDescriptor() {
        return descriptor;
    }

    /**
     * Set the model the view is based on.
     * @param descriptor the descriptor to use, or {@code null} to reset the selection.
     */
    public void setModelDescriptor(ModelDescriptor descriptor) {
        // The change is computed before the descriptor is replaced, because it compares against
        // the current selection.
        Collection<? extends CsoKeyProvider> selectionChange = calculateSelectionChange((descriptor!=null)?descriptor.getSelected():null);
        ModelDescriptor old = getModelDescriptor();

        this.descriptor = descriptor;
        firePropertyChange(MODEL_DESCRIPTOR_PROPERTY, old, descriptor);

        fireSelectionChanged(selectionChange);
    }

    /**
     * Computes the items whose selection state differs between the current selection and {@code newSelection}.
     *
     * @param newSelection the selection about to be set, may be {@code null}
     * @return the items added to or removed from the selection
     */
    public Collection<? extends CsoKeyProvider> calculateSelectionChange(Collection<? extends CsoKeyProvider> newSelection) {
        // Example: old keys {a,b}, new {b,c} give [a, c], removed items first. With no current
        // selection the new selection itself is returned, possibly null.
        final Collection<? extends CsoKeyProvider> change;
        if (hasSelection()) {
            if ((newSelection == null) || newSelection.isEmpty()) {
                change = getSelected();
            } else {
                Collection<? extends CsoKeyProvider> oldSelection = getSelected();
                Set<String> oldSelectionKeys = createKeySet(oldSelection);
                Set<String> newSelectionKeys = createKeySet(newSelection);

                // Copy needed because oldSelectionKeys is trimmed before the new-only keys are
                // computed.
                Set<String> originalOldSelectionKeys = new HashSet<>(oldSelectionKeys);

                oldSelectionKeys.removeAll(newSelectionKeys);
                newSelectionKeys.removeAll(originalOldSelectionKeys);

                Collection<CsoKeyProvider> selectionChange = new ArrayList<>();
                addChangedItems(oldSelection, oldSelectionKeys, selectionChange);
                addChangedItems(newSelection, newSelectionKeys, selectionChange);

                change = selectionChange;
            }
        } else {
            change = newSelection;
        }
        return change;
    }

    private Set<String> createKeySet(Collection<? extends CsoKeyProvider> keyProviders) {
        // Items sharing a key string collapse to one key.
        Set<String> keySet = new HashSet<>(keyProviders.size());
        for (CsoKeyProvider keyProvider : keyProviders) {
            keySet.add(keyProvider.getObjectKeyAsString());
        }
        return keySet;
    }

    private void addChangedItems(Collection<? extends CsoKeyProvider> items, Set<String> changedKeys, Collection<CsoKeyProvider> changedItems) {
        // Every item whose key changed is added, so duplicate keys in the input give duplicate
        // entries.
        for (CsoKeyProvider item : items) {
            if (changedKeys.contains(item.getObjectKeyAsString())) {
                changedItems.add(item);
            }
        }
    }

    public boolean hasSelection() {
        if (getModelDescriptor() == null) {
            return false;
        }
        return getModelDescriptor().hasSelection();
    }

    /**
     *
     * @return the selected items, or an empty list if there is no model descriptor
     */
    public Collection<? extends CsoKeyProvider> getSelected() {
        if (getModelDescriptor() == null) {
            return Collections.emptyList();
        }
        return getModelDescriptor().getSelected();
    }

    /**
     * Set the selection and notify the selection listeners of the changed items.
     */
    public void setSelected(Collection<? extends CsoKeyProvider> selected) {
        if (null != getModelDescriptor()) {
            Collection<? extends CsoKeyProvider> selectionChange = calculateSelectionChange(selected);
            getModelDescriptor().setSelected(selected);
            fireSelectionChanged(selectionChange);
        }
    }

    /**
     * Set the selection without notifying the selection listeners.
     */
    public void setSelectedQuietly(Collection<? extends CsoKeyProvider> selected) {
        if (null != getModelDescriptor()) {
            calculateSelectionChange(selected);
            getModelDescriptor().setSelected(selected);
        }
    }

    /**
     * Add a selection changed listener to the ObjectSelector.
     */
    public void addSelectionListener(SelectionListener listener) {
        // Uses the listener list inherited from JComponent.
        listenerList.add(SelectionListener.class, listener);
    }

    /**
     * Remove a selection changed listener from the ObjectSelector.
     */
    public void removeSelectionListener(SelectionListener listener) {
        listenerList.remove(SelectionListener.class, listener);
    }

    /**
     * Fire that the selection has changed.
     */
    public void fireSelectionChanged(Collection<? extends CsoKeyProvider> changedItems) {
        // A null or empty change fires no event.
        if (null == changedItems || changedItems.isEmpty()) {
            return;
        }
        SelectionEvent e = new SelectionEvent(this, changedItems);
        for (SelectionListener listener : listenerList.getListeners(SelectionListener.class)) {
            listener.selectionChanged(e);
        }
    }

    /**
     * @return false only if a single selection is required but nothing is selected
     */
    public boolean isSelectionValid() {
        // Only SingleRequired makes an empty selection invalid; without a descriptor the selection
        // is always valid.
        boolean selectionRequired = getModelDescriptor() != null
                && ModelDescriptor.SelectionType.SingleRequired.equals(getModelDescriptor().getSelectionType());
        return !selectionRequired || hasSelection();
    }



}
