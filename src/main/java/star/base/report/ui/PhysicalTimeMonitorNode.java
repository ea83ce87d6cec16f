/*
 * Node for the physical time monitor that locks it down: it cannot be renamed or deleted, and it
 * reports isIncreasing as true.
 */
package star.base.report.ui;

import java.beans.IntrospectionException;

import star.base.report.PhysicalTimeMonitor;

public class PhysicalTimeMonitorNode extends PlotableMonitorNode
{
    public PhysicalTimeMonitorNode(PhysicalTimeMonitor monitor)
            throws IntrospectionException
    {
        super(monitor);
    }

    public boolean canRename()
    {
        return false;
    }

    public boolean isIncreasing()
    {
        // Returns true as a constant; it does not look at the monitor's values.
        return true;
    }
    
    // --------
    // Monitor can't be deleted
    // --------
    public boolean canDestroy()
    {
        return false;
    }
}
