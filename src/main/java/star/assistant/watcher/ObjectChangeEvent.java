/*
 * Wraps a property change together with the watched object it concerns, so listeners can tell
 * which watched object a change belongs to even when the source is a child or the object is null
 * after removal.
 */
package star.assistant.watcher;

import java.beans.PropertyChangeEvent;

/**
 * An event delivered to {@link ObjectChangeListener}s when
 * the object being observed has changed.
 *
 */
public class ObjectChangeEvent<T>
    extends PropertyChangeEvent
{
    /**
     * Being transient, this is not serialized and reads back as null after deserialization.
     */
    private transient T object;

    public ObjectChangeEvent(T object, Object source,
        String propertyName, Object oldValue, Object newValue) {
        super(source, propertyName, oldValue, newValue);
        
        this.object = object;
    }

    public T getObject() {
        return object;
    }

    @Override
    public Object getNewValue() {
        return super.getNewValue();
    }

    @Override
    public Object getOldValue() {
        return super.getOldValue();
    }
    
    @Override
    public String toString() {
        // A null object prints as "null".
        return getClass().getName() +
            "[object=" + getObject() +
            ", source=" + getSource() +
            ", propertyName=" + getPropertyName() +
            ", oldValue=" + getOldValue() +
            ", newValue=" + getNewValue() +
            "]";
    }
}
