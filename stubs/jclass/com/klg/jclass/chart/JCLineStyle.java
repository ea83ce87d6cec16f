/*
 * Stand-in for com.klg.jclass.chart.JCLineStyle of the commercial chart library (not served): the
 * width, colour, dash pattern, join and cap of a line, and the drawing of a line in that style.
 * Patterns: 0 none, 1 solid, 2 long dash, 3 short dash, 4 long-short-long dash, 5 dash-dot.
 */
package com.klg.jclass.chart;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.io.Serializable;

public class JCLineStyle implements Serializable
{
  public static final int NONE = 0;
  public static final int SOLID = 1;
  public static final int LONG_DASH = 2;
  public static final int SHORT_DASH = 3;
  public static final int LSL_DASH = 4;
  public static final int DASH_DOT = 5;

  private int width = 1;
  private Color color = Color.BLACK;
  private int pattern = SOLID;
  /** Join and cap as in java.awt.BasicStroke, e.g. JOIN_MITER 0, CAP_BUTT 0. */
  private int join = BasicStroke.JOIN_MITER;
  private int cap = BasicStroke.CAP_BUTT;

  public JCLineStyle()
  {
  }

  public JCLineStyle(int width, Color color, int pattern)
  {
    this.width = width;
    this.color = color;
    this.pattern = pattern;
  }

  public int getWidth()
  {
    return width;
  }

  public void setWidth(int width)
  {
    this.width = width;
  }

  public Color getColor()
  {
    return color;
  }

  public void setColor(Color color)
  {
    this.color = color;
  }

  public int getPattern()
  {
    return pattern;
  }

  public void setPattern(int pattern)
  {
    this.pattern = pattern;
  }

  public int getJoin()
  {
    return join;
  }

  public void setJoin(int join)
  {
    this.join = join;
  }

  public int getCap()
  {
    return cap;
  }

  public void setCap(int cap)
  {
    this.cap = cap;
  }

  /** The stroke of this style, null for pattern NONE. */
  public Stroke getStroke()
  {
    float w = Math.max(1, width);
    float[] dash;
    switch (pattern) {
      case NONE:
        return null;
      case LONG_DASH:
        dash = new float[] {9 * w, 5 * w};
        break;
      case SHORT_DASH:
        dash = new float[] {4 * w, 4 * w};
        break;
      case LSL_DASH:
        dash = new float[] {9 * w, 4 * w, 4 * w, 4 * w};
        break;
      case DASH_DOT:
        dash = new float[] {7 * w, 3 * w, w, 3 * w};
        break;
      default:
        dash = null;
    }
    return new BasicStroke(w, cap, join, 10f, dash, 0f);
  }

  /** Draws a line from (x1,y1) to (x2,y2) in this style with the given colour. */
  public void draw(Graphics g, int x1, int y1, int x2, int y2, Color c)
  {
    Stroke stroke = getStroke();
    if (stroke == null) {
      return;
    }
    Graphics2D g2 = (Graphics2D) g.create();
    g2.setColor(c != null ? c : color);
    g2.setStroke(stroke);
    g2.drawLine(x1, y1, x2, y2);
    g2.dispose();
  }
}
