/*
 * Applies existing tags to the repair objects from ApplyTagToRepairObjectAction and reports them
 * as a tag set through that same action instance.
 */
package star.meshing.actions;

import java.util.Collection;

import org.openide.util.actions.SystemAction;

import star.base.neo.ClientServerObject;
import star.coremodule.actions.SetExistingTagsAction;
import star.locale.annotation.StarAction;

@StarAction(display="Existing...")
public class RepairSetExistingTagsAction extends SetExistingTagsAction {
    @Override
    protected Collection<? extends ClientServerObject> getObjects() {
        return SystemAction.get(ApplyTagToRepairObjectAction.class).getObjects();
    }

    @Override
    protected void notifySelectionApplied(Collection<? extends ClientServerObject> objects, Collection<? extends ClientServerObject> selectionObjects) {
        // The arguments are passed swapped: selectionObjects goes first and the tagged objects
        // second.
        SystemAction.get(ApplyTagToRepairObjectAction.class).printTagsSet(selectionObjects, objects);
    }
}
