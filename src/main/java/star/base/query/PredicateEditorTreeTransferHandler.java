package star.base.query;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.TreePath;

/**
 * This is a JTree transfer handler for drag and drop operations.
 *
 */
@SuppressWarnings("serial")
class PredicateEditorTreeTransferHandler<T extends Predicate,
    O extends CompoundOperatorBase> extends TransferHandler {

  private final DataFlavor nodesFlavor;
  private final DataFlavor[] flavors;

  /**
   * This creates a new tree transfer handler with the specified flavors.
   *
   * @param nodesFlavor the nodes data flavor
   */
  public PredicateEditorTreeTransferHandler(DataFlavor nodesFlavor) {

    this.nodesFlavor = nodesFlavor;
    flavors = new DataFlavor[] { nodesFlavor };
  }

  /*
   * (non-Javadoc)
   *
   * @see javax.swing.TransferHandler#canImport(javax.swing.TransferHandler.TransferSupport)
   */
  @Override
  public boolean canImport(TransferSupport support) {

    // use the method to handle all checks
    return getQualifyingImporter(support) != null;
  }

  /*
   * (non-Javadoc)
   *
   * @see javax.swing.TransferHandler#exportDone(javax.swing.JComponent,
   * java.awt.datatransfer.Transferable, int)
   */
  @Override
  protected void exportDone(JComponent source, Transferable transferable,
      int action) {

    // Drops into another tree are switched to COPY in getQualifyingImporter, so the source nodes
    // are kept there.
    if (action != DnDConstants.ACTION_MOVE) {
      return;
    }

    try {
      @SuppressWarnings("unchecked")
      var tree = (PredicateEditorTree<T, O>) source;

      // just get the nodes that were transferred
      @SuppressWarnings("unchecked")
      var nodes =
          (List<PredicateTreeNode<T>>) transferable.getTransferData(
              nodesFlavor);

      // we need access to the tree model
      var treeModel = tree.getModel();

      // Nodes are removed from the source only for a move within the same tree, where the importer
      // has already inserted copies.
      if (isDraggedInSameTree(transferable, tree)) {
        for (var node : nodes) {
          treeModel.removeNodeFromParent(node);
        }
        // true reports a structural change to the tree listeners.
        treeModel.notifyPredicateTreeListeners(true);
      }
    } catch (UnsupportedFlavorException | IOException e) {
      // ignore, the transferred data is not supported
    }
  }

  /*
   * This determines if the nodes to drag are in the same tree than is
   * currently being dropped on.
   */
  private boolean isDraggedInSameTree(Transferable transferable,
      PredicateEditorTree<T, O> tree) {

    try {
      // get dragged nodes from transferable
      @SuppressWarnings("unchecked")
      var nodes =
          (List<PredicateTreeNode<T>>) transferable.getTransferData(
              nodesFlavor);

      // we need access to the tree model
      var treeModel = tree.getModel();

      // check if the dragged nodes are located in the same predicate tree
      // climb up tree hierarchy from a dragged node to the root of PredicateTree
      var firstElement = nodes.stream().findFirst();
      // Only the first dragged node's root is compared. An empty node list counts as a different
      // tree.
      if (firstElement.isPresent()) {
        var root = firstElement.get();
        while (root.getParent() != null) {
          root = root.getParent();
        }
        // check if the dragged node and the dropped node are located
        // in the same predicate tree by comparing their roots
        if (root == treeModel.getRoot()) {
          return true;
        }
      }

      return false;
    } catch (UnsupportedFlavorException | IOException e) {
      return false;
    }
  }

  /*
   * (non-Javadoc)
   *
   * @see javax.swing.TransferHandler#importData(javax.swing.TransferHandler.
   * TransferSupport)
   */
  @Override
  public boolean importData(TransferSupport support) {

    // use the method to handle all checks
    var importer = getQualifyingImporter(support);
    if (importer == null) {
      return false;
    }

    var dl = (JTree.DropLocation) support.getDropLocation();
    var childIndex = dl.getChildIndex();
    // A child index of -1 means the drop is onto a node rather than between nodes. The data is
    // then inserted as that node's first child.
    if (childIndex == -1) {
      // DropMode.ON
      childIndex = 0;
    }

    var tree = (PredicateEditorTree<T, O>) support.getComponent();

    return importer.importData(support.getTransferable(), tree, dl.getPath(),
        childIndex);
  }

  /*
   * This determines if the specified transfer support has data that can be
   * imported. This method returns the proper importer if data can be imported.
   */
  private TransferDataImporter<T, O> getQualifyingImporter(
      TransferSupport support) {

    // check if we're dropping, ignore clipboard operations
    if (!support.isDrop()) {
      return null;
    }

    var c = support.getComponent();
    if (!(c instanceof PredicateEditorTree)) {
      return null;
    }

    // Besides deciding importability, this call can change the drop action. canImport runs it
    // during the drag, so cross-tree drops show as copies.
    var tree = (PredicateEditorTree<T, O>) c;
    var dl = (JTree.DropLocation) support.getDropLocation();

    var dlPath = dl.getPath();

    // copy operation for predicates dragged from outside
    if (!isDraggedInSameTree(support.getTransferable(), tree)) {
      support.setDropAction(DnDConstants.ACTION_COPY);
    }

    // A null path skips the allowsChildren check and leaves the decision to the importers.
    if (dlPath != null) {
      // check that the node under the drag location allows children
      var dropNode = tree.getModel().getNodeForPath(dlPath);
      if (!dropNode.getAllowsChildren()) {
        return null;
      }
    }

    // The first importer that accepts wins, so the order of getTransferDataImporters matters.
    for (var importer : tree.getTransferDataImporters()) {
      if (importer.canImport(support, tree, dlPath)) {
        return importer;
      }
    }

    return null;
  }

  /*
   * (non-Javadoc)
   *
   * @see javax.swing.TransferHandler#createTransferable(javax.swing.JComponent)
   */
  @Override
  protected Transferable createTransferable(JComponent c) {

    if (c instanceof PredicateEditorTree) {
      var tree = (PredicateEditorTree<T, O>) c;

      if (tree.getSelectionCount() > 0) {
        // Sorted rows keep the transferred nodes in display order.
        var rows = tree.getSortedSelectedRowList();

        // use a list, make no assumptions about the number of nodes
        var nodes = new ArrayList<PredicateTreeNode<T>>(rows.size());

        var model = tree.getModel();
        for (var row : rows) {
          var path = tree.getPathForRow(row);
          var node = model.getNodeForPath(path);
          // End nodes are never dragged.
          if (!node.isEndNode()) {
            nodes.add(node);
          }
        }

        if (!nodes.isEmpty()) {
          return new NodesTransferable(nodes);
        }
      }
    }

    // Returning null means no drag starts.
    return null;
  }

  @Override
  public int getSourceActions(JComponent c) {

    // Both copy and move are offered. importData and exportDone decide which one actually applies.
    return DnDConstants.ACTION_COPY_OR_MOVE;
  }

  // this is the transferable nodes transferable
  private class NodesTransferable implements Transferable {

    private List<PredicateTreeNode<T>> nodes;

    /*
     * This creates a new NodesTransferable.
     */
    public NodesTransferable(List<PredicateTreeNode<T>> nodes) {

      // copy the list
      this.nodes = new ArrayList<>(nodes);
    }

    @Override
    public Object getTransferData(DataFlavor flavor)
        throws UnsupportedFlavorException {

      if (!isDataFlavorSupported(flavor)) {
        throw new UnsupportedFlavorException(flavor);
      }

      return nodes;
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {

      return flavors;
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {

      return nodesFlavor.equals(flavor);
    }
  }
}
