/*
 * Builds a single-selection selector descriptor over the query filter model for a root object,
 * putting the given filter into the context map under the key QueryFilter only when it is
 * non-null, so a null filter yields an empty map.
 */
package star.base.query;

import star.base.neo.NeoProperty;
import star.common.FilterModel;
import star.common.RootObject;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.SelectorDescriptor;

class QueryFilterUtils {
    private static final String KEY_QUERY_FILTER = "QueryFilter";
    
    public static ModelDescriptor getModelDescriptor(QueryFilter queryFilter, RootObject rootObject) {
        NeoProperty queryFilterProp = new NeoProperty();

        if (queryFilter != null) queryFilterProp.put(KEY_QUERY_FILTER, queryFilter);

        return new SelectorDescriptor.Builder(rootObject, FilterModel.QueryFilterFilterModel)
                .selectionType(ModelDescriptor.SelectionType.Single).contextMap(queryFilterProp)
                .build();
    }


}
