/*
 * Menu action for tagging the selection. It pairs SetNewTagAction, for a new tag, with
 * SetExistingTagsAction, for existing tags. Its own performAction is empty, so the work happens in
 * whichever of those two actions is chosen.
 */
package star.coremodule.actions;

import org.openide.util.actions.SystemAction;

import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;

@StarAction(display = "Set")
public class SetTagsAction extends ObjectAssignmentMenuAction
{
  @StarField(value = "Set New Tag...")
  public final String SET_NEW_TAG = Localizer.getField("SET_NEW_TAG");

  @Override
  protected String getTitle()
  {
    return SET_NEW_TAG;
  }

  @Override
  public void performAction()
  {
  }

  protected AssignExistingObjectsAction getExistingAction()
  {
    return SystemAction.get(SetExistingTagsAction.class);
  }

  @Override
  protected ActiveRootAction getNewAction()
  {
    return SystemAction.get(SetNewTagAction.class);
  }

  /**
   * Enablement follows the existing-tags action exactly, even when the new-tag entry could be used
   * on its own.
   */
  @Override
  public boolean isEnabled()
  {
    return getExistingAction().isEnabled();
  }
}
