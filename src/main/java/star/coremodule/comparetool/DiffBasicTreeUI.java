package star.coremodule.comparetool;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.TreePath;

import org.openide.explorer.view.Visualizer;
import org.openide.nodes.Node;

import star.annotation.Internal;
import star.coremodule.comparetool.ui.DiffTreeProxyNode;

/**
 * This class extends the default tree UI, so that the rows of nodes that have a difference get a
 * colored background.
 */
@Internal
public class DiffBasicTreeUI extends BasicTreeUI {
  /**
   * The difference colours share one hue. Alpha 150 marks value differences, and alpha 50 marks
   * rows whose only differences are in children.
   */
  public static final Color DIFFCOLOR = new Color(174, 95, 174, 150);
  public static final Color CHILDDIFFCOLOR = new Color(174, 95, 174, 50);
  public static final Color NOPAIRCOLOR = new Color(111, 148, 105, 150);
  public static final Color INVISIBLE = new Color(255, 255, 255, 0);
  public static final Color BACKGROUNDCOLOR = Color.WHITE;

  /**
   * Whenever a row will be drawn, it checkes if the node in that row has a difference. If so it
   * colors the background with DIFFCOLOR.
   *
   * @param g
   * @param clipBounds
   * @param insets
   * @param bounds
   * @param path
   * @param row
   * @param isExpanded
   * @param hasBeenExpanded
   * @param isLeaf
   */
  @Override
  protected void paintRow(
      final Graphics g,
      final Rectangle clipBounds,
      final Insets insets,
      final Rectangle bounds,
      final TreePath path,
      final int row,
      final boolean isExpanded,
      final boolean hasBeenExpanded,
      final boolean isLeaf) {
    final Node node = Visualizer.findNode(path.getLastPathComponent());

    // Rows that are not diff nodes return before super.paintRow, so nothing is drawn for them.
    if (!(node instanceof DiffTreeProxyNode)) {
      return;
    }

    if (changeColor(node)) {
      g.setColor(getColor(node));
      // The band is drawn before the row contents so they paint over it. It uses a fixed row
      // height: row 3 at height 20 fills y 60 to 80 across the whole tree width.
      g.fillRect(0, row * tree.getRowHeight(), tree.getWidth(), tree.getRowHeight());
    }
    super.paintRow(g, clipBounds, insets, bounds, path, row, isExpanded, hasBeenExpanded, isLeaf);
  }

  /**
   * Method that checks if the node that belongs to the diffNode has a DifferenceType. Something
   * that doesn't count as a difference is pairs that are only not equal because one of the pair is
   * null.
   *
   * @param node The current diffNode that needs to be tested.
   */
  private boolean changeColor(final Node node) {
    if (node instanceof DiffTreeProxyNode && ((DiffTreeProxyNode) node).getDiffPair() != null) {
      return ((DiffTreeProxyNode) node).getDiffPair().getDifferenceType()
          != ComparisonResults.DifferenceType.None;
    }
    return false;
  }

  /**
   * Determines the color of the line given the node. There are 3 different situations: * This node
   * is a value, so the value is different * This node is a child, who has a value difference * This
   * node is a child, who has an added parent
   *
   * @param node The node for which the color should be determined.
   * @return The color of the line
   */
  private Color getColor(final Node node) {
    final DiffTreeProxyNode diffNode = (DiffTreeProxyNode) node;

    final ComparisonResults diffPair = diffNode.getDiffPair();
    // Added and Removed take precedence over every other colour.
    if (!diffPair.hasCounterPart()) {
      return NOPAIRCOLOR;
    }
    if (diffPair.getDifferenceType() == ComparisonResults.DifferenceType.Child) {
      if (!diffNode.getOriginalNode().hasFoldedChildProperties()) {
        return CHILDDIFFCOLOR;
      } else {
        // With folded child properties the colour follows the first child, so at least one child
        // must exist. The row is lighter only when that child itself has child differences.
        final ComparisonResults child = diffPair.getDiffPairChildren().iterator().next();
        if (child.getDifferenceType() == ComparisonResults.DifferenceType.Child) {
          return CHILDDIFFCOLOR;
        }
      }
    }

    // Value differences end here, along with any Child case not returned above.
    return DIFFCOLOR;
  }

  public DiffBasicTreeUI() {
    super();
  }

  /** Initializes the defaults for the display proces of this viewer. */
  @Override
  protected void installDefaults() {
    super.installDefaults();
    tree.setBackground(BACKGROUNDCOLOR);
  }
}
