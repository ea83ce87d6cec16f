package star.meshing.ui;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import javax.swing.JButton;

import star.common.StarColor;

/** Button painted with a vertical gradient ending in the given color.*/
public class RepairGradientButton extends JButton
{
  /**
   * The colour at the bottom of the gradient. The foreground text colour is derived from it for
   * contrast.
   */
  Color _color = null;

  /** Constructor.
   * @param color initial color
   */
  public RepairGradientButton(Color color)
  {
    super("");
    _color = color;
    setContentAreaFilled(false);
    setFocusPainted(false);
    setRolloverEnabled( false );
    setMargin( new Insets(0, 0, 0, 0) );
    setForeground( StarColor.getForegroundColor(_color) );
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
    Graphics2D g2 = (Graphics2D) g.create();
    g2.setPaint(new GradientPaint(new Point(0, 0), Color.LIGHT_GRAY, new Point(0, getHeight()), _color));
    g2.fillRect(0, 0, getWidth(), getHeight());
    g2.dispose();
    super.paintComponent(g);
  }
}
