/*
 * Creates a new user tag, applies it to the current selection from
 * ApplyTagToRepairSelectionAction, and reports it through printTagsSet, so the output shows the
 * set message.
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
public class SetNewTagRepairSelectionAction extends SetNewTagAction  {
    @Override
    protected Collection<? extends Taggable> getObjects() {
        return SystemAction.get(ApplyTagToRepairSelectionAction.class).getObjects();
    }

    @Override
    protected void notifyTagApplied(UserTag tag, Collection<? extends Taggable> taggedObjects) {
        // The single tag is placed in a list since the report takes a collection.
        List<Tag> tags = new ArrayList<Tag>();
        tags.add(tag);
        SystemAction.get(ApplyTagToRepairSelectionAction.class).printTagsSet(tags, taggedObjects);
    }
}
