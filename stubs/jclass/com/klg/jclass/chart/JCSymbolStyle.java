/*
 * Stand-in for com.klg.jclass.chart.JCSymbolStyle of the commercial chart library (not served):
 * the shape, size and colour of the symbol drawn at each point. Shapes: 0 none, 1 dot, 2 box,
 * 3 triangle, 4 diamond, 5 star, 6 vertical line, 7 horizontal line, 8 cross, 9 circle, 10 square.
 */
package com.klg.jclass.chart;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;

public class JCSymbolStyle implements Serializable
{
  public static final int NONE = 0;
  public static final int DOT = 1;
  public static final int BOX = 2;
  public static final int TRIANGLE = 3;
  public static final int DIAMOND = 4;
  public static final int STAR = 5;
  public static final int VERT_LINE = 6;
  public static final int HORIZ_LINE = 7;
  public static final int CROSS = 8;
  public static final int CIRCLE = 9;
  public static final int SQUARE = 10;

  private int shape = DOT;
  private int size = 6;
  private Color color = Color.BLACK;

  public JCSymbolStyle()
  {
  }

  public JCSymbolStyle(int shape, Color color, int size)
  {
    this.shape = shape;
    this.color = color;
    this.size = size;
  }

  public int getShape()
  {
    return shape;
  }

  public void setShape(int shape)
  {
    this.shape = shape;
  }

  public int getSize()
  {
    return size;
  }

  public void setSize(int size)
  {
    this.size = size;
  }

  public Color getColor()
  {
    return color;
  }

  public void setColor(Color color)
  {
    this.color = color;
  }

  /** Whether the shape is only outlined (lines, cross, star) rather than filled. */
  boolean isOutline()
  {
    return shape == VERT_LINE || shape == HORIZ_LINE || shape == CROSS || shape == STAR
           || shape == CIRCLE || shape == SQUARE;
  }

  /** The outline of the symbol centred on (x,y), null for NONE. */
  public Shape getShape(double x, double y)
  {
    double r = size / 2.0;
    switch (shape) {
      case NONE:
        return null;
      case DOT:
      case CIRCLE:
        return new Ellipse2D.Double(x - r, y - r, size, size);
      case BOX:
      case SQUARE:
        return new Rectangle2D.Double(x - r, y - r, size, size);
      case TRIANGLE:
        return new Polygon(new int[] {(int) x, (int) (x + r), (int) (x - r)},
                           new int[] {(int) (y - r), (int) (y + r), (int) (y + r)}, 3);
      case DIAMOND:
        return new Polygon(new int[] {(int) x, (int) (x + r), (int) x, (int) (x - r)},
                           new int[] {(int) (y - r), (int) y, (int) (y + r), (int) y}, 4);
      case VERT_LINE:
        return new Line2D.Double(x, y - r, x, y + r);
      case HORIZ_LINE:
        return new Line2D.Double(x - r, y, x + r, y);
      default: {
        GeneralPath p = new GeneralPath();
        p.moveTo(x - r, y - r);
        p.lineTo(x + r, y + r);
        p.moveTo(x - r, y + r);
        p.lineTo(x + r, y - r);
        if (shape == STAR) {
          p.moveTo(x, y - r);
          p.lineTo(x, y + r);
          p.moveTo(x - r, y);
          p.lineTo(x + r, y);
        }
        return p;
      }
    }
  }

  /** Draws the symbol centred on (x,y) with the given colour. */
  public void draw(Graphics g, int x, int y, Color c)
  {
    Shape s = getShape(x, y);
    if (s == null) {
      return;
    }
    Graphics2D g2 = (Graphics2D) g.create();
    g2.setColor(c != null ? c : color);
    if (isOutline()) {
      g2.draw(s);
    } else {
      g2.fill(s);
    }
    g2.dispose();
  }
}
