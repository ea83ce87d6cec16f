/*
 * Scalar profile method read from a time-indexed table. It exposes the time column name and an
 * interpolation option child that sets how values between table times are obtained. The
 * Interpolation property reads and writes through that child, and journalChild maps the child to
 * its getter so journaled scripts can address it.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display="Table (time)", hint="Time Tabular scalar profile method")
public class TimeTabularScalarProfileMethod extends TabularScalarProfileMethod
{
    /**
     * One key serves both the child lookup and the property link, so the two stay in step.
     */
    private static final String INTERPOLATION_OPTION = "InterpolationOption";
    /**
     * Constructor for internal use only.
     * @param key Client Server key.
     */
    public TimeTabularScalarProfileMethod(ClientServerObjectKey key)
    {
        super(key);
    }

    @StarBeanProperty(readOnly=true, editor=TabularDataItemEditor.class, display="Table: Time", hint="Column within the table for time")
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
        return (InterpolationOption) this.getClientServerObject(INTERPOLATION_OPTION);
    }
    
    /**
     * The link ties this property to the child option named by the same key.
     */
    @StarBeanProperty(display="Interpolation", hint="Method to use when interpolating between time values", link=INTERPOLATION_OPTION)
    public EnumeratedOptionInput getInterpolation()
    {
        return getInterpolationOption().getSelectedInput();
    }
    
    public void setInterpolation(EnumeratedOptionInput newValue)
    {
        // The child is updated before the change event, so listeners reading Interpolation see the
        // new value.
        this.getInterpolationOption().setSelectedInput(newValue);
        this.firePropertyChange("Interpolation");
    }
    
    @Override
    public String journalChild(ClientServerObject child)
    {
        String j = this.asJournalSymbol();

        // The child is matched by identity. Other children go to the superclass, whose result
        // replaces the prefix built here.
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
