/*
 * Angle profile method fed by a time-indexed table, exposing the read-only name of the column that
 * holds the time values.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display="Table (time)", hint="Time tabular vector profile method")
public class TimeTabularAnglesProfileMethod extends TabularAnglesProfileMethod
{
    public TimeTabularAnglesProfileMethod(ClientServerObjectKey key)
    {
        super(key);
    }
    
    @StarBeanProperty(editor=TabularDataItemEditor.class, readOnly=true, display="Table: Time", hint="Column within the table for time")
    public String getTimeColumnName()
    {
        return getString("TimeColumnName");
    }
    /**
     * getTime is an alias returning the same column name as getTimeColumnName.
     */
    public String getTime()
    {
        return getTimeColumnName();
    }
}
