/*
 * Tag-removal variant of ModifyTagsAction. It limits the offered tags to the selected-tags filter,
 * removes the chosen tags from the chosen objects through the tag manager, and titles its dialog
 * with the action name.
 */
package star.coremodule.actions;

import java.util.Collection;

import star.base.neo.ClientServerObject;
import star.common.FilterModel;
import star.common.Tag;
import star.common.TagManager;
import star.locale.annotation.StarAction;

@StarAction(display="Remove")
public class RemoveExistingTagsAction extends ModifyTagsAction {

    @Override protected FilterModel getFilterModel() {
        return FilterModel.SelectedTagsFilterModel;
    }

    @Override protected void applyTags(TagManager manager, Collection<ClientServerObject> csos, Collection<Tag> tags) {
        manager.removeTags(csos, tags);
    }

    @Override protected String getDialogName() {
        return getName();
    }

}
