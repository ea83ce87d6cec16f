package star.base.query;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.TransferHandler;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

class PredicateTreeNodeImporter<T extends Predicate, O extends CompoundOperatorBase> implements TransferDataImporter<T, O> {

  private final DataFlavor nodesFlavor;

  public PredicateTreeNodeImporter(DataFlavor nodesFlavor) {
    this.nodesFlavor = nodesFlavor;
  }

  @Override
  public boolean canImport(TransferHandler.TransferSupport support, PredicateEditorTree<T, O> tree, TreePath dropLocationPath) {
    // A drop is allowed only if every selected row is at the same depth, the root is not selected,
    // and the drop target is neither a selected node nor inside one.
    if (!support.isDataFlavorSupported(nodesFlavor)) {
      return false;
    }
    // Do not allow more than one level at a time
    // Do not allow a drop on self or own child
    int[] selRows = tree.getSelectionRows();
    int pathCount = -1;

    for (int i = 0; i < selRows.length; i++) {
      TreePath path = tree.getPathForRow(selRows[i]);
      int newCount = path.getPathCount();

      if (pathCount != -1 && pathCount != newCount) {
        return false;
      }
      if ((path.getParentPath() == null)
          || (path.equals(dropLocationPath) || path.isDescendant(dropLocationPath))) {
        return false;
      }
      pathCount = newCount;
    }
    return true;
  }

  @Override
  public boolean importData(Transferable transferable, PredicateEditorTree<T, O> tree, TreePath parentPath, int index) {
    try {
      // Reading the transfer data comes first, so an unsupported flavor or I/O failure returns
      // false with the tree unchanged.
      List<PredicateTreeNode<T>> nodes = (List<PredicateTreeNode<T>>) transferable.getTransferData(nodesFlavor);
      PredicateTreeModel<T, O> treeModel = tree.getModel();
      PredicateTreeNode<T> destNode = treeModel.getNodeForPath(parentPath);

      List<TreePath> paths = new ArrayList<>();
      for (PredicateTreeNode<T> node : nodes) {
        // Paths are collected only to count the dropped nodes for the later selection.
        TreeNode[] pathNodes = treeModel.getPathToRoot(node);
        paths.add(new TreePath(pathNodes));
      }
      int offset = 0;
      for (PredicateTreeNode<T> node : nodes) {
        // Copies of the dragged subtrees are added in order from the drop index. The source nodes are not
        // removed here.
        treeModel.addPredicate(
            treeModel.createPredicateFromNodeTree(node),
            destNode,
            index + offset++);
      }
      // Select the newly added predicates
      TreePath[] selectedPaths = new TreePath[paths.size()];
      for (int i = 0; i < paths.size(); i++) {
        // The new nodes sit next to each other from the insertion index on
        TreeNode newGroupNode = destNode.getChildAt(index++);
        selectedPaths[i] = parentPath.pathByAddingChild(newGroupNode);
      }
      tree.setSelectionPaths(selectedPaths);

      return true;
    } catch (UnsupportedFlavorException ufe) {
      return false;
    } catch (IOException ioe) {
      return false;
    }
  }
}
