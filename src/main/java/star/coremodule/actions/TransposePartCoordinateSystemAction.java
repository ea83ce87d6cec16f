package star.coremodule.actions;

import java.util.Collection;

import star.common.GeometryPart;
import star.coremodule.ui.BasicDialog;
import star.coremodule.ui.TransposePartCoordinateSystemDialog;
import star.locale.annotation.StarAction;

/**
 * An <code>StarAction</code> causes instances to construct a dialog box which allows the user to select Parts for
 * coordinate system transform.
 * 
 */
@StarAction(display = "Coordinate Transform...")
public class TransposePartCoordinateSystemAction extends DialogAction
{

  @Override
  public boolean isEnabled()
  {
    Collection<GeometryPart> parts = lookupObjects(GeometryPart.class);
    // Requires at least one selected part. With only one coordinate system in the simulation, the
    // action stays disabled.
    if (parts.size() > 0) {
      return getSimulationProcessObject().getSimulation().getCoordinateSystemManager().getAllObjects().size() > 1;
    }
    else
      return false;
  }

  @Override
  protected BasicDialog createDialog()
  {
    Collection<GeometryPart> parts = lookupObjects(GeometryPart.class);
    return new TransposePartCoordinateSystemDialog(parts);
  }
}
