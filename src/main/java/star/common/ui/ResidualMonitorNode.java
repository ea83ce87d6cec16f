/*
 * Tree node for a ResidualMonitor that forbids renaming and allows deletion only while the monitor
 * reports itself inactive.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import star.base.report.ui.PlotableMonitorNode;
import star.common.ResidualMonitor;

public class ResidualMonitorNode extends PlotableMonitorNode
{
  private ResidualMonitor _monitor;

  public ResidualMonitorNode( ResidualMonitor monitor ) throws IntrospectionException
  {
    super( monitor );
    _monitor = monitor;
  }

  public boolean canRename()
  {
    return false;
  }
  
  public boolean canDestroy()
  {
    return !_monitor.getActive();
  }
}
