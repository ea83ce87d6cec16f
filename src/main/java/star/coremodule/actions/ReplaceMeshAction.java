/*
 * Opens ReplaceMeshDialog for one selected region. The action is enabled only when exactly one
 * region is selected, at least one FvRepresentation describes that region, and its topology is not
 * SHELL.
 */
package star.coremodule.actions;

import java.util.Collection;

import star.common.FvRepresentation;
import star.common.Region;
import star.common.Representation;
import star.common.RepresentationManager;
import star.common.Simulation;
import star.coremodule.ui.BasicDialog;
import star.coremodule.ui.ReplaceMeshDialog;
import star.locale.annotation.StarAction;

@StarAction(display="Replace Mesh...")
public class ReplaceMeshAction extends DialogAction {

   protected String iconResource() {
      return "star/coremodule/actions/icons/ReplaceMeshActionIcon.gif";
   }

   @Override
   public void setEnabled(boolean enabled) {
      if (enabled) {
         enabled = false;
         Collection<Region> c = lookupObjects(Region.class);
         if (c.size() == 1) {
            Simulation sim = getSimulationProcessObject().getSimulation();
            RepresentationManager repManager = sim.getRepresentationManager();
            // With exactly one region, the outer loop runs once. The inner break only stops the
            // representation search, and the SHELL check after it can still turn the action off.
            for (Region r : c) {
               for (Representation rep : repManager.getObjects()) {
                  if (rep.describesRegion(r) && rep instanceof FvRepresentation) {
                     enabled = true;
                     break;
                  }
               }
               if (r.getTopologyEnum() == Region.Topology.SHELL) {
                  enabled = false;
                  break;
               }
            }
         }
      }
      super.setEnabled(enabled);
   }

   @Override
   protected BasicDialog createDialog() {
      // lookupObject supplies the single region that setEnabled required.
      return new ReplaceMeshDialog(lookupObject(Region.class));
   }
}
