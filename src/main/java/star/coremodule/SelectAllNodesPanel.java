package star.coremodule;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.beans.PropertyVetoException;
import java.util.ArrayList;

import javax.swing.JLabel;

import org.openide.nodes.Node;

import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Panel that selects every closely related node with properties and shows their properties
 * together for editing.
 */
public class SelectAllNodesPanel extends BeanTreeWithPropertySheetPanel {
  @StarField("Customize Children's Properties")
  private static final String CUSTOMIZE =
    Localizer.getField("CUSTOMIZE");

  public SelectAllNodesPanel(Node node) {
    // The node must be a StarBeanNode, or this cast throws.
    super(((StarBeanNode)node).getSimulationProcessNode(), node);

    // Create a label for the explorer panel
    final JLabel label = new JLabel();
    label.setText(CUSTOMIZE);
    label.setLabelFor(getNodeView());
    add(label, BorderLayout.NORTH);

    // prevent excess horizontal scrollbar
    getNodeView().scrollRectToVisible(new Rectangle());

    // Select all OR nodes (from the current context up to, but not including
    // the mv_OR), and display their custom property sheet.
    final ArrayList<Node> matchingNodes = new ArrayList<>();
    StarNodeUtilities.findAllCloseRelativesWithProperties(
      ((StarBeanNode)node).getSimulationProcessNode(), node, matchingNodes);
    final Node[] similarNodes = new Node[matchingNodes.size()];
    matchingNodes.toArray(similarNodes);
    final Node youngestCommonAncestor =
      StarNodeUtilities.findYoungestCommonAncestor(similarNodes);
    // Rooting at the youngest common ancestor puts all matching nodes inside the view.
    getExplorerManager().setRootContext(youngestCommonAncestor);
    try {
      // A vetoed selection is ignored, and the panel still opens.
      getExplorerManager().setSelectedNodes(similarNodes);
    } catch (PropertyVetoException pve) {
    }
    // Collapsing after selecting keeps the selected nodes visible without their subtrees expanded.
    for (Node similarNode : similarNodes) {
      ((StarBeanTreeView)getNodeView()).collapseNode(similarNode);
    }
  }
}
