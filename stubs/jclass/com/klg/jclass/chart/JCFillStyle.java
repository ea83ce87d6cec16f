/*
 * Stand-in for com.klg.jclass.chart.JCFillStyle of the commercial chart library (not served): the
 * fill colour, background colour and pattern (0 none, 1 solid, ... see FillPatternEditor) of an
 * area.
 */
package com.klg.jclass.chart;

import java.awt.Color;
import java.io.Serializable;

public class JCFillStyle implements Serializable
{
  public static final int NONE = 0;
  public static final int SOLID = 1;

  private Color color = Color.BLACK;
  private Color background = Color.WHITE;
  private int pattern = SOLID;

  public Color getColor()
  {
    return color;
  }

  public void setColor(Color color)
  {
    this.color = color;
  }

  public Color getBackground()
  {
    return background;
  }

  public void setBackground(Color background)
  {
    this.background = background;
  }

  public int getPattern()
  {
    return pattern;
  }

  public void setPattern(int pattern)
  {
    this.pattern = pattern;
  }
}
