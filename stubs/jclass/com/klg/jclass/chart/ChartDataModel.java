/*
 * Stand-in for com.klg.jclass.chart.ChartDataModel of the commercial chart library (not served):
 * a source of series of x and y values.
 */
package com.klg.jclass.chart;

public interface ChartDataModel
{
  int getNumSeries();

  double[] getXSeries(int index);

  double[] getYSeries(int index);
}
