package star.common.ui;

import java.beans.IntrospectionException;

import star.common.FrequencyRangeMonitorUpdateEvent;

/**
 * The visualization interface node for
 * "FrequencyRangeMonitorUpdateEvent" objects in a simulation tree.
 *
 */
public class FrequencyRangeMonitorUpdateEventNode extends MonitorUpdateEventNode
{
    /**
     * The only change from the base node is that copy and paste are always enabled.
     */
    public FrequencyRangeMonitorUpdateEventNode(FrequencyRangeMonitorUpdateEvent mEvent) throws IntrospectionException
    {
        super(mEvent);
    }

    /**
     * Does this node support paste operations?
     *
     * @return true
     */
    public boolean canPaste()
    {
        // Paste is always allowed, whatever the wrapped event's settings.
        return true;
    }

    /**
     * Does this node support copy operations?
     *
     * @return true
     */
    public boolean canCopy()
    {
        return true;
    }
}
