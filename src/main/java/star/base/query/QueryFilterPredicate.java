/*
 * Predicate that selects objects according to another QueryFilter, holding that filter as its
 * single object and a QueryFilterOperator stored as an integer operator index. Its editing
 * descriptors chain together: the operator descriptor under key Operator supplies, as its child, a
 * descriptor under key Object that builds a single-selection selector over the query filter model.
 * It can be built from an operator and filter, from a value map, or from stored properties through
 * a creator, and toMap and the map constructor exchange the operator under the same Operator key.
 */
package star.base.query;

import java.util.Map;

import star.base.neo.NeoProperty;
import star.base.neo.SerializableEnum;
import star.common.FilterModel;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.SelectorDescriptor;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarField;

/**
 * Represents a {@link SingleObjectPredicate} relative to another {@link QueryFilter}.
 */
@StarBean(display = "Filter", hint = "Objects from another filter")
public class QueryFilterPredicate extends SingleObjectPredicate<QueryFilter> {
    
    /**
     * Descriptor for the operator choice; whatever value is chosen, its child is the same
     * filter-object descriptor, created on first request and reused afterwards.
     */
    private static final class OperatorCriteriaDescriptor extends EnumCriteriaDescriptor<QueryFilterOperator> {
        private CriteriaDescriptor<?> criteriaDescriptor;
        
        public OperatorCriteriaDescriptor() {
            super(QueryFilterOperator.class);
        }
        
        @Override
        public String getKey() {
            return "Operator";
        }
        
        @Override
        public CriteriaDescriptor<?> getChildCriteria(Object value) {
            if (criteriaDescriptor == null) criteriaDescriptor = new QueryFilterCriteriaDescriptor();
            
            return criteriaDescriptor;
        }
    }
    
    private static final class QueryFilterCriteriaDescriptor extends ModelDescriptorCriteriaDescriptor<QueryFilter> {
        @Override
        public String getKey() {
            return "Object";
        }

        @Override
        public ModelDescriptor getModelDescriptor(QueryEditorContextBase context) {
            NeoProperty queryFilterProp = new NeoProperty();
            // The context must be a QueryEditorContext, as the cast requires; the filter being
            // edited goes into the context map only when it is set, otherwise the map stays empty.
            QueryFilter queryFilter = ((QueryEditorContext)context).getQueryFilter();
            
            if (queryFilter != null) queryFilterProp.put(KEY_QUERY_FILTER, queryFilter);
            
            return new SelectorDescriptor.Builder(context.getRootObject(), FilterModel.QueryFilterFilterModel)
                    .selectionType(ModelDescriptor.SelectionType.Single).contextMap(queryFilterProp)
                    .build();
        }
    }
    
    /**
     * Arguments are the operator's presentation name, then the object name, so under this pattern
     * a Matches predicate on filter A reads "Filter matches A".
     */
    @StarField("Filter %1$s %2$s")
    private static final String TO_STRING_FORMAT;
    
    private static final String KEY_QUERY_FILTER = "QueryFilter";
    static final String KEY_QUERYFILTER_NAME = "QueryFilterName";
    
    static {
        TO_STRING_FORMAT = Localizer.getField("TO_STRING_FORMAT");
    }
        
    /**
     * Shared operator descriptor, built on the first call to getCriteriaDescriptor and returned on
     * every later call.
     */
    private static CriteriaDescriptor<?> criteriaDescriptor;
    
    static CriteriaDescriptor<?> getCriteriaDescriptor() {
        if (criteriaDescriptor == null) criteriaDescriptor = new OperatorCriteriaDescriptor();
        
        return criteriaDescriptor;
    }
    
    public QueryFilterPredicate(QueryFilterOperator operator, QueryFilter queryFilter) {
        super(operator.getValue(), queryFilter);
    }
    
    /**
     * Requires a QueryFilterOperator under the Operator key, which toMap writes, so a map produced
     * by toMap rebuilds the same operator.
     */
    QueryFilterPredicate(Map<String, Object> values) {
        super(values);
        
        setOperatorIndex(((QueryFilterOperator)values.get("Operator")).getValue());
    }
    
    QueryFilterPredicate(QueryPredicateCreator creator, NeoProperty properties) {
        super(creator, properties);
    }
    
    @Override
    protected Class<QueryFilter> getObjectType() {
        return QueryFilter.class;
    }
    
    /**
     * Returns the underlying object of this predicate.
     * 
     * @return A possibly null {@link QueryFilter} object.
     */
    public QueryFilter getQueryFilter() {
        return getObject();
    }
    
    /**
     * Returns the operator defining how the underlying object is used.
     * 
     * @return A {@link QueryFilterOperator} enum member.
     */
    public QueryFilterOperator getOperator() {
        // Maps the stored index back to its constant; for example, index 1 gives DoesNotMatch.
        return SerializableEnum.Utils.getElement(QueryFilterOperator.class, getOperatorIndex());
    }
    
    @Override
    protected String toString(boolean includeChildren) {
        return String.format(TO_STRING_FORMAT, 
            getOperator().getPresentationName(),
            getObjectName());
    }
    
    @Override
    protected Enum<QueryFilterOperator> getOperatorJournalArgument() {
        return getOperator();
    }
    
    @Override
    public boolean equals(Object obj) {
        // Requires obj to be a QueryFilterPredicate in addition to the superclass comparison.
        return super.equals(obj) && obj instanceof QueryFilterPredicate;
    }
    
    @Override
    protected Map<String, Object> toMap() {
        Map<String, Object> map = super.toMap();
        
        map.put("Operator", getOperator());
    
        return map;
    }

    @Override
    protected QueryPredicate removeReferences() {
        // Drop the filter reference and keep only the operator
        return new QueryFilterPredicate(getOperator(), null);
    }

}
