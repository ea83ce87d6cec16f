/*
 * Base for node properties whose value is read and written by subclass code rather than by
 * reflection, with a private store for named attributes. The attribute table is created lazily on
 * the first write or name listing, so reads and clears before then return null or do nothing.
 */
package star.coremodule.beaninfo;

import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;
import java.util.Hashtable;

import org.openide.nodes.PropertySupport;

/**
 * A PropertySupport class which does NOT set value via reflection (as
 * PropertySupport.Reflection does).
 */
public abstract class NonReflectiveProperty<T>
        extends PropertySupport.ReadWrite<T> {

    private Hashtable<String, Object> table;

    public NonReflectiveProperty(String name, Class<T> type, String displayName,
            String shortDescription) {
        super(name, type, displayName, shortDescription);
    }

    @Override
    public abstract T getValue()
            throws IllegalAccessException, InvocationTargetException;

    @Override
    public abstract void setValue(T val)
            throws IllegalAccessException, IllegalArgumentException,
            InvocationTargetException;

    @Override
    public void setValue(String attributeName, Object value) {
        // Hashtable rejects null keys and values, so storing a null attribute value throws
        // NullPointerException.
        if (table == null) {
            table = new Hashtable<>();
        }
        table.put(attributeName, value);
    }

    @Override
    public Object getValue(String attributeName) {
        if (table == null) {
            return null;
        }
        return table.get(attributeName);
    }

    @Override
    public Enumeration<String> attributeNames() {
        // Created here so callers get a non-null, possibly empty enumeration.
        if (table == null) {
            table = new Hashtable<>();
        }
        return table.keys();
    }

    public void clearAttribute(String attributeName) {
        if (table != null) {
            table.remove(attributeName);
        }
    }

}
