/*
 * The "Existing..." entry for tagging the repair selection. It takes its object list from the
 * shared AddTagToRepairSelectionAction instance and reports applied tags through the
 * ApplyTagToRepairSelectionAction instance.
 */
package star.meshing.actions;

import java.util.Collection;

import org.openide.util.actions.SystemAction;

import star.base.neo.ClientServerObject;
import star.coremodule.actions.AddExistingTagsAction;
import star.locale.annotation.StarAction;

/**
 * Shows the Tag Selection Dialog
 */
@StarAction(display = "Existing...")
public class AddExistingTagsRepairSelectionAction
       extends AddExistingTagsAction {

  /**
   * Returns list of objects that the enclosing action uses
   */
  @Override
  protected Collection<? extends ClientServerObject> getObjects() {
    return SystemAction.get(AddTagToRepairSelectionAction.class).getObjects();
  }

  @Override
  protected void notifySelectionApplied(Collection<? extends ClientServerObject> objects, Collection<? extends ClientServerObject> selectionObjects) {
     // selectionObjects is passed as the first argument, the tags parameter of printTagsAdded, and
     // objects as the second, the tagged objects.
     SystemAction.get(ApplyTagToRepairSelectionAction.class)
       .printTagsAdded(selectionObjects, objects);
  }  

}
