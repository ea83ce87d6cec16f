package star.common;

import java.util.Collection;

import org.openide.nodes.Node;

import star.base.report.ScalarMonitor;
import star.coremodule.beaninfo.NodeComboPropertyEditor;

/** 
 * <p>
 * 
 * ScalarMonitorEditor presents a list of the Scalar monitors 
 * supported by the framework and associates the selection with 
 * the belonging {@link star.base.report.ScalarMonitor monitor} object.
 * </p>
 */
public class ScalarMonitorEditor extends NodeComboPropertyEditor
{
  @Override
  public Collection getOptions(Node node)
  {
    // Options are whatever the monitor manager returns for ScalarMonitor.class.
    return getSimulation().getMonitorManager().getObjectsOf(ScalarMonitor.class);
  }
}
