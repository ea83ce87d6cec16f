/*
 * Menu entry that groups the add-existing-tags and add-new-tag actions under the localized title
 * "Add New Tag...".
 */
package star.coremodule.actions;

import org.openide.util.actions.SystemAction;

import star.annotation.Internal;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;

@Internal
@StarAction(display = "Add")
public class AddTagsAction extends ObjectAssignmentMenuAction {
    @StarField("Add New Tag...")
    public final String ADD_NEW_TAG = Localizer.getField("ADD_NEW_TAG");

    @Override
    protected String getTitle() {
        return ADD_NEW_TAG;
    }

    @Override
    protected AssignExistingObjectsAction getExistingAction() {
        return SystemAction.get(AddExistingTagsAction.class);
    }

    @Override
    protected ActiveRootAction getNewAction() {
        return SystemAction.get(AddNewTagAction.class);
    }

    @Override
    public void performAction() {

    }
}
