/*
 * Base for actions that work only on a simulation root. It narrows the root process object to a
 * SimulationProcessObject and adds that type check to the enablement test.
 */
package star.coremodule.actions;

import org.openide.util.Lookup;

import star.coremodule.RootProcessObject;
import star.coremodule.SimulationProcessObject;

public abstract class SimulationAction extends RootAction
{
  public SimulationAction()
  {
  }

  protected SimulationAction(Lookup context)
  {
    super(context);
  }

  /**
   * Returns null when there is no root or when the root is some other kind of process object, so
   * callers must handle null.
   */
  public SimulationProcessObject getSimulationProcessObject()
  {
    RootProcessObject rpo = getRootProcessObject();
    if (rpo != null && rpo instanceof SimulationProcessObject) {
      return (SimulationProcessObject) rpo;
    }
    return null;
  }

  protected boolean shouldEnable(RootProcessObject rpo)
  {
    return super.shouldEnable(rpo) && rpo instanceof SimulationProcessObject;
  }
}
