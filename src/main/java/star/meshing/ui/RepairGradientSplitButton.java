/*
 * A split button whose main area is painted with a vertical gradient, light gray at the top and
 * the given color at the bottom. The text color is chosen to contrast with that color, and
 * updateColor swaps the color and repaints.
 */
package star.meshing.ui;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;

import star.base.neo.SplitButton;
import star.common.StarColor;

/** Split button painted with a vertical gradient ending in the given color.*/
public class RepairGradientSplitButton extends SplitButton
{
  Color _color = null;

  /** Constructor.
   * @param color initial color
   */
  public RepairGradientSplitButton(Color color)
  {
    super("");
    _color = color;
    setContentAreaFilled(false);
    setFocusPainted(false);
    setRolloverEnabled( false );
    Insets insets = getInsets();
    insets.left = 0;
    insets.right = 0;
    insets.top = 0;
    insets.bottom = 0;
    setMargin( insets );
    // The foreground is derived from _color so the text stays readable against the bottom of the
    // gradient.
    setForeground( StarColor.getForegroundColor(_color) );
    setSplitSize(24);
  }
  
  /** Updates the color.
   * @param color the color
   */
  public void updateColor(Color color)
  {
    _color = color;
    setForeground( StarColor.getForegroundColor(_color) );
    repaint();
  }

  /** @see javax.swing.JComponent#paintComponent(Graphics)
   */
  protected void paintComponent(Graphics g)
  {
    // The gradient is drawn on a copy of the Graphics, which is disposed, so the paint setting
    // does not reach super.paintComponent.
    Graphics2D g2 = (Graphics2D) g.create();
    g2.setPaint(new GradientPaint(new Point(0, 0), Color.LIGHT_GRAY, new Point(0, getHeight()), _color));
    // The width minus the split size is filled, which leaves the 24-pixel split area set in the
    // constructor unpainted.
    g2.fillRect(0, 0, getWidth() - getSplitSize(), getHeight());
    g2.dispose();
    super.paintComponent(g);
  }
}
