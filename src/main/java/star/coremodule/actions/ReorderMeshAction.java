/*
 * Opens ReorderRegionsDialog for the selected regions. The action is enabled only when the
 * simulation's default FV representation exists and describes every selected region.
 */
package star.coremodule.actions;

import java.util.Collection;

import star.common.Region;
import star.common.Representation;
import star.common.RepresentationManager;
import star.coremodule.ui.BasicDialog;
import star.coremodule.ui.ReorderRegionsDialog;
import star.locale.annotation.StarAction;

/**
 * Action class to reorder the mesh of the selected regions.
 */
@StarAction(display="Reorder Mesh")
public class ReorderMeshAction extends DialogAction {
  
  protected BasicDialog createDialog() {
    return new ReorderRegionsDialog(lookupObjects(Region.class));
  }

   @Override
   public void setEnabled(boolean enabled) {
    // Disabling passes straight through without looking up the representation.
    if (!enabled) {
      super.setEnabled(enabled);
    } else {
      Collection<Region> regions = lookupObjects(Region.class);

      // calculate rep
      Representation rep = null;
      // With no simulation or no representation manager, rep stays null and the action is disabled
      // below.
      if (this.getSimulationProcessObject().getSimulation() != null) {
        RepresentationManager repManager = this.getSimulationProcessObject().getSimulation().getRepresentationManager();
        if (repManager != null) {
          rep = repManager.getDefaultFvRepresentation();
        }
      }

      // The labelled block lets the first region the representation does not describe leave both
      // the loop and the if at once. With a representation but no selected regions, the loop does
      // not run and enabled stays true.
      search:
      if (rep != null) { 
        for (Region region : regions) {
          if (!rep.describesRegion(region)) {
            enabled = false;
            break search;
          }
        }
      } else {
        enabled = false;
      }
      
      super.setEnabled(enabled);
    }
  }
  
  @Override
  protected String iconResource() {
    return "star/coremodule/actions/icons/ReorderMeshActionIcon.gif";
  }
}
