package star.base.query;

/**
 * Specializes <tt>PredicateTreeNode</tt> for query building.
 * <p>
 * Basically you can not store anything other than a <tt>QueryPredicate</tt> as a user object in the node.
 */
@SuppressWarnings("serial")
class QueryPredicateTreeNode
        extends PredicateTreeNode<QueryPredicate> {
    /**
     * Creates a query predicate node with no contained predicate.
     */
    public QueryPredicateTreeNode() {
        // The node starts with no predicate, which setUserObject accepts as null.
        super();
    }

    @Override
    public void setUserObject(Object userObject) {
        // Null is allowed for empty nodes; any non-QueryPredicate value throws
        // IllegalArgumentException.
        if (userObject != null && !(userObject instanceof QueryPredicate)) {
            throw new IllegalArgumentException("Only QueryPredicates accepted.");
        }
        super.setUserObject(userObject);
    }

    /**
     * Creates a query predicate node for the given predicate.
     *
     * @param predicate
     *        Predicate to contain in the cell. Cannot be {@code null}.
     */
    public QueryPredicateTreeNode(QueryPredicate predicate) {
        super(predicate);
    }

} // End QueryPredicateTreeNode
