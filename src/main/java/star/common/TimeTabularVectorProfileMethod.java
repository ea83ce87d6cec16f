/*
 * Exposes a tabular vector profile keyed on time: it reads the time column name from a stored
 * string and wraps an InterpolationOption child whose selected input is presented as the
 * Interpolation property. Setting Interpolation updates that child and then fires a change event,
 * and journalChild names the child so journal output can reach it from this object.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Table using time as coordinate, with file and table coordinate system and
 * time series options
 */
@StarBean( display="Table (time)",
           hint = "Time tabular vector profile method" )
public class TimeTabularVectorProfileMethod extends TabularVectorProfileMethod
{
    /**
     * Shared by getInterpolationOption and the link on getInterpolation, so both refer to the same
     * child key.
     */
    private static final String INTERPOLATION_OPTION = "InterpolationOption";

    public TimeTabularVectorProfileMethod(ClientServerObjectKey key)
    {
        super(key);
    }

    @StarBeanProperty( editor = TabularDataItemEditor.class,
                       readOnly = true,
                       display = "Table: Time",
                       hint = "Column within the table for time" )
    public String getTimeColumnName()
    {
        return getString("TimeColumnName");
    }

    public String getTime()
    {
        // Alias for getTimeColumnName; both return the same stored value.
        return getTimeColumnName();
    }

    public InterpolationOption getInterpolationOption()
    {
        return (InterpolationOption) getClientServerObject(INTERPOLATION_OPTION);
    }

    @StarBeanProperty( display = "Interpolation",
                       hint = "Method to use when interpolating between time values",
                       link = INTERPOLATION_OPTION)
    public EnumeratedOptionInput getInterpolation()
    {
        return getInterpolationOption().getSelectedInput();
    }

    public void setInterpolation(EnumeratedOptionInput newValue)
    {
        getInterpolationOption().setSelectedInput(newValue);
        // Fired after the child is updated, so listeners reading Interpolation see the new
        // selection.
        firePropertyChange("Interpolation");
    }

    @Override
    public String journalChild(ClientServerObject child)
    {
        String j = asJournalSymbol();
        if(child == getInterpolationOption())
            j += ".getInterpolationOption()";
        else
            j = super.journalChild(child);
        return j;
    }
}
