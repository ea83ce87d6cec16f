/*
 * Tree node for an iteration monitor that is tied to a solution view.
 */
package star.base.report.ui;

import java.beans.IntrospectionException;

import star.base.report.SolutionViewIterationMonitor;

public class SolutionViewIterationMonitorNode extends PlotableMonitorNode
{
  public SolutionViewIterationMonitorNode(SolutionViewIterationMonitor monitor)
    throws IntrospectionException
  {
    super(monitor);
  }

  public SolutionViewIterationMonitor getSolutionViewIterationMonitor()
  {
    return (SolutionViewIterationMonitor) getBean();
  }

  public boolean canDestroy()
  {
    // Deletion is blocked while the monitor still references a solution view, on top of the
    // inherited checks.
    return super.canDestroy() &&
           getSolutionViewIterationMonitor().getSolutionView() == null;
  }
}
