/*
 * Tags the results of the selected query filter with one existing user tag chosen in the object
 * selector. getDescriptor lazily builds a single-selection descriptor over the user tag filter
 * model and hides the selection state in the menu. applySelection turns the chosen keys into Tag
 * objects and hands them, together with the filter, to the root object's TagManager.
 */
package star.coremodule.actions;

import java.util.Collection;
import java.util.List;

import star.base.neo.CsoKeyProvider;
import star.base.query.QueryFilter;
import star.base.query.ui.QueryFilterNode;
import star.common.FilterModel;
import star.common.Tag;
import star.common.TagManager;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.SelectorDescriptor;
import star.coremodule.objectselector.SelectorUtils;
import star.locale.annotation.StarAction;

/**
 * Action to apply existing tag to query filter results.
 */
@StarAction(display = "Existing...")
public class ApplyExistingTagToQueryResultsAction extends
        AssignExistingObjectsAction<Tag> {

        /**
         * Built only when none is cached; the base class isEnabled clears the descriptor first, so
         * a new one is built on every enablement check.
         */
        @Override
    protected SelectorDescriptor getDescriptor() {
        if (super.getDescriptor() == null){
            FilterModel filterModel = FilterModel.UserTagFilterModel;
            super.setDescriptor( new SelectorDescriptor.Builder(getRootObject(), filterModel)
                    .selectionType(ModelDescriptor.SelectionType.Single)
                    .build());            
            setSelectionStateVisible(false);
        }
        return super.getDescriptor();
    }

        @Override
    protected void applySelection(Collection<? extends CsoKeyProvider> keyProviders) {
            // Expects a QueryFilterNode in the action's lookup; the Tag Results menu enables
            // itself only when one is present.
            final QueryFilter filter
                    = lookupObject(QueryFilterNode.class).getQueryFilter();
            List<Tag> tags = SelectorUtils.createObjects(getRootObject(), keyProviders);
            TagManager tagManager = getRootProcessObject().getRootObject().getTagManager();        
            tagManager.addTagsToFilterResult(filter, tags);
        }
}
