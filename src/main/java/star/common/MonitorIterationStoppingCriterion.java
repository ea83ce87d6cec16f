/*
 * Holds the monitor that a solver stopping criterion watches, and whether that criterion stops
 * inner iterations or only outer ones. Both are read and written as named properties of the server
 * object.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.report.Monitor;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * A stopping criterion that watches the values of a monitor.
 *
 * @see SolverStoppingCriterionManager#createIterationStoppingCriterion(Monitor)
 */
@StarBean(display = "Monitor Criterion", hint = "Stop the solver on the values of a monitor")
public class MonitorIterationStoppingCriterion extends SolverStoppingCriterionWithInnerSpecification
{
  /**
   * These are the property keys; each getter reads and each setter writes under the same key, so a
   * renamed key must change in both.
   */
  private static final String MONITOR = "Monitor";
  private static final String INNER_ITERATION_CRITERION = "InnerIterationCriterion";

  public MonitorIterationStoppingCriterion(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * Read-only in the property sheet, though setMonitor still changes it from code.
   */
  @StarBeanProperty(display = "Monitor", hint = "Monitor used by this criterion", readOnly = true)
  public Monitor getMonitor()
  {
    return (Monitor) getClientServerObject(MONITOR);
  }

  public void setMonitor(Monitor monitor)
  {
    set(MONITOR, monitor);
  }

  @StarBeanProperty(display = "Stop Inner Iterations", hint = "Stop inner iterations if set, otherwise stop outer iterations only.")
  public boolean isInnerIterationCriterion()
  {
    return getBoolean(INNER_ITERATION_CRITERION);
  }

  public void setInnerIterationCriterion(boolean b)
  {
    set(INNER_ITERATION_CRITERION, b);
  }
}
