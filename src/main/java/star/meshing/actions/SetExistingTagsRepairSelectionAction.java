/*
 * Applies existing tags to the current selection supplied by ApplyTagToRepairSelectionAction and
 * reports them as a tag set. It allows in-place editing only for selections below a size limit. It
 * is enabled only while the root object's tag manager holds at least one tag.
 */
package star.meshing.actions;

import java.util.Collection;

import org.openide.util.actions.SystemAction;

import star.base.neo.ClientServerObject;
import star.coremodule.actions.SetExistingTagsAction;
import star.locale.annotation.StarAction;

@StarAction(display="Existing...")
public class SetExistingTagsRepairSelectionAction extends SetExistingTagsAction {
    @Override
    protected boolean allowInPlaceEditing() {
        // For example, 49,999 selected entities allow in-place editing, while 50,000 or more do
        // not.
        final int numSelected = SystemAction.get(ApplyTagToRepairSelectionAction.class).getNumSelectedEntities();

        // In-place editing only for moderately sized selections
        return numSelected<50000;
    }

    @Override
    protected Collection<? extends ClientServerObject> getObjects() {
        Collection<? extends ClientServerObject> taggables = SystemAction.get(ApplyTagToRepairSelectionAction.class).getObjects();
        return taggables;
    }

    @Override
    public boolean isEnabled() {
        // The descriptor is cleared before the check, and enablement then depends only on whether
        // any tag exists.
        setDescriptor(null);
        return !getRootProcessObject().getRootObject().getTagManager().isEmpty();
    }

    @Override
    protected void notifySelectionApplied(Collection<? extends ClientServerObject> objects, Collection<? extends ClientServerObject> selectionObjects) {
        // The arguments are passed swapped: selectionObjects goes first and the tagged objects
        // second.
        SystemAction.get(ApplyTagToRepairSelectionAction.class).printTagsSet(selectionObjects, objects);
    }
}
