/*
 * Plotable node for an IterationMonitor whose name cannot be changed and which cannot be deleted;
 * isIncreasing always returns true.
 */
package star.base.report.ui;

import star.base.report.IterationMonitor;

public class IterationMonitorNode extends PlotableMonitorNode
{
    public IterationMonitorNode(IterationMonitor monitor) throws java.beans.IntrospectionException {
        super(monitor);
    }

    public boolean canRename() {
        return false;
    }

    public boolean isIncreasing() {
        return true;
    }

    public boolean canDestroy() {
        return false;
    }
}
