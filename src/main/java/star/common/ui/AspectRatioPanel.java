/*
 * Hosts a view's render canvas in an inner panel that is resized to the view's aspect ratio
 * whenever this panel changes size. The outer GridBagLayout centres the inner panel at its
 * preferred size, and a one-pixel line is drawn on the two edges where space is left over,
 * letterbox style. Within this class only resize events call applyAspectRatio, so a change to the
 * view's ratio or orientation needs another call.
 */
package star.common.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.AbstractBorder;
import javax.swing.border.EmptyBorder;

import star.annotation.Internal;
import star.common.ViewObject;

public class AspectRatioPanel extends JPanel {
  private AspectRatioBorder aspectRatioBorder = new AspectRatioBorder();
  private JPanel aspectRatioPanel = new JPanel();
  private ViewObject viewObject = null;

  public AspectRatioPanel(ViewObject view) {

    viewObject = view;

    aspectRatioPanel.setLayout(new BorderLayout());
    aspectRatioPanel.add(viewObject.getRenderCanvas(), BorderLayout.CENTER);

    setLayout(new GridBagLayout());
    add(aspectRatioPanel);
    this.addComponentListener(new ComponentAdapter() {
      public void componentResized(ComponentEvent e) {
        AspectRatioPanel.this.applyAspectRatio();
        AspectRatioPanel.this.revalidate();
      }
    });
  }

  @Internal
  public void setCenterComponent(Component comp) {
    aspectRatioPanel.removeAll();
    aspectRatioPanel.add(comp, BorderLayout.CENTER);
  }

  /**
   * Fits the largest box of the view's ratio inside the current size. For example, 800x400 with a
   * 16:9 ratio gives scales 50 and 44.4 and a base of 44.4, so the box is 711x400. The height is
   * filled and the width falls short by more than a pixel, so a vertical border is chosen and the
   * width becomes 713. With no ratio the whole panel size is used and no border appears.
   */
  public void applyAspectRatio() {
    Dimension aspectRatio = viewObject.getAspectRatio().getDimension(viewObject.getAspectRatioOrientation());
    Dimension preferredSize = new Dimension(0, 0);

    if (aspectRatio != null) {
      final float width = (float) getWidth() / aspectRatio.width;
      final float height = (float) getHeight() / aspectRatio.height;

      final float baseSize = Math.min(width, height);
      int intWidth = Math.min(getWidth(), Math.round(baseSize * aspectRatio.width));
      int intHeight = Math.min(getHeight(), Math.round(baseSize * aspectRatio.height));

      preferredSize.setSize(intWidth, intHeight);
    } else {
      preferredSize.setSize(getSize());
    }

    // The one-pixel tolerance skips a border for rounding slack. Horizontal lines win if both
    // sides have room, and 2 is added to make space for the two one-pixel insets.
    boolean hBorder = preferredSize.getHeight() < getHeight() - 1;
    boolean vBorder = preferredSize.getWidth() < getWidth() - 1;

    if (hBorder) {
      preferredSize.height += 2;
      aspectRatioBorder.setOrientation(SwingConstants.HORIZONTAL);
      aspectRatioPanel.setBorder(aspectRatioBorder);
    } else if (vBorder) {
      preferredSize.width += 2;
      aspectRatioBorder.setOrientation(SwingConstants.VERTICAL);
      aspectRatioPanel.setBorder(aspectRatioBorder);
    } else {
      aspectRatioPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
    }

    aspectRatioPanel.setPreferredSize(preferredSize);
    revalidate();
  }

  private class AspectRatioBorder extends AbstractBorder {
    private int orientation = SwingConstants.HORIZONTAL;

    public AspectRatioBorder() {
    }

    public void setOrientation(int o) {
      orientation = o;
    }

    public boolean isBorderOpaque() {
      return true;
    }

    public Insets getBorderInsets(Component c) {
      if (orientation == SwingConstants.HORIZONTAL) return new Insets(1, 0, 1, 0);
      return new Insets(0, 1, 0, 1);
    }

    /**
     * Fills the whole rectangle it is given in the control-text colour, not just the inset strips.
     */
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
      g.setColor(SystemColor.controlText);
      g.fillRect(0, 0, width, height);
    }
  }
}
