/*
 * Opens the duplicate-to dialog for the selected coordinate systems. Unlike the rotate, translate
 * and transform actions, enabling needs only a non-empty selection, so the lab system may be among
 * those passed to the dialog.
 */
package star.common.actions;

import java.util.Collection;

import star.common.CoordinateSystem;
import star.coremodule.actions.DialogAction;
import star.coremodule.ui.BasicDialog;
import star.coremodule.ui.DuplicateCoordinateSystemToDialog;
import star.locale.annotation.StarAction;

/**
 * Open the Duplicate System To Dialog for selected Coordinate Systems. 
 */
@StarAction(display="Duplicate System to...")
public class CoordinateSystemDuplicateSystemToAction extends DialogAction 
{

  protected BasicDialog createDialog() 
  {
    return new DuplicateCoordinateSystemToDialog(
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
      super.setEnabled(!lookupSystems.isEmpty());
    }
  }

}
