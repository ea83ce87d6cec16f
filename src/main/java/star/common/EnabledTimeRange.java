/*
 * Describes a time window with a start time, a stop time and a flag that enables the stop. Start
 * and stop are child quantity objects fetched by key; the input getters and setters delegate to
 * those children and then fire a change for the matching key, while journalChild names the two
 * children so journal output can reach them.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Enabled Time Range", hint = "Enabled time range")
public class EnabledTimeRange extends ClientServerObject
{
    private static final String START_TIME = "StartTime";
    private static final String STOP_TIME = "StopTime";
    private static final String ENABLE_STOP = "EnableStop";

    public EnabledTimeRange(ClientServerObjectKey key)
    {
        super(key);
    }

    public ScalarPhysicalQuantity getStartTime()
    {
        return (ScalarPhysicalQuantity) getClientServerObject(START_TIME);
    }

    /**
     * The index values order the display as start, enable flag, stop.
     */
    @StarBeanProperty(
            display = "Start Time",
            hint = "The lower bound of the enabled time range.",
            index = 1)
    public ScalarPhysicalQuantityInput getStartTimeInput()
    {
        return getStartTime().getInput();
    }

    public void setStartTimeInput(ScalarPhysicalQuantityInput v)
    {
        // The child is updated before the change is fired under the start key.
        getStartTime().setInput(v);
        firePropertyChange(START_TIME);
    }

    public ScalarPhysicalQuantity getStopTime()
    {
        return (ScalarPhysicalQuantity) getClientServerObject(STOP_TIME);
    }

    @StarBeanProperty(
            display = "Stop Time",
            hint = "The upper bound of the enabled time range.",
            index = 3)
    public ScalarPhysicalQuantityInput getStopTimeInput()
    {
        return getStopTime().getInput();
    }

    public void setStopTimeInput(ScalarPhysicalQuantityInput v)
    {
        getStopTime().setInput(v);
        firePropertyChange(STOP_TIME);
    }

    @StarBeanProperty(
            display = "Enable Stop",
            hint = "Enable stop time.",
            index = 2)
    public boolean getEnableStop()
    {
        return getBoolean(ENABLE_STOP);
    }

    public void setEnableStop(boolean v)
    {
        set(ENABLE_STOP, v);
    }

    @Override
    public String journalChild(ClientServerObject child)
    {
        String j = asJournalSymbol() + ".";
        // Children are matched by identity; for example a range journalled as r gives
        // r.getStartTime() for its start child, and any other child falls back to the base naming,
        // discarding the prefix built above.
        if (child == getStartTime())
        {
            j += "getStartTime()";
        }
        else if (child == getStopTime())
        {
            j += "getStopTime()";
        }
        else
        {
            j = super.journalChild(child);
        }
        return j;
    }
}
