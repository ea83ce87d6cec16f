/*
 * Menu action that assigns the selected geometry parts to a region. It offers
 * SetNewPartRegionAction for a new region and SetExistingPartRegionAction for an existing one. Its
 * own performAction is empty, so the work happens in whichever of those two actions is chosen.
 */
package star.coremodule.actions;

import org.openide.util.actions.SystemAction;

import star.common.GeometryPart;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;

@StarAction(display="Set Region")
public class SetPartRegionAction extends ObjectAssignmentMenuAction
{
  @StarField(value = "Set New Region...")
  private final String SET_NEW_REGION = Localizer.getField("SET_NEW_REGION");

  @Override
  public void performAction()
  {
  };

  /**
   * Disabling always goes through; enabling needs at least one selected GeometryPart, the same
   * rule SetNewPartRegionAction uses.
   */
  @Override
  public void setEnabled(boolean enabled)
  {
    if (!enabled)
      super.setEnabled(enabled);
    else
      super.setEnabled(!lookupObjects(GeometryPart.class).isEmpty());
  }

  @Override
  protected String getTitle()
  {
    return SET_NEW_REGION;
  }

  @Override
  protected ActiveRootAction getNewAction()
  {
    return SystemAction.get(SetNewPartRegionAction.class);
  }

  @Override
  protected AssignExistingObjectsAction getExistingAction()
  {
    return SystemAction.get(SetExistingPartRegionAction.class);
  }
}
