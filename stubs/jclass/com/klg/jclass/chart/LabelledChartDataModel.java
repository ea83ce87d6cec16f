/*
 * Stand-in for com.klg.jclass.chart.LabelledChartDataModel of the commercial chart library (not
 * served): the names that go with a ChartDataModel.
 */
package com.klg.jclass.chart;

public interface LabelledChartDataModel
{
  String getDataSourceName();

  /** @return the labels of the points, or null */
  String[] getPointLabels();

  String[] getSeriesLabels();
}
