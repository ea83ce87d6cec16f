/*
 * Creates a new tag and adds it to the tag group of each selected taggable.
 */
package star.coremodule.actions;

import java.util.Collection;

import star.common.Tag;
import star.common.Taggable;
import star.locale.annotation.StarAction;

@StarAction(display = "New...")
public class AddNewTagAction extends NewTagAction {

    @Override
    protected void applyTag(Collection<? extends Taggable> taggables, Tag newTag) {
        // An empty collection leaves the tag unapplied.
        for(Taggable t : taggables) {
            t.getTagGroup().add(newTag);
        }
    }
}
