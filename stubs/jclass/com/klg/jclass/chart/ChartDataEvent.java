/*
 * Stand-in for com.klg.jclass.chart.ChartDataEvent of the commercial chart library (not served):
 * tells the listeners of a data source what changed.
 */
package com.klg.jclass.chart;

import java.util.EventObject;

public class ChartDataEvent extends EventObject
{
  /** The whole data changed. */
  public static final int RELOAD = 0;

  private final int type;
  private final int seriesIndex;
  private final int pointIndex;

  public ChartDataEvent(Object source, int type, int seriesIndex, int pointIndex)
  {
    super(source);
    this.type = type;
    this.seriesIndex = seriesIndex;
    this.pointIndex = pointIndex;
  }

  public int getType()
  {
    return type;
  }

  public int getSeriesIndex()
  {
    return seriesIndex;
  }

  public int getPointIndex()
  {
    return pointIndex;
  }
}
