package star.base.query;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import star.base.neo.ClientServerObject;

class QueryFilterPredicateCreator extends DnDQueryPredicateCreator {

    private QueryEditorContextBase context;

    public QueryFilterPredicateCreator(QueryEditorContextBase context) {
        this.context = context;
    }

    @Override
    public boolean canCreateFor(ClientServerObject object) {
        // Only filters that neither are nor reference, directly or indirectly,
        // the filter being edited are accepted, to avoid circular references
        if (object instanceof QueryFilter) {
            // Without a QueryEditorContext there is no current filter to test against, so no
            // filter is accepted.
            if (context instanceof QueryEditorContext) {
                QueryFilter currentFilter = ((QueryEditorContext) context).getQueryFilter();
                List<ClientServerObject> availableFilters = new ArrayList<>();
                QueryFilterManager manager = context.getRootObject().get(QueryFilterManager.class);
                // Each filter's reachable objects are gathered with a fresh visited set. Every
                // visited filter runs its own server query.
                for (QueryFilter filter : manager.getObjects()) {
                    // So we're going to build a set of all the objects referenced in all the filters so we can see
                    // if the currentFilter is anywhere in the tree
                    Set<ClientServerObject> objects = new HashSet<>();
                    getObjects(objects, new HashSet<QueryFilter>(), filter);
                    // Example: if A references B and B references the current filter C, then C is
                    // in A's set, so A is rejected. C itself is rejected by the identity check.
                    if (filter != currentFilter && !objects.contains(currentFilter)) {
                        availableFilters.add(filter);
                    }
                }
                return availableFilters.contains(object);
            }
            return false;
        }
        return false;
    }

    @Override
    public QueryPredicate create(ClientServerObject object) throws DnDQueryPredicateCreator.UnsupportedObjectException {
        return new QueryFilterPredicate(QueryFilterOperator.Matches, (QueryFilter) object);
    }

    /**
     * This is recursive, but should not be in a circular loop because we track the set of checked filters
     * from inside this same recursive method.  A filter that was already checked is not descended into again.
     */
    private void getObjects(Set<ClientServerObject> objects, Set<QueryFilter> checkedFilters, QueryFilter filter) {
        // The filter is marked before descending, so a filter that reaches itself again stops
        // instead of recursing forever.
        checkedFilters.add(filter);
        for (ClientServerObject cso : filter.getObjects()) {
            objects.add(cso);
            if (cso instanceof QueryFilter && !checkedFilters.contains(cso)) {
                getObjects(objects, checkedFilters, (QueryFilter) cso);
            }
        }
    }

}
