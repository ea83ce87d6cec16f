/*
 * Object criteria whose selector lists surfaces, curves and points with proxies, passing the
 * editor's query filter into the selector's context when one is set.
 */
package star.base.query;

import star.base.neo.NeoProperty;
import star.common.FilterModel;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.SelectorDescriptor;

class InheritedPartCriteriaDescriptor extends ObjectCriteriaDescriptor {

    private static final String KEY_QUERY_FILTER = "QueryFilter";

    InheritedPartCriteriaDescriptor(String objectKey) {
        super(objectKey);
    }

    @Override
    public ModelDescriptor getModelDescriptor(QueryEditorContextBase context) {
        NeoProperty queryFilterProp = new NeoProperty();
        // The cast requires a QueryEditorContext; any other context type throws
        // ClassCastException.
        QueryFilter queryFilter = ((QueryEditorContext) context).getQueryFilter();
        if (queryFilter != null) {
            queryFilterProp.put(KEY_QUERY_FILTER, queryFilter);
        }
        return new SelectorDescriptor.Builder(context.getRootObject(), FilterModel.SurfacesCurvesAndPointsWithProxiesFilterModel)
                     .contextMap(queryFilterProp)
                     .build();
    }
}
