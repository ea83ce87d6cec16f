/*
 * Criteria editor that lets the user pick objects in a selector, turning the selection into a
 * QueryPredicate and a predicate back into a selection.
 */
package star.base.query;

class QueryPredicateCriteriaEditor extends AbstractObjectSelectorCriteriaEditor<QueryPredicate> {

    private Predicate2ObjectConverter predicateConverter;

    /**
     * The descriptor must be a QueryPredicateCriteriaDescriptor, as the cast requires; the model
     * descriptor it returns may be null.
     */
    public QueryPredicateCriteriaEditor(CriteriaDescriptor<QueryPredicate> descriptor, QueryEditorContextBase context) {
        super(descriptor, context);

        // The model descriptor comes from the criteria descriptor
        setModelDescriptor(((QueryPredicateCriteriaDescriptor)descriptor).getModelDescriptor(context));

        setPredicateConverter(new Predicate2ObjectConverter());
    }

    void setPredicateConverter(Predicate2ObjectConverter predicateConverter) {
        this.predicateConverter = predicateConverter;
    }

    private Predicate2ObjectConverter getPredicateConverter() {
        return predicateConverter;
    }

    @Override
    public QueryPredicate getValue() {
        return getPredicateConverter().createPredicateFromObjects(getSelectedInstances());
    }

    @Override
    public void setValue(Object value) {
        // A predicate's own getObjects supplies the selection, which is empty by default; any
        // other value, including null, clears it.
        if (value instanceof QueryPredicate) {
            setSelected(((QueryPredicate) value).getObjects());
        } else {
            setSelected(null);
        }
    }

}
