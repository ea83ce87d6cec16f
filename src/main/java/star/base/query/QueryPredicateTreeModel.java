package star.base.query;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreePath;

import star.common.RootObject;

/**
 * Model used to represent a query predicate as a hierarchical structure.
 */
@SuppressWarnings("serial")
class QueryPredicateTreeModel
        extends PredicateTreeModel<QueryPredicate, CompoundOperator> {

    /**
     * Cache used to copy/paste predicates.
     */
    private static PredicateClipboard<QueryPredicate> pasteCache =
            new PredicateClipboard<QueryPredicate>();

    /*------------------------------------------------------------------------*\
     | Private classes used to convert objects and predicates into
     | PredicateTreeNodes.
    \*------------------------------------------------------------------------*/

    /**
     * Utility converter used to convert between predicates and nodes for query
     * predicate trees.
     */
    private static class Converter
            extends PredicateTreeNodeConverter<QueryPredicate> {
        @Override
        protected PredicateTreeNode<QueryPredicate> createNodeFor(
                QueryPredicate predicate) {
            return new QueryPredicateTreeNode(predicate);
        }
    }

    /**
     * Utility object used to create CompoundPredicates from operators and lists
     * of predicates.
     */
    private static class CompoundPredicateCreator
            extends CompoundCreator<QueryPredicate, CompoundOperator> {
        @Override
        public QueryPredicate create(
                CompoundOperator operator,
                List<QueryPredicate> predicates) {
            return new CompoundPredicate(operator, predicates);
        }

        @Override
        protected CompoundOperator getDefaultOperator() {
            // And is the default combining operator; Or is the alternate.
            return CompoundOperator.And;
        }

        @Override
        protected CompoundOperator getAlternateOperator() {
            return CompoundOperator.Or;
        }

    } // End CompoundPredicateCreator class

    /*------------------------------------------------------------------------*\
     | Construction.
    \*------------------------------------------------------------------------*/

    /**
     * Constructs a new query predicate tree model using the given predicate as
     * the root of the hierarchy.
     *
     * @param root
     *        Predicate to use as the root of the hierarchy. Cannot be
     *        {@code null}.
     */
    public QueryPredicateTreeModel(
            QueryPredicate root,
            RootObject rootObject) {
        super(
                root, new Converter(), new CompoundPredicateCreator(),
                rootObject);
    }

    /**
     * Constructs a new query predicate tree model using the given root node.
     *
     * @param root
     *        Node to use as the root of the tree. Cannot be {@code null}.
     */
    public QueryPredicateTreeModel(
            QueryPredicateTreeNode root,
            RootObject rootObject) {
        super(
                root, new Converter(), new CompoundPredicateCreator(),
                rootObject);
    }

    /*------------------------------------------------------------------------*\
     | Paste methods.
    \*------------------------------------------------------------------------*/

    @Override
    protected PredicateClipboard<QueryPredicate> getPasteCache() {
        return pasteCache;
    }

    @Override
    protected List<QueryPredicate> getPasteCachePredicates() {
        // A fresh list is returned, so callers can modify it without touching the clipboard.
        List<QueryPredicate> cachedPredicates =
                new ArrayList<QueryPredicate>(pasteCache.getPredicates());
        // predicates copied from another root object lose their references
        if (getRootObject() != pasteCache.getRootObject()) {
            // The list is rebuilt in the same order, with each predicate replaced by its
            // reference-free form.
            cachedPredicates.clear();
            for (QueryPredicate predicate : pasteCache.getPredicates()) {
                cachedPredicates.add(predicate.removeReferences());
            }
        }
        return cachedPredicates;
    }

    /**
     * Replaces a filter predicate node with the predicate of its filter's query and returns the
     * new node. Returns null for an unknown path, a placeholder or any other predicate type.
     */
    public PredicateTreeNode<QueryPredicate> inline(TreePath path) {
        PredicateTreeNode<QueryPredicate> node = getNodeForPath(path);
        if (node == null || node.isPlaceholder()
                || !(node.getPredicate() instanceof QueryFilterPredicate)) {
            return null;
        }
        QueryFilterPredicate qfp =
                (QueryFilterPredicate) node.getPredicate();
        QueryFilter qf = qfp.getQueryFilter();
        QueryPredicate predicate = qf.getQuery().getPredicate();
        return replacePredicate(path, predicate);
    }
} // End QueryPredicateTreeModel class.
