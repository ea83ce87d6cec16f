/*
 * Describes the nested predicate of a relationship as a selection of objects. The selector is
 * scoped to the context's root object and the query-objects filter model. When a query filter
 * exists, it is passed along in the context map.
 */
package star.base.query;

import star.base.neo.NeoProperty;
import star.common.FilterModel;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.SelectorDescriptor;

/**
 * A criteria descriptor for entity relationships.
 *
 */
class RelationshipCriteriaDescriptor extends QueryPredicateCriteriaDescriptor {
    private static final String KEY_QUERY_FILTER = "QueryFilter";

    private String objectKey;

    /**
     * The key given here becomes getKey. RelationshipPredicate passes KEY_PREDICATE.
     */
    RelationshipCriteriaDescriptor(String objectKey) {
        this.objectKey = objectKey;
    }

    @Override
    public String getKey() {
        return objectKey;
    }

    @Override
    public ModelDescriptor getModelDescriptor(
            QueryEditorContextBase context
    ) {
        NeoProperty queryFilterProp = new NeoProperty();
        // The context must be a QueryEditorContext, or this cast throws ClassCastException.
        QueryFilter queryFilter = ((QueryEditorContext) context).getQueryFilter();
        // A null filter is left out of the map instead of being stored as null.
        if (queryFilter != null) {
            queryFilterProp.put(KEY_QUERY_FILTER, queryFilter);
        }

        return new SelectorDescriptor.Builder(
                context.getRootObject(),
                FilterModel.QueryObjectsFilterModel
        ).contextMap(queryFilterProp).build();
    }
}
