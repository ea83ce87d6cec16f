/*
 * Builds the "Transform System" submenu, which holds the coordinate-transform, translate and
 * rotate actions. Its enabling rule matches those three: enable requests succeed only for a
 * non-empty selection containing no LabCoordinateSystem.
 */
package star.common.actions;

import java.util.Collection;

import org.openide.util.actions.SystemAction;

import star.common.CoordinateSystem;
import star.common.LabCoordinateSystem;
import star.coremodule.actions.SubMenuAction;
import star.locale.annotation.StarAction;

/**
 * Sub menu for transforming Coordinate Systems. 
 */
@StarAction(display="Transform System")
public class CoordinateSystemTransformAction extends SubMenuAction 
{

  public boolean useIcon()
  {
    return false;
  }

  public void setEnabled(boolean enabled)
  {
    if (!enabled)
    {
      super.setEnabled(enabled);
    }
    else
    {
      Collection<CoordinateSystem> lookupSystems = lookupObjects(CoordinateSystem.class);
      boolean labFlag = false;
      for (CoordinateSystem cSystem: lookupSystems)
      {
        // For example, selecting two user systems and the lab system leaves labFlag true after the
        // loop, and the submenu is disabled.
        labFlag = LabCoordinateSystem.class.isInstance(cSystem) || labFlag;
      }
      super.setEnabled(   !labFlag
                       && !lookupSystems.isEmpty());
    }
  }
  
  public SystemAction[] getActions()
  {
    return new SystemAction[]{  
      SystemAction.get(CoordinateSystemCoordinateTransformAction.class),
      SystemAction.get(CoordinateSystemTranslateAction.class),
      SystemAction.get(CoordinateSystemRotateAction.class)
    };
  }
}
