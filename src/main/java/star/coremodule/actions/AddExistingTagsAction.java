/*
 * Tag-adding variant of ModifyTagsAction: it uses the add-tags filter, applies the chosen tags
 * through TagManager.addTags and titles its dialog with the localized "Add".
 */
package star.coremodule.actions;

import java.util.Collection;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.common.FilterModel;
import star.common.Tag;
import star.common.TagManager;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;

@Internal
@StarAction(display = "Existing")
public class AddExistingTagsAction extends ModifyTagsAction {
    @StarField("Add")
    public final String ADD = Localizer.getField("ADD");

    @Override
    protected FilterModel getFilterModel() {
        return FilterModel.AddTagsFilterModel;
    }

    @Override
    protected void applyTags(TagManager manager, Collection<ClientServerObject> csos, Collection<Tag> tags) {
        // Every chosen tag is added to every chosen object in one manager call.
        manager.addTags(csos, tags);
    }

    @Override
    protected String getDialogName() {
        return ADD;
    }

}
