/*
 * Sets tags chosen from existing ones on the selected taggable objects, using a dialog filtered to
 * user tags and titled with the localized "Set". getSelectedTags works out which tags start out
 * selected, and applyTags passes the chosen tags and objects to TagManager.setTags.
 */
package star.coremodule.actions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import star.base.neo.ClientServerObject;
import star.common.FilterModel;
import star.common.Tag;
import star.common.TagManager;
import star.common.Taggable;
import star.common.UserTag;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;

/**
 * Action that allows the user to set an existing
 * tag on a common set of tag-able objects.
 */
@StarAction(display = "Existing...")
public class SetExistingTagsAction extends ModifyTagsAction
{

    /** Set */
    @StarField("Set")
    public final String SET = Localizer.getField("SET");

    @Override
    protected Collection<Tag> getSelectedTags()
    {
        // Stays null when there are no objects, so the method returns null in that case.
        List<Tag> selected = null;
        for (Taggable taggable : this.getObjects())
        {
            Collection<Tag> tags = taggable.getTagGroup().getObjects();
            // The first object seeds the list with its UserTag instances only; each later object
            // narrows it to the tags it also carries, e.g. tags {A, B} followed by {B, C} leave
            // [B].
            if (selected == null)
            {
                selected = new ArrayList<Tag>();
                for (Tag tag : tags)
                {
                    if (tag instanceof UserTag)
                    {
                        selected.add(tag);
                    }
                }
            }
            else
            {
                selected.retainAll(taggable.getTagGroup().getObjects());
            }
        }
        return selected;
    }

    @Override
    protected void applyTags(TagManager manager, Collection<ClientServerObject> cso, Collection<Tag> tags)
    {
        manager.setTags(cso, tags);
    }

    @Override
    protected FilterModel getFilterModel()
    {
        return FilterModel.UserTagFilterModel;
    }

    @Override
    protected String getDialogName()
    {
        return SET;
    }
}
