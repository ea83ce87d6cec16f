/*
 * Places a small component over a JTree just past the right edge of the single selected row, and
 * hides it otherwise. The constructor sets the overlay first because setTree adds it to the tree.
 * Callers then call update after the tree changes; it decides visibility, positions the component
 * and records the bounds it covers. uninstall takes the component out again.
 */
package star.base.neo.ui;

import java.awt.Rectangle;
import java.util.Objects;

import javax.swing.JComponent;
import javax.swing.JTree;

import star.annotation.Internal;

@Internal
public class OverlayDisplayer {
  private int padding = 6;
  private JTree tree;
  private JComponent overlay;
  private Rectangle bounds = new Rectangle();

  public OverlayDisplayer(JTree tree, JComponent overlay) {
    this.setOverlay(overlay);
    this.setTree(tree);
  }

  public JComponent getOverlay() {
    return overlay;
  }

  protected void setOverlay(JComponent overlay) {
    this.overlay = Objects.requireNonNull(overlay, "overlay may not be null");
    // The overlay starts hidden and sized to its preferred size, which computeBounds uses for
    // width and height.
    overlay.setVisible(false);
    overlay.setSize(overlay.getPreferredSize());
  }

  protected JTree getTree() {
    return tree;
  }

  protected void setTree(JTree tree) {
    // A null layout lets the overlay keep the location set in computeBounds instead of being laid
    // out by the tree.
    tree.setLayout(null);
    tree.add(this.getOverlay());
    this.tree = tree;
  }

  protected Rectangle getPathBounds() {
    int row = tree.getRowForPath(tree.getSelectionPath());
    return tree.getRowBounds(row);
  }

  public Rectangle update() {
    Rectangle bounds = new Rectangle();
    boolean show = this.shouldShowOverlay();
    if (show) {
      bounds = this.computeBounds();
    }
    this.setBounds(bounds);
    this.getOverlay().setVisible(show);
    return bounds;
  }

  public int getPadding() {
    return padding;
  }

  protected void setPadding(int value) {
    padding = value;
  }

  protected boolean shouldShowOverlay() {
    return tree.isEnabled()
        && !tree.isEditing()
        && tree.getSelectionCount() == 1
        && this.getPathBounds() != null;
  }

  /**
   * The overlay is placed padding past the cell and then clamped inside the visible area. Take
   * padding 6, a cell at x 20 with width 100, a visible area at x 0 with width 200 and an overlay
   * 90 wide. Then 126 becomes min(126, 104) = 104, then max(104, 6) = 104, and the bounds start at
   * 98 with width 102.
   */
  protected Rectangle computeBounds() {
    Rectangle bounds = new Rectangle();
    Rectangle cellBounds = this.getPathBounds();
    if (cellBounds != null) {
      int left = cellBounds.x + cellBounds.width + getPadding();
      Rectangle visible = tree.getVisibleRect();
      left = Math.min(left, visible.x + visible.width - getOverlay().getWidth() - getPadding());
      left = Math.max(left, visible.x + getPadding());
      int top = (cellBounds.height - getOverlay().getHeight()) / 2 + cellBounds.y;
      overlay.setLocation(left, top);
      bounds = new Rectangle(left - getPadding(), top, getOverlay().getWidth() + 2*getPadding(), getOverlay().getHeight());
    }
    return bounds;
  }

  protected void setBounds(Rectangle bounds) {
    this.bounds = bounds;
  }

  public Rectangle getBounds() {
    return bounds;
  }

  public void uninstall() {
    tree.remove(this.getOverlay());
  }
}
