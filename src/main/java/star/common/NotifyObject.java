package star.common;

/**
 * <p>Simple class to wrap generic object message.</p>
 */
public class NotifyObject {

    /**
     * Constructor for NotifyObject.
     * @param _obj Object
     * @param _newstate Integer
     */
    public NotifyObject(Object _obj, Integer _newstate) {
        // Neither argument is checked, so whatChanged and howChanged may return null and callers
        // must handle that.
        obj = _obj;
        newstate = _newstate;
    }

    /**
     * Find out which Object changed.
     * @return Object which changed.
     */
    public Object whatChanged() {
        return obj;
    }

    /**
     * Find out how the Object changed.
     * @return Integer representing type of change.
     */
    public Integer howChanged() {
        return newstate;
    }

    /**
     * Object of the change.
     */
    protected Object obj;
    /**
     * Type of the change.
     */
    protected Integer newstate;
}
