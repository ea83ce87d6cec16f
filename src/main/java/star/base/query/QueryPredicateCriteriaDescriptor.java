package star.base.query;

import star.coremodule.objectselector.ModelDescriptor;

abstract class QueryPredicateCriteriaDescriptor implements CriteriaDescriptor<QueryPredicate> {
    
    @Override
    public Class<?> getEditorType() {
        // Every subclass edits values of type QueryPredicate.
        return QueryPredicate.class;
    }
    
    @Override
    public CriteriaDescriptor<?> getChildCriteria(Object value) {
        // Returns null for every value, so these criteria have no nested criteria.
        return null;
    }
    
    /**
     * Returns a {@link ModelDescriptor model descriptor} based on the specified context.
     * <p>
     * May be null if a descriptor should not be used.
     * 
     * @param context The context serving as the filtering context.
     * @return A possibly null model descriptor.
     * @see QueryEditorContextBase#getRootObject()
     */
    public abstract ModelDescriptor getModelDescriptor(QueryEditorContextBase context);
    
}
