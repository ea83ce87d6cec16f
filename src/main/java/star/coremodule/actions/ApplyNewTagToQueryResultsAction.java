/*
 * Asks the user for a tag name, creates a new user tag with that name and adds that one tag to the
 * results of the selected query filter.
 */
package star.coremodule.actions;

import java.util.Vector;

import star.base.neo.NeoGui;
import star.base.query.QueryFilter;
import star.base.query.ui.QueryFilterNode;
import star.common.RootObject;
import star.common.Tag;
import star.common.TagManager;
import star.common.UserTag;
import star.locale.annotation.StarAction;

/**
 * Creates and applies new tag to Query filter results.
 */
@StarAction(display = "New...")
public class ApplyNewTagToQueryResultsAction extends SetNewTagAction {

    @Override
        public void performAction() {
            final QueryFilter filter = lookupObject(QueryFilterNode.class).getQueryFilter();
            String name = NeoGui.showInputDialog(super.NEW_TAG_NAME, super.TAG, null);
            // A blank name is rejected after trimming, so "  " creates no tag and nothing is
            // applied.
            if (!name.trim().isEmpty()) {
                RootObject root = getRootProcessObject().getRootObject();
                UserTag newTag = root.getTagManager().createNewUserTag(name);
                TagManager tagManager = root.getTagManager();
                // addTagsToFilterResult takes a collection, so the single new tag is wrapped in a
                // Vector.
                Vector<Tag> tags = new Vector<Tag>();
                tags.add(newTag);
                tagManager.addTagsToFilterResult(filter, tags);
            }
        }
    }
