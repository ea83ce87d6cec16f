/*
 * Passes the selected feature curves to the surface representation's non-contiguous split. The
 * action is enabled whenever at least one feature curve is selected. When run, the selection is
 * copied and handed to a locked operation. That operation finds the simulation's single surface
 * representation and calls it with the curves.
 */
package star.meshing.actions;

import java.util.Collection;
import java.util.Vector;

import star.common.FeatureCurve;
import star.common.Simulation;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;
import star.meshing.SurfaceRep;

@StarAction(display = "Split &Non-Contiguous")
public class SplitNonContiguousFeatureCurvesAction extends SingleSurfaceRepAction {

  public void setEnabled(boolean flag) {
    if (!flag) {
      super.setEnabled(flag);
    } else {
      Collection curves = lookupObjects(FeatureCurve.class);
      super.setEnabled(curves.size() > 0);
    }
  }

  protected void performActionOnSurfaceRep(SurfaceRep rep) {
    Collection curves = lookupObjects(FeatureCurve.class);
    new ApplyOperation(getSimulationProcessObject(), curves).execute();
  }

  @StarOperation(title = "Splitting feature curves")
  private class ApplyOperation extends SimulationLockOperation {

    private Vector curves = null;

    public ApplyOperation(SimulationProcessObject sim, Collection c) {
      super(sim);
      // Copying at construction keeps later selection changes from affecting what the operation
      // splits.
      this.curves = new Vector(c);
    }

    protected void performAction() {
      // The representation is reached through the first curve's simulation, not the rep argument.
      // This relies on at least one curve, matching the size > 0 check in setEnabled.
      FeatureCurve curve = (FeatureCurve) curves.get(0);
      Simulation sim = curve.getSimulation();
      SurfaceRep rep = sim.getRepresentationManager()
        .getSingleSurfaceRep();
      rep.splitNonContiguousFeatureCurves(curves);
    }

  }

}
