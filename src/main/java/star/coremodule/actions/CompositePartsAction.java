/*
 * Groups several geometry parts into one composite part. setEnabled allows the action to be
 * enabled only when lookupObjects yields more than one GeometryPart and none reports inUse().
 * performAction gathers the same parts into a Vector and picks one manager for them. That manager
 * is the common manager when every part shares it, or the simulation's SimulationPartManager
 * otherwise. It then asks that manager to composite the whole Vector.
 */
package star.coremodule.actions;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.common.GeometryPart;
import star.common.GeometryPartManager;
import star.common.Simulation;
import star.common.SimulationPartManager;
import star.locale.annotation.StarAction;

/**
 * Composite selected objects action
 */
@StarAction(display = "&Composite")
public class CompositePartsAction extends ActiveSimulationAction {
  
  protected String iconResource() {
    return "star/coremodule/actions/icons/CompositeRegionsActionIcon.gif";
  }

  public void setEnabled(boolean enabled) {
    if (enabled) {      
      Collection objects = lookupObjects(GeometryPart.class);
      
      // A single in-use part is enough to block enabling, so the loop stops at the first one
      // found.
      boolean inUse = false;
      Iterator iter = objects.iterator();
      while(iter.hasNext()) {
        ClientServerObject gp = (ClientServerObject)iter.next();
        if(gp.inUse()) {
          inUse = true;
          break;
        }
      }

      // Example: two parts, neither in use, enables the action; one part, or three parts with one
      // in use, leaves it disabled.
      super.setEnabled(objects.size() > 1 && !inUse);
    } else {      
      super.setEnabled(enabled);
    }
  }  
  
  @Override
  public void performAction() {      
    GeometryPartManager manager = null;
    boolean hasSameParent = true;
    
    Collection objects = lookupObjects(GeometryPart.class);
    Vector<GeometryPart> parts = new Vector<GeometryPart>();
    
    Iterator it = objects.iterator();
    while(it.hasNext()) {
      GeometryPart part = (GeometryPart)it.next();
      parts.add(part);
      
      // Managers are compared by reference. The first part fixes the manager, and any later part
      // with a different manager clears hasSameParent. At least one part is needed for manager to
      // be non-null, which the enabling rule of more than one part provides.
      if(manager == null)
        manager = part.getManager();
      else if(part.getManager() != manager)
        hasSameParent = false;
    }
    
    // if the parts have different managers we will place the composite part in the simulation part manager
    if(!hasSameParent) {
      // Mixed managers fall back to the simulation-level part manager instead of choosing one
      // part's manager.
      Simulation sim = getSimulationProcessObject().getSimulation();
      manager = sim.get(SimulationPartManager.class);
    }
            
    manager.compositeParts(parts);
  }
}
