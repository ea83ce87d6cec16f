/*
 * Coordinate profile method driven by a time-indexed table. It exposes the time column name and an
 * interpolation option child that decides how values between table times are computed. The
 * Interpolation property reads and writes through that child, and journalChild maps the child back
 * to its getter so recorded scripts can reach it.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Table (time)", hint = "Time tabular coordinate profile method")
public class TimeTabularCoordinateProfileMethod extends TabularCoordinateProfileMethod
{
    /**
     * Constructor for internal use only.
     * @param key The client-server key.
     */
    public TimeTabularCoordinateProfileMethod(ClientServerObjectKey key)
    {
        super(key);
    }
  
    @StarBeanProperty(editor=TabularDataItemEditor.class, readOnly=true, display="Table: Time", hint="Column within the table for time")
    public String getTimeColumnName()
    {
        return getString("TimeColumnName");
    }
    
    public String getTime()
    {
        return getTimeColumnName();
    }
    
    public InterpolationOption getInterpolationOption()
    {
        return (InterpolationOption) this.getClientServerObject("InterpolationOption");
    }
    
    @StarBeanProperty(display="Interpolation", hint="Method to use when interpolating between time values")
    public EnumeratedOptionInput getInterpolation()
    {
        return getInterpolationOption().getSelectedInput();
    }
    
    /**
     * The child option is changed first, then the event names the Interpolation property so
     * listeners re-read the new selection.
     */
    public void setInterpolation(EnumeratedOptionInput newValue)
    {
        this.getInterpolationOption().setSelectedInput(newValue);
        this.firePropertyChange("Interpolation");
    }

    @Override
    public String journalChild(ClientServerObject child)
    {
        String j = this.asJournalSymbol();

        // The child is matched by identity. Any other child falls back to the superclass, which
        // replaces the symbol prefix built above rather than extending it.
        if (child == this.getInterpolationOption())
        {
            j += ".getInterpolationOption()";
        }
        else
        {
            j = super.journalChild(child);
        }
        return j;
    }
}
