/*
 * Opens a dialog that splits the selected boundaries by angle. The action is enabled only when
 * five conditions hold. A simulation with a representation manager is present, and at least one
 * boundary is selected. No selected boundary is an interface boundary, and each boundary's region
 * is described by some representation. Finally, MeshCommandEnabler must allow commands for the
 * set.
 */
package star.coremodule.actions;

import java.util.Collection;
import java.util.Iterator;

import star.common.Boundary;
import star.common.InterfaceBoundary;
import star.common.MeshCommandEnabler;
import star.common.RepresentationManager;
import star.common.Simulation;
import star.common.ui.SplitBoundariesByAngleDialog;
import star.coremodule.SimulationProcessObject;
import star.coremodule.ui.BasicDialog;
import star.locale.annotation.StarAction;

@StarAction(display = "Split by &Angle...")
public class SplitBoundariesByAngleAction extends DialogAction
{
  public SplitBoundariesByAngleAction()
  {
  }

  protected BasicDialog createDialog()
  {
    // The dialog receives the boundaries selected at the moment it is created.
    return new SplitBoundariesByAngleDialog(getSimulationProcessObject(), lookupObjects(Boundary.class));
  }

  @Override
  public void setEnabled(boolean enabled)
  {
    if (!enabled) {
      super.setEnabled(enabled);
    }else {
      SimulationProcessObject spo = getSimulationProcessObject();
      RepresentationManager repManager = null;
      if (spo != null) {
        Simulation sim = spo.getSimulation();
        if (sim != null) {
          repManager = sim.getRepresentationManager();
        }
      }
      // Without a simulation or a representation manager there is nothing to check against, so the
      // action is disabled.
      if (repManager == null) {
        super.setEnabled(false);
        return;
      }
      Collection boundaries = lookupObjects(Boundary.class);
      Iterator it = boundaries.iterator();
      // A single failing boundary disables the whole action. For example, with two boundaries
      // where only the second's region lacks a representation, the loop returns false on the
      // second.
      while (it.hasNext()) {
        Boundary b = (Boundary) it.next();
        if ((b instanceof InterfaceBoundary)) {
          super.setEnabled(false);
          return;
        }
        if (!repManager.hasRepresentationDescribing(b.getRegion())) {
          super.setEnabled(false);
          return;
        }
      }

      // An empty selection passes the loop unchanged, so the size test is what disables the action
      // in that case.
      super.setEnabled((boundaries.size() > 0) && (MeshCommandEnabler.allowCommandsForBoundaries(boundaries)));
    }
  }
  
  @Override
  protected String iconResource() 
  {
    return "star/coremodule/actions/icons/SplitBoundariesByAngleActionIcon.gif";
  }
}
