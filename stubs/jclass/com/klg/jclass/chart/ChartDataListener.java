/*
 * Stand-in for com.klg.jclass.chart.ChartDataListener of the commercial chart library (not
 * served): receives the ChartDataEvents of a data source.
 */
package com.klg.jclass.chart;

import java.util.EventListener;

public interface ChartDataListener extends EventListener
{
  void chartDataChange(ChartDataEvent event);
}
