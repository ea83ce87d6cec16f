/*
 * Adds a newly created user tag to the repair objects that ApplyTagToRepairObjectAction supplies,
 * then reports the addition through that action's printTagsAdded, so targets and report share one
 * action instance.
 */
package star.meshing.actions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.openide.util.actions.SystemAction;

import star.common.Tag;
import star.common.Taggable;
import star.common.UserTag;
import star.coremodule.actions.AddNewTagAction;
import star.locale.annotation.StarAction;

@StarAction(display="New...")
public class RepairAddNewTagAction extends AddNewTagAction {

    @Override
    protected Collection<? extends Taggable> getObjects() {
        return SystemAction.get(ApplyTagToRepairObjectAction.class).getObjects();
    }

    @Override
    protected void notifyTagApplied(UserTag tag, Collection<? extends Taggable> taggedObjects) {
        // The single new tag is wrapped in a list because the report takes a collection of tags.
        List<Tag> tags = new ArrayList<Tag>();
        tags.add(tag);
        SystemAction.get(ApplyTagToRepairObjectAction.class).printTagsAdded(tags, taggedObjects);
    }
}
