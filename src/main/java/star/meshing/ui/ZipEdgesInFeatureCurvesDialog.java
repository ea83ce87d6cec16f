/*
 * OK/Cancel dialog that zips edges within a collection of feature curves. Its panel is created
 * once, on the first createPanel call, and places a ZipEdgesOptionsPanel built from the simulation
 * of the first curve. On apply, a copy of the curves and either the user's tolerance or -1.0 are
 * passed to the simulation's single surface representation.
 */
package star.meshing.ui;

import java.util.Collection;
import java.util.Vector;

import star.common.FeatureCurve;
import star.common.Simulation;
import star.coremodule.ui.OkCancelSimulationDialog;
import star.coremodule.ui.SimpleSimulationPanel;
import star.coremodule.ui.SimulationPanel;
import star.locale.annotation.StarDialog;
import star.meshing.SurfaceRep;

@StarDialog(title = "Edge Zipping Options")
public class
ZipEdgesInFeatureCurvesDialog extends OkCancelSimulationDialog
{
  private Collection _featureCurves = null;
  private ZipEdgesPanel _zepanel = null;

  /**
   * The collection must be non-empty and hold FeatureCurve objects, since the panel calls
   * iterator().next() and casts the result.
   */
  public ZipEdgesInFeatureCurvesDialog(Collection featureCurves) {
    _featureCurves = featureCurves;
  }

  @Override
  protected SimulationPanel createPanel()
  {
    if ( _zepanel == null)
      _zepanel = new ZipEdgesPanel();
    return _zepanel;
  }


  private class ZipEdgesPanel extends SimpleSimulationPanel
  {
    private ZipEdgesOptionsPanel _optionsPanel;

    public ZipEdgesPanel(){
      Simulation sim = ((FeatureCurve)_featureCurves.iterator().next()).getSimulation();
      _optionsPanel = new ZipEdgesOptionsPanel(sim);
      this.add(_optionsPanel);
    }

    @Override
    public void onApply()
    {
      Simulation sim = ((FeatureCurve)_featureCurves.iterator().next()).getSimulation();
      SurfaceRep rep = sim.getRepresentationManager().getSingleSurfaceRep();

      double tol;
      if (_optionsPanel.getUseZipTolerance())
        // use the User specified value
        tol = _optionsPanel.getZipTolerance();
      else
        // let the repair routine figure out what tolerance to use
        tol = -1.0;

      // The curves are copied into a new Vector, and the tolerance is in SI units as returned by
      // getZipTolerance.
      rep.zipEdgesInFeatureCurves(new Vector(_featureCurves), tol);
    }

  }

}
