/*
 * Creates a new Mdx project for the current simulation inside a simulation lock operation built
 * from the process object. The action is enabled only when the simulation has a non-empty session
 * path.
 */
package star.coremodule.actions;

import org.openide.util.HelpCtx;

import star.common.Simulation;
import star.coremodule.SimulationProcessObject;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;

@StarAction(display="&Create ${Branding.MDX_DESIGN_MANAGER} Project",
        hint="Create a new ${Branding.MDX_DESIGN_MANAGER} Project for this Simulation")
public class OpenInNewMdxProjectAction extends ActiveSimulationAction {
   @Override
  public void setEnabled(boolean v) {
    // Disabling always passes straight through. Enabling is replaced by a check on the session
    // path, and with no process object the action ends up disabled, because !v is false in that
    // branch.
    if (!v) {
      super.setEnabled(v);
    } else {
      SimulationProcessObject spo = getSimulationProcessObject();
      if (spo != null) {
        Simulation sim = spo.getSimulation();
        super.setEnabled(!sim.getSessionPath().isEmpty());
      } else {
        super.setEnabled(!v);
      }
    }
  }

  @Override
  public void performAction() {
    SimulationProcessObject spo = getSimulationProcessObject();
    if (spo != null) {
      Simulation sim = spo.getSimulation();
      // The simulation is captured here and passed to the operation, which calls
      // createNewMdxProject only if it is not null.
      MdxCreateOperation op = new MdxCreateOperation(spo, sim);
      op.execute();
    }
  }

  @StarOperation(title="Creating a new ${Branding.MDX_DESIGN_MANAGER} Project for this Simulation...")
  private class MdxCreateOperation extends SimulationLockOperation {
    private Simulation sim;

    public MdxCreateOperation(SimulationProcessObject spo, Simulation refSim) {
      super(spo);
      sim = refSim;
    }
    @Override
    protected void performAction() {
      if (sim != null) {
        sim.createNewMdxProject();
      }
    }
  };

  @Override
  protected boolean asynchronous() {
    return false;
  }


  @Override
  public HelpCtx getHelpCtx() {
    return new HelpCtx(OpenInNewMdxProjectAction.class);
  }


  protected String iconResource() {
    return "star/starcad2/ui/icons/document.png";
  }

}
