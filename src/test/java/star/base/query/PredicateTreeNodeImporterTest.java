/*
 * Builds a predicate tree whose root is an Or of two name predicates, then drops the root's own
 * children back onto the root at index 0 through PredicateTreeNodeImporter. The editor tree and
 * the transferable are Mockito mocks that supply only the model and the dragged node list, so
 * importData works from those alone. Afterwards the root holds wall, inlet, wall, inlet: the
 * dropped predicates come first in their dragged order and the originals follow.
 */
package star.base.query;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

class PredicateTreeNodeImporterTest {

    @Test
    void droppedPredicatesKeepTheirOrder() throws Exception {
        QueryPredicate wall = new NamePredicate(NameOperator.Contains, "wall");
        QueryPredicate inlet = new NamePredicate(NameOperator.StartsWith, "inlet");
        QueryPredicateTreeModel model = new QueryPredicateTreeModel(
                new CompoundPredicate(CompoundOperator.Or, Arrays.asList(wall, inlet)), null);
        PredicateTreeNode<QueryPredicate> root = model.getRoot();
        List<PredicateTreeNode<QueryPredicate>> dragged = root.getChildPredicateNodes();
        QueryPredicateEditorTree tree = mock(QueryPredicateEditorTree.class);
        when(tree.getModel()).thenReturn(model);
        // Any flavor will do as long as the importer and the mocked transferable share it; the
        // mock returns the node list for this flavor only.
        DataFlavor flavor = new DataFlavor(Object.class, "nodes");
        Transferable transferable = mock(Transferable.class);
        when(transferable.getTransferData(flavor)).thenReturn(dragged);

        // The drop target is the root's path, at child index 0.
        new PredicateTreeNodeImporter<QueryPredicate, CompoundOperator>(flavor)
                .importData(transferable, tree, new TreePath(root.getPath()), 0);

        // If each dropped node were inserted at index 0 in turn, the front would read inlet, wall;
        // the expected order rules that out.
        assertEquals(Arrays.asList(wall, inlet, wall, inlet), root.getChildPredicateNodes().stream()
                .map(PredicateTreeNode::getPredicate).collect(Collectors.toList()));
    }
}
