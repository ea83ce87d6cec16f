package star.base.query;

import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.border.Border;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * This is the cell renderer implementation for this UI.
 *
 */
@SuppressWarnings("serial")
class PredicateTreeCellRenderer extends DefaultTreeCellRenderer {

  private int padding;
  private JTree tree;
  private boolean selected;
  /**
   * The icon is loaded from the resources folder next to this class.
   */
  private Icon icon = new ImageIcon(getClass().getResource("resources/Add.png"));
  private Border border = BorderFactory.createEmptyBorder(0, 12, 0, 0);

  /**
   * This creates a new predicate cell renderer.
   */
  public PredicateTreeCellRenderer() {
  }

  /**
   * This returns the padding.
   *
   * @return the padding
   */
  public int getPadding() {

    return padding;
  }

  /**
   * This sets the padding to use to trim the width of the selection.
   *
   * @param padding the padding, in pixels
   */
  public void setPadding(int padding) {

    this.padding = padding;
  }

  /*
   * (non-Javadoc)
   *
   * @see javax.swing.tree.DefaultTreeCellRenderer#getOpenIcon()
   */
  @Override
  public Icon getOpenIcon() {

    // Returns null for all three node icons so that only the add icon shown for end nodes ever
    // appears.
    return null;
  }

  /*
   * (non-Javadoc)
   *
   * @see javax.swing.tree.DefaultTreeCellRenderer#getClosedIcon()
   */
  @Override
  public Icon getClosedIcon() {

    return null;
  }

  /*
   * (non-Javadoc)
   *
   * @see javax.swing.tree.DefaultTreeCellRenderer#getLeafIcon()
   */
  @Override
  public Icon getLeafIcon() {

    return null;
  }

  /*
   * (non-Javadoc)
   *
   * @see javax.swing.tree.DefaultTreeCellRenderer#getTreeCellRendererComponent
   * (javax.swing.JTree, java.lang.Object, boolean, boolean, boolean, int,
   * boolean)
   */
  @Override
  public Component getTreeCellRendererComponent(JTree tree, Object value,
      boolean selected, boolean expanded, boolean leaf, int row,
      boolean hasFocus) {

    // correct the selection state for the end-node
    var showAddIcon = false;

    var node = (PredicateTreeNode<?>)value;
    // The value must be a PredicateTreeNode or null, or the cast throws. An end node is never
    // drawn as selected, and it shows the add icon only while it is not selected.
    if (node != null && node.isEndNode()) {
      if (!selected) {
        // show the icon when the end-node is not selected
        showAddIcon = true;
      }
      selected = false;
    }

    // Stored for setBounds. selected starts false, so tree is always set before setBounds reads
    // it.
    this.tree = tree;
    this.selected = selected;

    // hasFocus is passed as false, so no focus border is painted.
    var label =
        (JLabel)super.getTreeCellRendererComponent(tree, value, selected,
                                                   expanded, leaf, row, false);

    // set the icon if necessary
    label.setIcon(showAddIcon ? icon : null);
    // The 12 px left inset is applied only with the icon. Other rows get no border.
    label.setBorder(showAddIcon ? border : null);

    return label;
  }

  /*
   * (non-Javadoc)
   *
   * @see java.awt.Component#setBounds(int, int, int, int)
   */
  @Override
  public void setBounds(int x, int y, int width, int height) {

    // Trims the selection to the visible right edge minus padding. With a visible x of 0 and width
    // of 300, a cell x of 40 and padding of 10, the width is capped at 250.
    if (selected && width > 0) {
      // ensure the selection is not wider than is necessary
      var visible = tree.getVisibleRect();
      width = Math.min(
          visible.width + visible.x - x - getPadding(), width);
    }

    super.setBounds(x, y, width, height);
  }
}
