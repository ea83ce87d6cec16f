package star.coremodule.beaninfo;

import java.beans.Beans;
import java.beans.PropertyEditor;
import java.lang.annotation.Annotation;
import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;

import org.openide.nodes.PropertySupport;

import star.base.neo.EnumEditor;
import star.base.neo.Localizable;
import star.base.neo.OptionalEnum;
import star.base.neo.OptionalEnumEditor;

/**
 * A {@link org.openide.nodes.PropertySupport} based on reflection and a getter
 * and setter.
 *
 * @param <T> property value type
 */
public class ReflectiveProperty<T> extends PropertySupport.Reflection<T>
{
    /**
     * The default editor is matched by canonical class name, so this class never has to reference
     * the JDK's enum editor directly.
     */
    private final static String SUN_ENUM_EDITOR_CLASS = "com.sun.beans.editors.EnumEditor";

    public enum WriteMode
    {
        /**
         * Standard property, with writability determined by setter visibility
         */
        Default,

        /**
         * Mark temporarily as non-writable, but preserve the setter visibility
         */
        TemporarilyDisabled,

        /**
         * The property is never writable
         */
        PermanentlyDisabled
    }

    /**
     * Caches the property editor; held softly so it can be reclaimed.
     */
    private Reference<PropertyEditor> edRef = null;

    private Hashtable<String, Object> table;

    private WriteMode writeMode = WriteMode.Default;

    private Class<?> ownerClass = null;

    private final Method getter;

    public ReflectiveProperty(Object instance, Class<T> valueType, Method getter, Method setter)
    {
        super(instance, valueType, getter, setter);

        // The owner is the setter's declaring class if there is a setter, otherwise the getter's.
        // With neither, it stays null and the owner is the instance itself.
        if (setter != null)
        {
            ownerClass = setter.getDeclaringClass();
        }
        else if (null != getter)
        {
            ownerClass = getter.getDeclaringClass();
        }

        this.getter = getter;
    }

    /**
     * Gets the instance of ownerClass from instance.
     */
    private Object getPropertyOwner()
    {
        Object result = instance;

        if (ownerClass != null)
        {
            result = Beans.getInstanceOf(instance, ownerClass);
        }

        return result;
    }

    @Override
    public PropertyEditor getPropertyEditor()
    {
        PropertyEditor result = null;

        if (edRef != null)
        {
            result = edRef.get();
        }

        if (result == null)
        {
            result = super.getPropertyEditor();

            // as an override, we test that the property type is an enum first and
            // replace the editor if it supports localization
            if (((result == null) && Enum.class.isAssignableFrom(getValueType()))
                    || ((result != null) && result.getClass().getCanonicalName().equals(SUN_ENUM_EDITOR_CLASS)))
            {
                if (Localizable.class.isAssignableFrom(getValueType()))
                {
                    @SuppressWarnings("unchecked")
                    final Class<Localizable> localizableType = (Class<Localizable>) getValueType();

                    // OptionalEnum is tested first because its editor also needs the owner object
                    // and the property name.
                    if (OptionalEnum.class.isAssignableFrom(getValueType()))
                    {
                        result = new OptionalEnumEditor<>(getPropertyOwner(), getName(), localizableType);
                    }
                    else
                    {
                        result = new EnumEditor<>(localizableType);
                    }
                }
            }

            // A null result is cached as well, but it reads back as null and is looked up again
            // next time.
            edRef = new SoftReference<>(result);
        }

        return result;
    }

    /**
     * The table is created lazily. Hashtable rejects null names and values with
     * NullPointerException.
     */
    public void setValue(String attributeName, Object value)
    {
        if (null == table)
        {
            table = new Hashtable<>();
        }

        table.put(attributeName, value);
    }

    /**
     * Returns null both for an unset attribute and when no attribute was ever set.
     */
    public Object getValue(String attributeName)
    {
        if (null == table)
        {
            return null;
        }

        return table.get(attributeName);
    }

    /**
     * Creates the table so the enumeration is never null, only empty.
     */
    public Enumeration<String> attributeNames()
    {
        if (null == table)
        {
            table = new Hashtable<>();
        }

        return table.keys();
    }

    /**
     * Clears a given attribute if currently set
     *
     * @param attributeName name of the attribute to clear
     */
    public void clearAttribute(String attributeName)
    {
        if (table != null)
        {
            table.remove(attributeName);
        }
    }

    @Override
    public boolean canWrite()
    {
        // Both TemporarilyDisabled and PermanentlyDisabled report not writable, whatever the
        // setter allows.
        return super.canWrite() && (WriteMode.Default == writeMode);
    }

    /**
     * Updates this property for write mode. Mode changes are ignored if the
     * state transitions from {@link WriteMode#PermanentlyDisabled} to any other
     * mode, leaving the property in {@link WriteMode#PermanentlyDisabled}.
     *
     * By default, this property uses {@link WriteMode#Default}.
     *
     * @param mode new mode
     */
    public void setWriteMode(final WriteMode mode)
    {
        // PermanentlyDisabled is sticky: once set, no later call changes the mode.
        if (writeMode != WriteMode.PermanentlyDisabled)
        {
            writeMode = mode;
        }
    }

    /**
     * Sets whether this property is currently writable and overrides setter
     * visibility.
     *
     * @param writeAllowed whether this property is writable by an external API
     * @deprecated Use {@link #setWriteMode(ReflectiveProperty.WriteMode)}
     * instead.
     */
    @Deprecated
    public void setWriteAllowed(final boolean writeAllowed)
    {
        // false maps to TemporarilyDisabled so that passing true later can restore writability.
        setWriteMode(writeAllowed ? WriteMode.Default : WriteMode.TemporarilyDisabled);
    }

    /**
     * Exposes property annotations, which are currently assumed to be defined
     * on the getter only
     *
     * @return annotation for the given property
     */
    public Annotation[] getAnnotations()
    {
        // Requires a non-null getter, although the constructor accepts a null one.
        return getter.getAnnotations();
    }
}
