/*
 * Stand-in for com.klg.jclass.chart.JCAxis of the commercial chart library (not served): an axis
 * of a chart area, horizontal or vertical, with its range, spacing, precision, grid and title.
 * A bound whose "IsDefault" flag is set follows the data of the chart area; setting a bound
 * clears its flag. The chart area draws the axis (through JFreeChart).
 */
package com.klg.jclass.chart;

import java.awt.Font;
import java.io.Serializable;

public class JCAxis implements Serializable
{
  private final JCChartArea parent;
  private final boolean vertical;
  private final int annotationMethod;

  private boolean reversed = false;
  private boolean logarithmic = false;
  private boolean visible = true;
  private Font font = null;
  private double min = 0;
  private double max = 0;
  private double numSpacing = 0;
  private double tickSpacing = 0;
  private int precision = 0;
  private boolean decimalPadded = false;
  private boolean minIsDefault = true;
  private boolean maxIsDefault = true;
  private boolean numSpacingIsDefault = true;
  private boolean tickSpacingIsDefault = true;
  private boolean precisionIsDefault = true;
  private double gridSpacing = 0;
  private boolean gridVisible = false;
  private boolean gridSpacingIsDefault = true;
  private JCAxisTitle title = new JCAxisTitle();
  private JCLineStyle gridStyle = new JCLineStyle(1, java.awt.Color.LIGHT_GRAY, JCLineStyle.SOLID);

  /**
   * @param parent           the chart area the axis belongs to, may be null
   * @param vertical         true for a y axis
   * @param annotationMethod how the axis is annotated (0: with its values)
   */
  public JCAxis(JCChartArea parent, boolean vertical, int annotationMethod)
  {
    this.parent = parent;
    this.vertical = vertical;
    this.annotationMethod = annotationMethod;
    if (parent != null) {
      parent.addAxis(this);
    }
  }

  public JCChartArea getParent()
  {
    return parent;
  }

  public boolean isVertical()
  {
    return vertical;
  }

  public int getAnnotationMethod()
  {
    return annotationMethod;
  }

  private void changed()
  {
    if (parent != null) {
      parent.repaint();
    }
  }

  public boolean isReversed()
  {
    return reversed;
  }

  public void setReversed(boolean reversed)
  {
    this.reversed = reversed;
    changed();
  }

  public boolean isLogarithmic()
  {
    return logarithmic;
  }

  public void setLogarithmic(boolean logarithmic)
  {
    this.logarithmic = logarithmic;
    changed();
  }

  public boolean isVisible()
  {
    return visible;
  }

  public void setVisible(boolean visible)
  {
    this.visible = visible;
    changed();
  }

  public Font getFont()
  {
    return font;
  }

  public void setFont(Font font)
  {
    this.font = font;
    changed();
  }

  /** @return the set minimum, or the data minimum while MinIsDefault */
  public double getMin()
  {
    return minIsDefault && parent != null ? parent.getDataRange(this)[0] : min;
  }

  public void setMin(double min)
  {
    this.min = min;
    minIsDefault = false;
    changed();
  }

  /** @return the set maximum, or the data maximum while MaxIsDefault */
  public double getMax()
  {
    return maxIsDefault && parent != null ? parent.getDataRange(this)[1] : max;
  }

  public void setMax(double max)
  {
    this.max = max;
    maxIsDefault = false;
    changed();
  }

  /**
   * In this stub the spacing is returned as stored, so it stays 0 while NumSpacingIsDefault is
   * set; in JClass the chart works out a spacing of its own in that case.
   */
  public double getNumSpacing()
  {
    return numSpacing;
  }

  public void setNumSpacing(double numSpacing)
  {
    this.numSpacing = numSpacing;
    numSpacingIsDefault = false;
    changed();
  }

  /**
   * The tick spacing kept here, and the grid spacing below, are stored only, since JCChartArea
   * never reads them when it draws, unlike JClass, where they place the ticks and grid lines.
   */
  public double getTickSpacing()
  {
    return tickSpacing;
  }

  public void setTickSpacing(double tickSpacing)
  {
    this.tickSpacing = tickSpacing;
    tickSpacingIsDefault = false;
    changed();
  }

  public int getPrecision()
  {
    return precision;
  }

  public void setPrecision(int precision)
  {
    this.precision = precision;
    precisionIsDefault = false;
    changed();
  }

  public boolean isDecimalPadded()
  {
    return decimalPadded;
  }

  public void setDecimalPadded(boolean decimalPadded)
  {
    this.decimalPadded = decimalPadded;
    changed();
  }

  public boolean getMinIsDefault()
  {
    return minIsDefault;
  }

  public void setMinIsDefault(boolean minIsDefault)
  {
    this.minIsDefault = minIsDefault;
    changed();
  }

  public boolean getMaxIsDefault()
  {
    return maxIsDefault;
  }

  public void setMaxIsDefault(boolean maxIsDefault)
  {
    this.maxIsDefault = maxIsDefault;
    changed();
  }

  public boolean getNumSpacingIsDefault()
  {
    return numSpacingIsDefault;
  }

  public void setNumSpacingIsDefault(boolean numSpacingIsDefault)
  {
    this.numSpacingIsDefault = numSpacingIsDefault;
    changed();
  }

  public boolean getTickSpacingIsDefault()
  {
    return tickSpacingIsDefault;
  }

  public void setTickSpacingIsDefault(boolean tickSpacingIsDefault)
  {
    this.tickSpacingIsDefault = tickSpacingIsDefault;
    changed();
  }

  public boolean getPrecisionIsDefault()
  {
    return precisionIsDefault;
  }

  public void setPrecisionIsDefault(boolean precisionIsDefault)
  {
    this.precisionIsDefault = precisionIsDefault;
    changed();
  }

  public double getGridSpacing()
  {
    return gridSpacing;
  }

  public void setGridSpacing(double gridSpacing)
  {
    this.gridSpacing = gridSpacing;
    gridSpacingIsDefault = false;
    changed();
  }

  public boolean isGridVisible()
  {
    return gridVisible;
  }

  public void setGridVisible(boolean gridVisible)
  {
    this.gridVisible = gridVisible;
    changed();
  }

  public boolean getGridSpacingIsDefault()
  {
    return gridSpacingIsDefault;
  }

  public void setGridSpacingIsDefault(boolean gridSpacingIsDefault)
  {
    this.gridSpacingIsDefault = gridSpacingIsDefault;
    changed();
  }

  public JCLineStyle getGridStyle()
  {
    return gridStyle;
  }

  public void setGridStyle(JCLineStyle gridStyle)
  {
    this.gridStyle = gridStyle;
    changed();
  }

  public JCAxisTitle getTitle()
  {
    return title;
  }

  public void setTitle(JCAxisTitle title)
  {
    this.title = title;
    changed();
  }
}
