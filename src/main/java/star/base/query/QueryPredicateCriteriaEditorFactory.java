/*
 * Creates a new QueryPredicateCriteriaEditor on each call, for the given descriptor and context.
 */
package star.base.query;

class QueryPredicateCriteriaEditorFactory implements CriteriaEditorFactory<QueryPredicate> {
    
    @Override
    public CriteriaEditor<QueryPredicate> create(CriteriaDescriptor<QueryPredicate> descriptor, QueryEditorContextBase context) {
        return new QueryPredicateCriteriaEditor(descriptor, context);
    }
    
}
