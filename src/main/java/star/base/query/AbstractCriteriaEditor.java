/*
 * Base for criteria editors that holds a typed criteria descriptor and a list of value-changed
 * listeners. Subclasses pass in their descriptor, optionally with the class it must be an instance
 * of. They call fireValueChanged whenever their value changes, and every registered listener then
 * receives the same event.
 */
package star.base.query;

import java.util.Objects;

import javax.swing.event.EventListenerList;

abstract class AbstractCriteriaEditor<T, D extends CriteriaDescriptor<T>> implements CriteriaEditor<T> {

    private EventListenerList listenerList = new EventListenerList();
    private D descriptor;

    protected AbstractCriteriaEditor(CriteriaDescriptor<T> descriptor) {
        this(descriptor, null);
    }

    protected AbstractCriteriaEditor(CriteriaDescriptor<T> descriptor, Class<? extends D> descriptorType) {
        // With a null type, as passed by the one-argument constructor, only the null check
        // applies.
        setCriteriaDescriptor(descriptor, descriptorType);
    }

    @Override
    public D getCriteriaDescriptor() {
        return descriptor;
    }

    @SuppressWarnings({"unchecked", "SameParameterValue"})
    private void setCriteriaDescriptor(CriteriaDescriptor<T> descriptor, Class<? extends D> type) {
        Objects.requireNonNull(descriptor, "descriptor may not be null");

        if (type != null) {
            if (!type.isInstance(descriptor)) {
                throw new IllegalArgumentException(String.format("descriptor must be of type %1$s", type.getName()));
            }
        }

        this.descriptor = (D)descriptor;
    }

    @Override
    public void addValueChangedListener(ValueChangedListener listener) {
        listenerList.add(ValueChangedListener.class, listener);
    }

    @Override
    public void removeValueChangedListener(ValueChangedListener listener) {
        listenerList.remove(ValueChangedListener.class, listener);
    }

    protected void fireValueChanged(T value) {
        // One event is built and shared by all listeners; because getListeners returns an array,
        // adding or removing listeners during dispatch does not change this loop.
        ValueChangedEvent event = new ValueChangedEvent(this, value);

        for (ValueChangedListener listener : listenerList.getListeners(ValueChangedListener.class)) {
            listener.valueChanged(event);
        }
    }
}
