/*
 * Renders each object tree cell through NodeRenderer and, when the tree's root node is a
 * HierarchyRootNode, sets the cell font to bold for objects the root reports as top level and to
 * plain for the rest.
 */
package star.common.objectview.ui;

import java.awt.Component;
import java.awt.Font;
import java.util.logging.Logger;

import javax.swing.JTree;

import org.openide.explorer.view.NodeRenderer;
import org.openide.explorer.view.Visualizer;
import org.openide.nodes.Node;

import star.base.neo.NeoErrorManager;
import star.base.neo.ui.ClientServerObjectNode;

/**
 * Shows top-level objects of a hierarchy tree in bold.
 *
 */
class ObjectTreeCellRenderer extends NodeRenderer {

  private static final Logger logger = Logger.getLogger(ObjectTreeCellRenderer.class.getName());

// =================================================================================================
// PUBLIC METHODS
// =================================================================================================

  /*
   * (non-Javadoc)
   *
   * @see javax.swing.tree.TreeCellRenderer#getTreeCellRendererComponent(javax.swing.JTree, java.lang.Object,
   * boolean, boolean, boolean, int, boolean)
   */
  public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
    Component result = super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);

    // Visualizer.findNode maps the tree model's visual values back to their Nodes, here for the
    // root and below for the cell.
    RootNode root = (RootNode) Visualizer.findNode(tree.getModel().getRoot());
    try {
      if (root instanceof HierarchyRootNode) {
        Node node = Visualizer.findNode(value);
        // Cells whose node is not a ClientServerObjectNode get plain; setting a style in both
        // cases means the font is decided afresh for every cell.
        int fontStyle = (node instanceof ClientServerObjectNode && root.isTopLevelObject(((ClientServerObjectNode) node).getObject())) ? Font.BOLD : Font.PLAIN;
        result.setFont(result.getFont().deriveFont(fontStyle));
      }
    } catch (Exception e) {
      // If the check throws, the exception is logged at INFO and the cell keeps the font set by
      // the superclass renderer.
      logger.log(NeoErrorManager.INFO, "Unable to determine if object is in the custom tree.", e);
    }

    return result;
  }

}
