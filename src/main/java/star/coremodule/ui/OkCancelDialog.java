/*
 * Dialog base for simulation process objects: cancel does nothing and OK is the initially selected
 * option.
 */
package star.coremodule.ui;

import star.coremodule.SimulationProcessObject;

public abstract class OkCancelDialog extends AbstractOkCancelDialog<SimulationProcessObject>
{
  /** Empty function */
  @Override
  protected void onCancel () {}

  @Override
  protected Object getInitialOption ()
  {
    return LBL_OK;
  }
}
