/*
 * Stand-in for com.klg.jclass.chart.ChartDataSupport of the commercial chart library (not
 * served): keeps the listeners of a data source and sends them its ChartDataEvents.
 */
package com.klg.jclass.chart;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChartDataSupport
{
  private final List<ChartDataListener> listeners = new CopyOnWriteArrayList<>();

  public void addChartDataListener(ChartDataListener l)
  {
    listeners.add(l);
  }

  public void removeChartDataListener(ChartDataListener l)
  {
    listeners.remove(l);
  }

  public void fireChartDataEvent(ChartDataEvent event)
  {
    for (ChartDataListener l : listeners) {
      l.chartDataChange(event);
    }
  }
}
