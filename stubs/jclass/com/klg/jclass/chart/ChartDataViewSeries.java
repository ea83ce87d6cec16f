/*
 * Stand-in for com.klg.jclass.chart.ChartDataViewSeries of the commercial chart library (not
 * served): one series of a data view, with its label, style and visibility; its values come from
 * the view's data source.
 */
package com.klg.jclass.chart;

import java.io.Serializable;

public class ChartDataViewSeries implements Serializable
{
  private final ChartDataView view;
  private final int index;
  private String label;
  private JCChartStyle style;
  private boolean visible = true;

  ChartDataViewSeries(ChartDataView view, int index, String label, JCChartStyle style)
  {
    this.view = view;
    this.index = index;
    this.label = label;
    this.style = style;
  }

  public ChartDataView getParent()
  {
    return view;
  }

  public String getLabel()
  {
    return label;
  }

  public void setLabel(String label)
  {
    this.label = label;
    view.changed();
  }

  public JCChartStyle getStyle()
  {
    return style;
  }

  public void setStyle(JCChartStyle style)
  {
    this.style = style;
    view.changed();
  }

  public boolean isVisible()
  {
    return visible;
  }

  public void setVisible(boolean visible)
  {
    this.visible = visible;
    view.changed();
  }

  public double[] getXValues()
  {
    ChartDataModel m = view.getDataSource();
    double[] x = m == null ? null : m.getXSeries(index);
    return x != null ? x : new double[0];
  }

  public double[] getYValues()
  {
    ChartDataModel m = view.getDataSource();
    double[] y = m == null ? null : m.getYSeries(index);
    return y != null ? y : new double[0];
  }
}
