package star.base.query;

import java.util.EventObject;

/**
 * Sent by a criteria editor (the source) to its {@link ValueChangedListener}s when its value
 * changes.
 */
class ValueChangedEvent extends EventObject {

    private final Object value;

    public ValueChangedEvent(Object source, Object value) {
        super(source);
        this.value = value;
    }

    /**
     * @return the editor's new value
     */
    public Object getValue() {
        return value;
    }
}
