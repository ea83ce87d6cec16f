/*
 * A Boolean submenu for regions. It is enabled only when more than one region is selected and
 * MeshCommandEnabler allows commands on them. It lists the unite, intersect and subtract actions.
 */
package star.meshing.actions;

import java.util.Collection;

import org.openide.util.actions.SystemAction;

import star.common.MeshCommandEnabler;
import star.common.Region;
import star.coremodule.actions.SubMenuAction;
import star.locale.annotation.StarAction;

@StarAction(display = "Boolean")
public class BooleanOperateRegionsAction
   extends SubMenuAction
{
  @Override   
  public boolean useIcon()
  {
    return false;
  } 
  
  @Override
  public void setEnabled(boolean b)
  {
    // Disabling passes straight through. Enabling checks the selection: one selected region gives
    // size 1, so the menu stays disabled.
    if (!b)
    {
      super.setEnabled(b);
    }
    else
    {
      Collection c = lookupObjects(Region.class);
      super.setEnabled(c.size()>1 && MeshCommandEnabler.allowCommandsForRegions(c));
    }
  }

  public SystemAction[] getActions()
  {
    // A new array is built on each call, but every entry is the shared singleton for its action.
    SystemAction[] actions =
    {
      SystemAction.get(UniteRegionsAction.class),
      SystemAction.get(IntersectRegionsAction.class),
      SystemAction.get(SubtractRegionsAction.class)
    };

    return actions;
  }
}
