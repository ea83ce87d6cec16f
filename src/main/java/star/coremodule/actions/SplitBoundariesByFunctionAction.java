/*
 * Opens a dialog that splits the selected boundaries by a function. Unlike the angle variant,
 * enabling requires the default FV representation itself to describe each boundary's region. The
 * loop here does not reject an empty selection.
 */
package star.coremodule.actions;

import star.common.Boundary;
import star.common.InterfaceBoundary;
import star.common.MeshCommandEnabler;
import star.common.Representation;
import star.common.RepresentationManager;
import star.common.Simulation;
import star.common.ui.SplitBoundariesByFunctionDialog;
import star.coremodule.ui.BasicDialog;
import star.locale.annotation.StarAction;

@StarAction(display = "&Split by Function...")
public class SplitBoundariesByFunctionAction extends DialogAction
{
  public SplitBoundariesByFunctionAction()
  {
  }

  protected BasicDialog createDialog()
  {
    return new SplitBoundariesByFunctionDialog(getSimulationProcessObject(), lookupObjects(Boundary.class));
  }

  @Override
  public void setEnabled(boolean enabled)
  {
    // The state starts at false and becomes true only if every check passes; a request to disable
    // skips the checks entirely.
    if (enabled) {
      enabled = false;

      if (getSimulationProcessObject() != null) {
        Simulation sim = getSimulationProcessObject().getSimulation();
        RepresentationManager repManager = sim != null ? sim.getRepresentationManager() : null;

        if (repManager != null) {
          Representation fvrep = repManager.getDefaultFvRepresentation();

          if (fvrep != null) {
            enabled = true;

            for (Boundary b : lookupObjects(Boundary.class)) {
              // The first interface boundary, or the first boundary whose region the FV
              // representation does not describe, disables the action.
              if ((b instanceof InterfaceBoundary) || !fvrep.describesRegion(b.getRegion())) {
                enabled = false;
                break;
              }
            }

            // The selection is looked up again for the mesh-command check.
            enabled = enabled
                && MeshCommandEnabler.allowCommandsForBoundaries(lookupObjects(Boundary.class));
          }
        }
      }
    }

    super.setEnabled(enabled);
  }
  
  @Override
  protected String iconResource() 
  {
    return "star/coremodule/actions/icons/SplitBoundariesByFunctionActionIcon.gif";
  }
}
