/*
 * Starts the remove-invalid-cells tool for the selected regions. Without a usable scene it opens a
 * standalone dialog; otherwise it embeds an editor panel in the selected scene. The action enables
 * itself only for regions the default finite-volume representation describes, that are not shells,
 * and that MeshCommandEnabler accepts.
 */
package star.coremodule.actions;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Collections;

import star.common.MeshCommandEnabler;
import star.common.Region;
import star.common.Representation;
import star.common.RepresentationManager;
import star.common.Simulation;
import star.common.ui.RemoveInvalidCellsDialog;
import star.common.ui.RemoveInvalidCellsEditorPanel;
import star.coremodule.SimulationProcessObject;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;
import star.vis.Scene;
import star.vis.SceneWidgetControl;
import star.vis.VisRegistry;

@StarAction(display = "Remove Invalid Cells...")
public class RemoveInvalidCellsAction extends ActiveSimulationAction {

  @StarField("Remove")
  public static final String REMOVE = Localizer.getField("REMOVE");

  /**
   * Intentionally empty, because actionPerformed is overridden and does all the work.
   */
  public void performAction() {
    // Null action
  }

  @Override
  public void actionPerformed(ActionEvent ev) {
    // These lookups run on the calling thread, and the deferred task only uses their results.
    Collection regions = lookupObjects(Region.class);
    final Scene s = VisRegistry.getDefault().getSelectedScene();
    final SimulationProcessObject simDataObj = getSimulationProcessObject();

    EdtUtils.invokeLater(new Runnable() {
      public void run() {
        // The dialog is used when there is no selected scene or the scene has no widget control.
        // Otherwise the panel is embedded in the scene.
        if ((s == null) || (s.getSceneWidgetControl() == null)) {
          // create and show a dialog
          RemoveInvalidCellsDialog dialog = new RemoveInvalidCellsDialog(regions);
          dialog.show(getSimulationProcessObject());
        }
        else {
          // Clears any part highlighting in the scene by passing an empty list, before the panel
          // is shown.
          s.highlightPart(Collections.emptyList());

          RemoveInvalidCellsEditorPanel panel = new RemoveInvalidCellsEditorPanel(simDataObj, regions);

          panel.setScene(s);

          SceneWidgetControl sceneWidgetControl = s.getSceneWidgetControl();
          // The scene's accept button is set to apply/close mode and labelled Remove before the
          // panel is installed. The remove button state is set only after the panel is showing.
          sceneWidgetControl.setModeToApplyClose();
          sceneWidgetControl.setAcceptText(REMOVE);
          s.setWidgetPanel(panel);
          s.showWidgetPanel();
          panel.setRemoveButtonState();
        }
      }
    });
  }

  /**
   * An enable request is recomputed from scratch. It needs a simulation, a representation manager
   * and a default FV representation. Every selected region must be described by that
   * representation and must not be a SHELL, and MeshCommandEnabler must allow the regions.
   * Example: one volume region plus one shell region gives disabled. With no regions selected, the
   * loop passes and the result depends only on MeshCommandEnabler.
   */
  public void setEnabled(boolean enabled) {
    if (enabled) {
      enabled = false;
      if (getSimulationProcessObject() != null) {
        Simulation sim = getSimulationProcessObject().getSimulation();
        RepresentationManager repManager = (sim != null) ? sim.getRepresentationManager() : null;
        if (repManager != null) {
          Representation fvrep = repManager.getDefaultFvRepresentation();
          if (fvrep != null) {
            // need to deactivate if any non-fv-mapped or shell region is in the context
            enabled = true;
            for (Region r : lookupObjects(Region.class)) {
              if (!fvrep.describesRegion(r)) {
                enabled = false;
                break;
              }
              if (r.getTopologyEnum() == Region.Topology.SHELL) {
                enabled = false;
                break;
              }
            }
            enabled = enabled && MeshCommandEnabler.allowCommandsForRegions(lookupObjects(Region.class));
          }
        }
      }
    }
    // A request to disable reaches this line unchanged and is passed through as is.
    super.setEnabled(enabled);
  }
}
