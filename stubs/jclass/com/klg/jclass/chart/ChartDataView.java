/*
 * Stand-in for com.klg.jclass.chart.ChartDataView of the commercial chart library (not served):
 * a data source shown in a chart, with one ChartDataViewSeries per series of the source. Series
 * are labelled from a LabelledChartDataModel and styled from a fixed colour cycle until their
 * style is changed.
 */
package com.klg.jclass.chart;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChartDataView implements Serializable
{
  private static final Color[] COLORS = {Color.BLUE, Color.RED, new Color(0, 150, 0), Color.MAGENTA,
                                         Color.ORANGE, Color.CYAN.darker(), Color.DARK_GRAY};

  private String name = "";
  private ChartDataModel dataSource;
  private boolean visible = true;
  private final List<ChartDataViewSeries> series = new ArrayList<>();
  private transient JCChart chart;

  public ChartDataView()
  {
  }

  public ChartDataView(ChartDataModel dataSource)
  {
    setDataSource(dataSource);
  }

  void setChart(JCChart chart)
  {
    this.chart = chart;
  }

  void changed()
  {
    if (chart != null) {
      chart.repaint();
    }
  }

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public ChartDataModel getDataSource()
  {
    return dataSource;
  }

  /** Shows the series of the given source; the series already styled keep their style. */
  public void setDataSource(ChartDataModel dataSource)
  {
    this.dataSource = dataSource;
    int n = dataSource == null ? 0 : dataSource.getNumSeries();
    String[] labels = dataSource instanceof LabelledChartDataModel
                      ? ((LabelledChartDataModel) dataSource).getSeriesLabels() : null;
    while (series.size() > n) {
      series.remove(series.size() - 1);
    }
    for (int i = 0; i < n; i++) {
      String label = labels != null && i < labels.length ? labels[i] : "Series " + (i + 1);
      if (i < series.size()) {
        series.get(i).setLabel(label);
      } else {
        JCChartStyle style = new JCChartStyle();
        Color c = COLORS[i % COLORS.length];
        style.getLineStyle().setColor(c);
        style.getSymbolStyle().setColor(c);
        style.getSymbolStyle().setShape(1 + i % 10);
        style.getFillStyle().setColor(c);
        series.add(new ChartDataViewSeries(this, i, label, style));
      }
    }
    changed();
  }

  public int getNumSeries()
  {
    return series.size();
  }

  public ChartDataViewSeries getSeries(int index)
  {
    return series.get(index);
  }

  public List<ChartDataViewSeries> getSeries()
  {
    return new ArrayList<>(series);
  }

  public JCChartStyle getChartStyle(int index)
  {
    return series.get(index).getStyle();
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
}
