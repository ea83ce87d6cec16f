/*
 * Opens a panel for splitting one selected boundary by patch value. When run, the action reads the
 * boundary's patch ids from the surface mesh proxy. If fewer than two exist, it reports a user
 * error and stops. Otherwise, given a current scene that is not editing a part, a SwingWorker
 * installs the panel in create mode and then shows it. Enablement uses the same single,
 * non-interface boundary test as the interactive split.
 */
package star.meshing.actions;

import java.util.Collection;

import javax.swing.SwingWorker;

import star.base.neo.NeoErrorManager;
import star.base.neo.UserException;
import star.common.Boundary;
import star.common.InterfaceBoundary;
import star.common.MeshCommandEnabler;
import star.common.Simulation;
import star.common.ui.SplitBoundaryByPatchPanel;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.meshing.SurfaceRep;
import star.vis.Scene;

@StarAction(display="Split by Patch...")
public class SplitBoundaryByPatchAction extends SingleSurfaceRepAction {

  /**
   * The only %s is filled with the boundary's presentation name.
   */
  @StarField(value="The boundary '%s' consists of only one patch\nvalue and can not be split by patch value.")
  private static final String SINGLE_PATCH = Localizer.getField("SINGLE_PATCH");

  protected void performActionOnSurfaceRep(final SurfaceRep rep) {
    Simulation sim = getSimulationProcessObject().getSimulation();

    final Boundary boundary = lookupObject(Boundary.class);

    Collection<Integer> patches = sim.getSurfaceMeshProxy().getBoundaryPatches(boundary);

    // One patch, or none, leaves nothing to split: a boundary with patches {3} gives size 1, and
    // the message is shown instead.
    if(patches.size()<2) {
      String msg = String.format(SINGLE_PATCH, boundary.getPresentationName());
      UserException e = new UserException(msg);

      NeoErrorManager.getSingleton().notify(e);
      return;
    }

    final Scene scene = getCurrentScene();

    // setEnabled checks the same condition, but this guard returns silently if it no longer holds
    // when the action runs.
    if(scene == null || scene.isEditingPart()) {
      return;
    }

    final SplitBoundaryByPatchPanel panel = new SplitBoundaryByPatchPanel(boundary);

    // doInBackground sets the panel and create mode. done() runs after it on the event thread, so
    // the scene is bound and the panel shown only once that setup has finished.
    new SwingWorker<Object,Void>() {
      public Object doInBackground() {
        scene.setWidgetPanel(panel);
        scene.setWidgetPanelToCreateMode();
        return Boolean.TRUE;
      }

      public void done() {
        panel.setScene(scene);
        scene.showWidgetPanel();
      }
    }.execute();
  }

  public void setEnabled(boolean flag) {
    if (!flag) {
      super.setEnabled(flag);
    } else {
      Collection<Boundary> boundaries = lookupObjects(Boundary.class);

      super.setEnabled((boundaries.size() == 1) &&
          !(boundaries.iterator().next() instanceof InterfaceBoundary) &&
          (getCurrentScene() != null) &&
          !getCurrentScene().isEditingPart() &&
          MeshCommandEnabler.allowCommandsForBoundaries(boundaries));
    }
  }
}
