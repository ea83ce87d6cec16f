/*
 * Describes a tabular scalar profile over time and position. The data column name is a stored
 * string offered through the column editor, while the x, y and z coordinate names come from the
 * coordinate system. An InterpolationOption child, found under one shared key, backs the
 * Interpolation property and can also be set from a boolean. journalChild maps that child to a
 * path through this object.
 */
package star.common;

import java.util.Collection;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Table using time as coordinate, with file and table coordinate system and
 * time series options
 */
@StarBean( display="Table (xyz,time)",
           hint = "Time and position tabular scalar profile method" )
public class TimeXyzTabularScalarProfileMethod extends PositionTabularScalarProfileMethod
{
    /**
     * Used both for the child lookup and as the link on getInterpolation, keeping them on the same
     * key.
     */
    private static final String INTERPOLATION_OPTION_KEY = "InterpolationOption";

    public TimeXyzTabularScalarProfileMethod(ClientServerObjectKey key)
    {
        super(key);
    }

    @StarBeanProperty( index=3,
                       editor=TimeXyzColumnEditor.class,
                       display="Table: Data",
                       hint = "Column within the table for data" )
    public String getData()
    {
        return getString("Data");
    }

    @StarBeanProperty( index=20,
                       readOnly=true,
                       editor = TabularDataItemEditor.class,
                       display = "Table: X-Coordinate",
                       hint = "Column within the table for x-coordinate" )
    public String getX()
    {
        // Takes index 0 of the coordinate names, while getY and getZ take 1 and 2, so fewer than
        // three names throws ArrayIndexOutOfBoundsException.
        return getCoordinateSystem().getCoordinateNames()[0];
    }

    @StarBeanProperty( index=21,
                       readOnly=true,
                       editor = TabularDataItemEditor.class,
                       display = "Table: Y-Coordinate",
                       hint = "Column within the table for y-coordinate" )
    public String getY()
    {
        return getCoordinateSystem().getCoordinateNames()[1];
    }

    @StarBeanProperty( index=22,
                       readOnly=true,
                       editor = TabularDataItemEditor.class,
                       display = "Table: Z-Coordinate",
                       hint = "Column within the table for z-coordinate" )
    public String getZ()
    {
        return getCoordinateSystem().getCoordinateNames()[2];
    }

    public Collection getTimeSeriesOptions()
    {
        return getVector("TimeSeriesOptions");
    }

    public InterpolationOption getInterpolationOption()
    {
        return (InterpolationOption) getClientServerObject(INTERPOLATION_OPTION_KEY);
    }

    @StarBeanProperty( expert = true,
                       display = "Interpolation",
                       hint = "Method to use when interpolating between time values",
                       link = INTERPOLATION_OPTION_KEY )
    public EnumeratedOptionInput getInterpolation()
    {
        return getInterpolationOption().getSelectedInput();
    }

    public void setInterpolation(EnumeratedOptionInput newValue)
    {
        getInterpolationOption().setSelectedInput(newValue);
        // Fired only after the child has changed, so a listener reading Interpolation sees the new
        // input.
        firePropertyChange("Interpolation");
    }

    @Override
    public String journalChild(ClientServerObject child)
    {
        String j = asJournalSymbol();
        // Matches by identity; for the interpolation child the result is this object's symbol plus
        // .getInterpolationOption(), and any other child is named by the superclass.
        if(child == getInterpolationOption())
            j += ".getInterpolationOption()";
        else
            j = super.journalChild(child);
        return j;
    }

    // Selects option 2 when interpolating, option 1 otherwise
    public void setInterpolateTimeValues(boolean interpolateTimeValues)
    {
        // true selects InterpolationOption.LINEAR and false selects STEP, on the same child that
        // setInterpolation changes.
        if(interpolateTimeValues)
            getInterpolationOption().setSelected(InterpolationOption.LINEAR);
        else
            getInterpolationOption().setSelected(InterpolationOption.STEP);
    }
}
