/*
 * Tree node for a physical-time monitor that is tied to a solution view.
 */
package star.base.report.ui;

import java.beans.IntrospectionException;

import star.base.report.SolutionViewPhysicalTimeMonitor;

public class SolutionViewPhysicalTimeMonitorNode extends PlotableMonitorNode
{
  public SolutionViewPhysicalTimeMonitorNode(SolutionViewPhysicalTimeMonitor monitor)
    throws IntrospectionException
  {
    super(monitor);
  }

  public SolutionViewPhysicalTimeMonitor getSolutionViewPhysicalTimeMonitor()
  {
    return (SolutionViewPhysicalTimeMonitor) getBean();
  }

  public boolean canDestroy()
  {
    // Deletion needs both the inherited permission and no solution view still attached to the
    // monitor.
    return super.canDestroy() &&
           getSolutionViewPhysicalTimeMonitor().getSolutionView() == null;
  }
}
