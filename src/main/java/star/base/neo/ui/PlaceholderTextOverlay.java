/*
 * Overlay that shows a read-only hint text centred in the tree's visible area instead of beside
 * the selected row. Showing and hiding still follow the inherited update rule.
 */
package star.base.neo.ui;

import java.awt.Font;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.JTree;

import star.annotation.Internal;

@Internal
public class PlaceholderTextOverlay extends OverlayDisplayer {
  public PlaceholderTextOverlay(JTree tree, String helpText) {
    super(tree, createOverlayComponent(tree, helpText));
  }

  public PlaceholderTextOverlay(JTree tree, JComponent overlay) {
    super(tree, overlay);
  }

  private static JComponent createOverlayComponent(JTree tree, String helpText) {
    JTextField helpField = new JTextField(helpText);
    // With no transfer handler, the hint field takes no part in copy, paste or drag. It is also
    // not editable, has no border, uses the tree's background and uses an italic form of the
    // tree's font.
    helpField.setTransferHandler(null);
    helpField.setFont(tree.getFont().deriveFont(Font.ITALIC));
    helpField.setEditable(false);
    helpField.setBorder(BorderFactory.createEmptyBorder());
    helpField.setBackground(tree.getBackground());
    return helpField;
  }

  @Override
  protected Rectangle computeBounds() {
    // Take a visible area at 0,0 of 300 by 200 and an overlay 120 by 20. The overlay then sits at
    // 90, 90 and the bounds are 130 wide.
    Rectangle bounds = new Rectangle();
    Rectangle visible = getTree().getVisibleRect();
    int left = (visible.width - getOverlay().getWidth())/2 + visible.x;
    int top = (visible.height - getOverlay().getHeight())/2 + visible.y;
    getOverlay().setLocation(left, top);
    bounds = new Rectangle(left, top, getOverlay().getWidth() + 10, getOverlay().getHeight());
    return bounds;
  }

  public JComponent getOverlay() {
    return super.getOverlay();
  }
}
