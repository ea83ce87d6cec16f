/*
 * Opens the translate dialog on every selected coordinate system. A disable request passes
 * straight through. An enable request succeeds only for a non-empty selection that contains no
 * LabCoordinateSystem.
 */
package star.common.actions;

import java.util.Collection;

import star.common.CoordinateSystem;
import star.common.LabCoordinateSystem;
import star.coremodule.actions.DialogAction;
import star.coremodule.ui.BasicDialog;
import star.coremodule.ui.TranslateCoordinateSystemDialog;
import star.locale.annotation.StarAction;

/**
 * Translate selected Coordinate Systems. 
 */
@StarAction(display="Translate...")
public class CoordinateSystemTranslateAction extends DialogAction 
{

  protected BasicDialog createDialog() 
  {
    return new TranslateCoordinateSystemDialog(
      lookupObjects(CoordinateSystem.class));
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
        // One lab system anywhere in the selection leaves the OR-ed flag true and disables the
        // action.
        labFlag = LabCoordinateSystem.class.isInstance(cSystem) || labFlag;
      }
      super.setEnabled(   !labFlag
                       && !lookupSystems.isEmpty());
    }
  }

}
