package star.common.ui;

import java.beans.IntrospectionException;

import star.common.FrequencyMonitorUpdateEvent;

/**
 * The visualization interface node for "FrequencyMonitorUpdateEvent"
 * objects in a simulation tree.
 *
 */
public class FrequencyMonitorUpdateEventNode extends MonitorUpdateEventNode
{
    /**
     * Create a new FrequencyMonitorUpdateEventNode instance.
     *
     */
    public FrequencyMonitorUpdateEventNode(FrequencyMonitorUpdateEvent mEvent) throws IntrospectionException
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
        // Copy is always allowed, whatever the wrapped event's settings.
        return true;
    }
}
