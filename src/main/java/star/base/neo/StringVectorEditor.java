package star.base.neo;

import star.coremodule.beaninfo.DynamicArrayOfStringSupport;

/**
 * A property editor for StringVectors
 */
public class StringVectorEditor extends DynamicArrayOfStringSupport
{
    public StringVectorEditor ()
    {
        super ();
    }

    /**
     * The edited value must be a StringVector; any other value type fails here with a
     * ClassCastException.
     */
    @Override
    public String[] getValues ()
    {
        // delegate up to the StringVector
        return ((StringVector)getValue()).toStringArray ();
    }

    /**
     * A new StringVector is built from the array instead of changing the previous value in place.
     */
    @Override
    public void setValues (String[] values)
    {
        // the value is a StringVector
        setValue(new StringVector(values));

        // fire a property change to pick up the new values in the UI
        firePropertyChange ();
    }
}
