/*
 * Adds an empty composite part to a part manager. The action is enabled only when lookupObjects
 * finds exactly one ManagesParts object. performAction creates the composite through that object's
 * part manager and, if a GeometryPartManagerNode is also found, selects the new part's node.
 */
package star.coremodule.actions;

import java.util.Collection;

import star.common.CompositePart;
import star.common.ManagesParts;
import star.common.ui.GeometryPartManagerNode;
import star.locale.annotation.StarAction;

@StarAction(display = "New Composite Part")
public class CreateCompositePartAction extends ActiveSimulationAction {
  
  public void setEnabled(boolean enabled) {
    if (!enabled) {
      super.setEnabled(enabled);
    } else {  
      Collection managers = lookupObjects(ManagesParts.class);      
      super.setEnabled(managers.size() == 1);
     }
  }

  public void performAction() {
    ManagesParts manager = lookupObject(ManagesParts.class);
    CompositePart part = manager.getPartManager().createCompositePart();
    
    GeometryPartManagerNode node = lookupObject(GeometryPartManagerNode.class);
    // The manager node is optional; without it the part is still created, just not selected.
    if(node != null)
      node.selectNodeFor(part);
  }
}
