/*
 * Describes a tabular coordinate profile that combines time and position. Three editable
 * data-column names are read from stored strings, and three read-only coordinate names come from
 * the coordinate system's name array. Time series options are kept for the column editor. An
 * InterpolationOption child supplies the Interpolation property, and changing that property
 * updates the child and fires a property change. journalChild lets journal output address that
 * child through this object.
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
           hint = "Time and position tabular coordinate profile method" )
public class TimeXyzTabularCoordinateProfileMethod extends PositionTabularCoordinateProfileMethod
{
    public TimeXyzTabularCoordinateProfileMethod(ClientServerObjectKey key)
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
        // Uses index 0 of getCoordinateNames, while getY and getZ use 1 and 2, so the coordinate
        // system must report at least three names or an ArrayIndexOutOfBoundsException follows.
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
        // Named like TimeSeriesOptionsProvider.getTimeSeriesOptions, which TimeXyzColumnEditor
        // calls to list the data-column choices.
        return getVector("TimeSeriesOptions");
    }

    public InterpolationOption getInterpolationOption()
    {
        return (InterpolationOption) getClientServerObject("InterpolationOption");
    }

    @StarBeanProperty( expert = true,
                       display = "Interpolation",
                       hint = "Method to use when interpolating between time values")
    public EnumeratedOptionInput getInterpolation()
    {
        return getInterpolationOption().getSelectedInput();
    }

    public void setInterpolation(EnumeratedOptionInput newValue)
    {
        // The child holds the selection; the event named Interpolation follows so listeners see
        // the updated value.
        getInterpolationOption().setSelectedInput(newValue);
        firePropertyChange("Interpolation");
    }

    @Override
    public String journalChild(ClientServerObject child)
    {
        String j = asJournalSymbol();
        // Compares by identity against a fresh lookup of the child. On a match, a symbol such as m
        // becomes m.getInterpolationOption(). Any other child is named by the superclass, and the
        // symbol computed above is discarded.
        if(child == getInterpolationOption())
            j += ".getInterpolationOption()";
        else
            j = super.journalChild(child);
        return j;
    }
}
