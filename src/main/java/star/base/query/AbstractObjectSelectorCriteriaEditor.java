/*
 * Criteria editor built on an object selector field, whose value is the set of selected objects.
 * Each selection change notifies the value-changed listeners. The descriptor is stored with an
 * unchecked cast, and the field is shown in compact form.
 */
package star.base.query;

import java.awt.Component;
import java.util.Collection;
import java.util.Objects;

import javax.swing.event.EventListenerList;

import star.base.neo.CsoKeyProvider;
import star.coremodule.objectselector.ObjectSelectorField;
import star.coremodule.objectselector.SelectorUtils;

abstract class AbstractObjectSelectorCriteriaEditor<T> extends ObjectSelectorField implements CriteriaEditor<T> {

    private CriteriaDescriptor<T> descriptor;
    private EventListenerList listenerList;

    public AbstractObjectSelectorCriteriaEditor(CriteriaDescriptor<?> descriptor,
                                                QueryEditorContextBase context) {
        setCriteriaDescriptor(descriptor);
        listenerList = new EventListenerList();
        setCompact(true);
    }

    @Override
    public boolean hasValue() {
        // The editor has a value exactly when something is selected.
        return hasSelection();
    }

    @Override
    public CriteriaDescriptor<T> getCriteriaDescriptor() {
        return descriptor;
    }

    @SuppressWarnings("unchecked")
    protected void setCriteriaDescriptor(CriteriaDescriptor<?> descriptor) {
        Objects.requireNonNull(descriptor, "descriptor may not be null");
        // The cast is unchecked, so a descriptor for another value type is accepted here and fails
        // only where T is used.
        this.descriptor = (CriteriaDescriptor<T>)descriptor;
    }

    @Override
    public void addValueChangedListener(ValueChangedListener listener) {
        listenerList.add(ValueChangedListener.class, listener);
    }

    @Override
    public void removeValueChangedListener(ValueChangedListener listener) {
        listenerList.remove(ValueChangedListener.class, listener);
    }

    @Override
    public void setSelected(Collection<? extends CsoKeyProvider> selected) {
        // Create client-side objects for the keys from the selected collection.
        super.setSelected(SelectorUtils.createObjects(getModelDescriptor().getRootObject(), selected));

        // The event carries the keys as they were passed in, not the client-side objects handed to
        // the field above.
        ValueChangedEvent event = new ValueChangedEvent(this, selected);

        for (ValueChangedListener listener : listenerList.getListeners(ValueChangedListener.class))
            listener.valueChanged(event);
    }

    @Override
    public Component getComponent() {
        // The editor is itself the Swing component shown to the user.
        return this;
    }
}
