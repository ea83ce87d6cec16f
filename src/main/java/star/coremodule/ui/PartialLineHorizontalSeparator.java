/*
 * Draws one horizontal line in a given color and thickness, centered across the clip area and
 * spanning a set fraction of its width.
 */
package star.coremodule.ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;

import javax.swing.JPanel;

public class PartialLineHorizontalSeparator extends JPanel
{
  private Color lineColor;
  private BasicStroke stroke;
  /**
   * Fraction of the clip width the line covers, e.g. 0.5 for half.
   */
  private float percentOfWidth;    

  public PartialLineHorizontalSeparator(Color c, float percentOfWidth, int thickness)
  {
    setOpaque(false);
    lineColor = c;
    this.percentOfWidth = percentOfWidth;
    stroke = new BasicStroke(thickness);
  }
    
  public void paint(Graphics g)
  {
    Rectangle bound = g.getClipBounds();
    if (bound==null || bound.height==0 || bound.width==0)
    {
      return;
    }
    Graphics2D g2d = (Graphics2D)g;
    Stroke oldStroke = g2d.getStroke();
    g2d.setStroke(stroke);
    g.setColor(lineColor);
    int x=0,y=0,length=0;
    // Example: width 200 at 0.5 gives length 100, so the line runs from 50 to 150 at half the
    // height.
    length = (int)((float)bound.width * percentOfWidth);
    x = (bound.width-length)/2;
    y = bound.height / 2;
    int x1 = x+length;
    g.drawLine(x, y, x1, y);
    // Restores the stroke so later painting with this Graphics keeps its old line width.
    g2d.setStroke(oldStroke);
  }    
}
