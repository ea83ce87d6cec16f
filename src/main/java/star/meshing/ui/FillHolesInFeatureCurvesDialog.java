/*
 * Fills holes bounded by a set of feature curves through a modal options dialog. The dialog keeps
 * the curves, createPanel supplies a panel holding the options, and that panel's onApply asks the
 * simulation's single surface representation to fill the holes and, if a boundary comes back,
 * shows it in a new part displayer of the selected scene.
 */
package star.meshing.ui;

import java.util.Collection;
import java.util.Vector;

import star.common.Boundary;
import star.common.FeatureCurve;
import star.common.Simulation;
import star.coremodule.ui.OkCancelSimulationDialog;
import star.coremodule.ui.SimpleSimulationPanel;
import star.coremodule.ui.SimulationPanel;
import star.locale.Localizer;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarField;
import star.meshing.SurfaceRep;
import star.vis.PartDisplayer;
import star.vis.Scene;

@StarDialog(title = "Hole Filling Options")
public class FillHolesInFeatureCurvesDialog extends OkCancelSimulationDialog
{
  /**
   * Untyped collection; onApply casts its first element to FeatureCurve, so it must be non-empty
   * and hold FeatureCurve objects.
   */
  private Collection _featureCurves = null;

  public FillHolesInFeatureCurvesDialog(Collection featureCurves)
  {
    _featureCurves = featureCurves;
  }

  @Override
  protected SimulationPanel createPanel()
  {
    return new FillHolesPanel();
  }

  @StarField("Filled Holes")
  private final static String DISPLAYER_NAME = Localizer.getField("DISPLAYER_NAME");

  private class FillHolesPanel extends SimpleSimulationPanel
  {
    private FillHolesOptionsPanel _optionsPanel;

    public FillHolesPanel()
    {
      _optionsPanel = new FillHolesOptionsPanel(false);
      add(_optionsPanel);
    }

    @Override
    public void onApply()
    {
      // grab first feature curve in our list
      Simulation sim = ((FeatureCurve)_featureCurves.iterator().next()).getSimulation();
      SurfaceRep rep = sim.getRepresentationManager().getSingleSurfaceRep();
      Boundary newBoundary = rep.fillHolesInFeatureCurves(new Vector<>(_featureCurves), _optionsPanel.getFillTogether());

      // A null result adds no displayer; without a selected scene, the new boundary exists but is
      // not shown.
      if(newBoundary != null){
        Scene currentScene = sim.getSceneManager().getSelectedScene();
        if(currentScene != null){
          PartDisplayer displayer = currentScene.getDisplayerManager().createPartDisplayer(DISPLAYER_NAME, -1, PartDisplayer.SURFACE);
          displayer.getParts().addPart(newBoundary);
        }
      }
    }
  }
}
