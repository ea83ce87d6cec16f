/*
 * Removes repair tags from the current selection by reusing the shared
 * AddTagToRepairSelectionAction and ApplyTagToRepairSelectionAction instances. getObjects takes
 * its targets from the add-tag action. After removal, the apply-tag action reports which tags were
 * removed.
 */
package star.meshing.actions;

import java.util.Collection;

import org.openide.util.actions.SystemAction;

import star.base.neo.ClientServerObject;
import star.coremodule.actions.RemoveExistingTagsAction;
import star.locale.annotation.StarAction;

/**
 * This action provides a mechanism for the removal of mesh repair tags from the currently selected
 * <code>SelectionObject</code> or <code>SelectionPart</code>
 * 
 */
@StarAction(display = "Remove")
public class RemoveExistingTagsRepairSelectionAction extends RemoveExistingTagsAction
{
  protected Collection<? extends ClientServerObject> getObjects() {
    // SystemAction.get returns the registered instance, so the object list comes from that
    // instance's state rather than from a new action.
    AddTagToRepairSelectionAction a = AddTagToRepairSelectionAction.class.cast(SystemAction
                                      .get(AddTagToRepairSelectionAction.class));
    return a.getObjects();
  }

  protected void notifySelectionApplied(Collection<? extends ClientServerObject> objects, Collection<? extends ClientServerObject> selectionObjects) {
    ApplyTagToRepairSelectionAction a = ApplyTagToRepairSelectionAction.class.cast(SystemAction
        .get(ApplyTagToRepairSelectionAction.class));
    // printTagsRemoved receives selectionObjects first and objects second.
    a.printTagsRemoved(selectionObjects, objects);
  }
}
