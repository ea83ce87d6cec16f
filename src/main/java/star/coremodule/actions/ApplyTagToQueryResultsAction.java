/*
 * Builds the Tag Results menu for a query filter node, offering a New action and an Existing
 * action for tagging the filter's results. It is enabled only when a QueryFilterNode is in the
 * lookup.
 */
package star.coremodule.actions;

import org.openide.util.actions.SystemAction;

import star.base.query.ui.QueryFilterNode;
import star.common.Tag;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;

/**
 * Action to apply tag(s) to Query filter results.
 */
@StarAction(display = "Tag Results")
public class ApplyTagToQueryResultsAction extends ObjectAssignmentMenuAction {

    /** Title of the tag results menu.
     */
    @StarField("Tag Results...")
    public final String TAG_RESULTS = Localizer.getField("TAG_RESULTS");

    /**
     * Empty because the tagging is done by the New and Existing sub-actions.
     */
    @Override
    public void performAction() {
    }

    /**
     * A request to disable is passed on unchanged; a request to enable is granted only when a
     * QueryFilterNode is in the lookup, so true with no such node still disables.
     */
    @Override
    public void setEnabled(boolean v) {
        if (!v) {
            super.setEnabled(v);
        } else {
            QueryFilterNode c = lookupObject(QueryFilterNode.class);
            super.setEnabled(c != null);
        }
    }

    @Override
    protected String getTitle() {
        return TAG_RESULTS;
    }

    @Override
    protected ActiveRootAction getNewAction() {
        return SystemAction.get(ApplyNewTagToQueryResultsAction.class);
    }

    @Override
    protected AssignExistingObjectsAction<Tag> getExistingAction() {
        return SystemAction.get(ApplyExistingTagToQueryResultsAction.class);
    }

}
