/*
 * Node for a waypoint monitor update event that acts like its base node, except that it always
 * reports copy and paste as allowed.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import star.common.WaypointMonitorUpdateEvent;

public class WaypointMonitorUpdateEventNode extends MonitorUpdateEventNode
{
    public WaypointMonitorUpdateEventNode(WaypointMonitorUpdateEvent mEvent) 
    throws IntrospectionException
    {
        super(mEvent);
    }
    
    @Override
    public boolean canPaste() 
    {
        return true;
    }
    
    @Override
    public boolean canCopy()  
    {
        return true;
    }
}
