/*
 * Offers the four region transform actions as a submenu without an icon, enabled only when every
 * selected region is described by some representation in the simulation's representation manager.
 */
package star.coremodule.actions;

import java.util.Collection;

import org.openide.util.actions.SystemAction;

import star.common.Region;
import star.common.RepresentationManager;
import star.locale.annotation.StarAction;

/**
 * A <code>StarAction</code> which provides a context menu entry under which various geometry manipulation
 * operations can be accessed.
 * 
 */
@StarAction(display = "Transform")
public class TransformRegionAction extends SubMenuAction
{

  @Override
  public boolean useIcon()
  {
    return false;
  }
  
  /**
   * One region without a describing representation disables the whole submenu, and the loop stops
   * at the first such region. An empty selection leaves ret true, so the action stays enabled.
   */
  @Override
  public void setEnabled(boolean v)
  {
    if (v) {
      Collection<Region> c = lookupObjects(Region.class);
      boolean ret = true;
      RepresentationManager repManager = getSimulationProcessObject().getSimulation().getRepresentationManager();
      for (Region r : c) {
        if (!repManager.hasRepresentationDescribing(r)) {
          ret = false;
          break;
        }
      }
      super.setEnabled(ret);
    }
    else
      super.setEnabled(v);
  }

  @Override
  public SystemAction[] getActions()
  {
    return new SystemAction[] { 
                                SystemAction.get(ScaleRegionsAction.class), 
                                SystemAction.get(TranslateRegionsAction.class), 
                                SystemAction.get(RotateRegionsAction.class),
                                SystemAction.get(ReflectRegionsAction.class)
                              };
  }

}
