package star.base.query;

class QueryPredicateEditor extends PredicateEditor<QueryPredicate> {
    
    /**
     * Creates a new predicate editor using the global default criteria registry.
     * 
     * @param context The editor context.
     */
    public QueryPredicateEditor(QueryEditorContext context) {
        // Uses the shared registry and a reflection-based creator over the context's root object.
        this(CriteriaEditorRegistry.getInstance(), context, new ReflectionPredicateCreator(context.getRootObject()));
    }
    
    protected QueryPredicateEditor(CriteriaEditorRegistry registry, QueryEditorContext context, QueryPredicateCreator creator) {
        super(registry, context, creator);
    }
}
