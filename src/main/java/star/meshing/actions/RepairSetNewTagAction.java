/*
 * Creates a new user tag, sets it on the repair objects from ApplyTagToRepairObjectAction, and
 * reports it through printTagsSet, so the output uses the set message rather than the add message.
 */
package star.meshing.actions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.openide.util.actions.SystemAction;

import star.common.Tag;
import star.common.Taggable;
import star.common.UserTag;
import star.coremodule.actions.SetNewTagAction;
import star.locale.annotation.StarAction;

@StarAction(display="New...")
public class RepairSetNewTagAction extends SetNewTagAction {
    @Override
    protected Collection<? extends Taggable> getObjects() {
        return SystemAction.get(ApplyTagToRepairObjectAction.class).getObjects();
    }

    @Override
    protected void notifyTagApplied(UserTag tag, Collection<? extends Taggable> taggedObjects) {
        // The lone new tag goes into a list because the report takes a collection of tags.
        List<Tag> tags = new ArrayList<Tag>();
        tags.add(tag);
        SystemAction.get(ApplyTagToRepairObjectAction.class).printTagsSet(tags, taggedObjects);
    }
}
