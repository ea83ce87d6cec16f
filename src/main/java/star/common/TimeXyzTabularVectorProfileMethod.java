/*
 * Describes a tabular vector profile over time and position. The x, y and z data-column names are
 * stored strings chosen through the column editor, and the matching coordinate names are read from
 * the coordinate system. An InterpolationOption child under one shared key backs the Interpolation
 * property, which can be set from an input or from a boolean. Both setters work through that
 * child, and journalChild lets journal output reach it through this object.
 */
package star.common;

import java.util.Collection;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Table using time+xyz as coordinate, with file and table coordinate system and
 * time series options
 */
@StarBean( display="Table (xyz, time)",
           hint = "Time and position tabular vector profile method" )
public class TimeXyzTabularVectorProfileMethod extends PositionTabularVectorProfileMethod
{
    /**
     * Shared by the child lookup and the link on getInterpolation, so the two use the same key.
     */
    private static final String INTERPOLATION_OPTION = "InterpolationOption";

    public TimeXyzTabularVectorProfileMethod(ClientServerObjectKey key)
    {
        super(key);
    }

    @StarBeanProperty( index=0,
                       editor=TimeXyzColumnEditor.class,
                       display="Table: X-Data",
                       hint = "Column within the table for x data" )
    public String getXData()
    {
        return getString("XData");
    }

    @StarBeanProperty( index=1,
                       editor=TimeXyzColumnEditor.class,
                       display="Table: Y-Data",
                       hint = "Column within the table for y data" )
    public String getYData()
    {
        return getString("YData");
    }

    @StarBeanProperty( index=2,
                       editor=TimeXyzColumnEditor.class,
                       display="Table: Z-Data",
                       hint = "Column within the table for z data. Must be zero in 2D." )
    public String getZData()
    {
        return getString("ZData");
    }

    @StarBeanProperty( index=3,
                       readOnly=true,
                       editor = TabularDataItemEditor.class,
                       display = "Table: X-Coordinate",
                       hint = "Column within the table for x-coordinate" )
    public String getX()
    {
        // getX, getY and getZ index the coordinate names at 0, 1 and 2, so the coordinate system
        // must supply at least three names or an ArrayIndexOutOfBoundsException is thrown.
        return getCoordinateSystem().getCoordinateNames()[0];
    }

    @StarBeanProperty( index=4,
                       readOnly=true,
                       editor = TabularDataItemEditor.class,
                       display = "Table: Y-Coordinate",
                       hint = "Column within the table for y-coordinate" )
    public String getY()
    {
        return getCoordinateSystem().getCoordinateNames()[1];
    }

    @StarBeanProperty( index=5,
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
        // Column names stored on this object, under the same method name that TimeXyzColumnEditor
        // calls through TimeSeriesOptionsProvider to build its choices.
        return getVector("TimeSeriesOptions");
    }

    public InterpolationOption getInterpolationOption()
    {
        return (InterpolationOption) getClientServerObject(INTERPOLATION_OPTION);
    }

    @StarBeanProperty( expert = true,
                       display = "Interpolation",
                       link = INTERPOLATION_OPTION,
                       hint = "Method to use when interpolating between time values" )
    public EnumeratedOptionInput getInterpolation()
    {
        return getInterpolationOption().getSelectedInput();
    }

    public void setInterpolation(EnumeratedOptionInput newValue)
    {
        getInterpolationOption().setSelectedInput(newValue);
        // Fired after the child is updated, so Interpolation listeners read the new selection.
        firePropertyChange("Interpolation");
    }

    @Override
    public String journalChild(ClientServerObject child)
    {
        String j = asJournalSymbol();
        // Compared by identity with a fresh lookup; for example, symbol p gives
        // p.getInterpolationOption() for the child. Other children get the superclass path, and
        // the computed symbol is dropped.
        if(child == getInterpolationOption())
            j += ".getInterpolationOption()";
        else
            j = super.journalChild(child);
        return j;
    }

    // Selects option 2 when interpolating, option 1 otherwise
    public void setInterpolateTimeValues(boolean interpolateTimeValues)
    {
        // Maps true to InterpolationOption.LINEAR and false to STEP, on the same child that
        // setInterpolation edits.
        if(interpolateTimeValues)
            getInterpolationOption().setSelected(InterpolationOption.LINEAR);
        else
            getInterpolationOption().setSelected(InterpolationOption.STEP);
    }
}
