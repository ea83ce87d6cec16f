/*
 * Importer that turns transferred data into query predicates, inserts them under the node at
 * parentPath starting at index, and selects the inserted nodes. Subclasses only decode the
 * transferable.
 */
package star.base.query;

import java.awt.datatransfer.Transferable;
import java.util.List;

import javax.swing.tree.TreePath;

abstract class AbstractImporter implements TransferDataImporter<QueryPredicate, CompoundOperator> {

    @Override
    public boolean importData(Transferable transferable,
                              PredicateEditorTree<QueryPredicate, CompoundOperator> tree,
                              TreePath parentPath,
                              int index) {

        try {
            List<QueryPredicate> predicates = createPredicates(transferable);
            PredicateTreeModel<QueryPredicate, CompoundOperator> model = tree.getModel();
            List<PredicateTreeNode<QueryPredicate>> newNodes = model.addPredicates(predicates, model.getNodeForPath(parentPath), index);
            tree.selectNodes(newNodes);

            return true;
        }
        catch (Exception e) {
            return false;
        }
    }

    protected abstract List<QueryPredicate> createPredicates(Transferable transferable) throws Exception;
}
