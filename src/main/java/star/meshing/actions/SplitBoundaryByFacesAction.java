/*
 * Starts an interactive split of one selected boundary. The action is enabled only for a single
 * non-interface boundary, with a current scene that is not editing a part and with boundary
 * commands allowed. It then runs a locked operation that starts a surface mesh widget on the
 * surface representation, points it at the boundary and installs a split panel in the scene. The
 * panel is shown later on the event thread.
 */
package star.meshing.actions;

import java.util.Collection;

import star.common.Boundary;
import star.common.InterfaceBoundary;
import star.common.MeshCommandEnabler;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;
import star.meshing.SurfaceMeshWidget;
import star.meshing.SurfaceRep;
import star.meshing.ui.SplitBoundaryByFacesPanel;
import star.vis.EdtUtils;
import star.vis.Scene;

@StarAction(display="Split Interactively...")
public class SplitBoundaryByFacesAction extends SingleSurfaceRepAction {

  protected void performActionOnSurfaceRep(final SurfaceRep sr) {
    Boundary b = lookupObject(Boundary.class);
    new StartSplittingOperation(sr, b, getSimulationProcessObject())
        .execute();
  }

  public void setEnabled(boolean flag) {
    if (!flag) {
      super.setEnabled(flag);
    } else {
      Collection boundaries = lookupObjects(Boundary.class);

      // The && chain short-circuits in order, so iterator().next() runs only when exactly one
      // boundary is selected, and isEditingPart() runs only once a scene is known to exist.
      super.setEnabled((boundaries.size() == 1) &&
          !(boundaries.iterator().next() instanceof InterfaceBoundary) &&
          (getCurrentScene() != null) &&
          !getCurrentScene().isEditingPart() &&
          MeshCommandEnabler.allowCommandsForBoundaries(boundaries));
    }
  }

  @StarOperation(title = "Split Surface")
  private class StartSplittingOperation extends SimulationLockOperation {
    private SurfaceRep _rep = null;
    private Boundary _boundary = null;

    public StartSplittingOperation(final SurfaceRep rep, final Boundary boundary, final SimulationProcessObject simDataObj) {
      super(simDataObj);
      this._rep = rep;
      this._boundary = boundary;
    }

    protected void performAction() {
      final Scene scene = getCurrentScene();
      // The widget is created and given its active boundary before the panel is built, because the
      // panel constructor takes both.
      final SurfaceMeshWidget widget = _rep.startSurfaceMeshWidget(scene);
      widget.setActiveBoundary(_boundary);

      final SplitBoundaryByFacesPanel panel = new SplitBoundaryByFacesPanel(_rep, widget, _boundary);
      panel.update(getSimulationProcessObject());
      scene.setWidgetPanel(panel);
      panel.setScene(scene);

      // Showing is queued through EdtUtils.invokeLater, so the panel appears only after update,
      // setWidgetPanel and setScene have all been applied.
      EdtUtils.invokeLater(new Runnable() {
        public void run() {
          scene.showWidgetPanel();
        }
      });
    }
  }
}
