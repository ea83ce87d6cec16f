/*
 * Stand-in for com.klg.jclass.chart.JCChart of the commercial chart library (not served): a chart
 * component made of a JCChartArea (axes and data views) and a legend placed by its anchor.
 */
package com.klg.jclass.chart;

import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import com.klg.jclass.util.legend.JCMultiColLegend;

public class JCChart extends JComponent
{
  private final JCChartArea chartArea;
  private JCMultiColLegend legend;
  private final List<ChartDataView> dataViews = new ArrayList<>();

  public JCChart()
  {
    setOpaque(true);
    setBackground(Color.WHITE);
    chartArea = new JCChartArea(this);
    add(chartArea);
    setLegend(new JCMultiColLegend());
  }

  public JCChartArea getChartArea()
  {
    return chartArea;
  }

  public JCMultiColLegend getLegend()
  {
    return legend;
  }

  public void setLegend(JCMultiColLegend newLegend)
  {
    if (legend != null) {
      remove(legend);
    }
    legend = newLegend;
    if (legend != null) {
      add(legend);
    }
    revalidate();
    repaint();
  }

  public List<ChartDataView> getDataView()
  {
    return new ArrayList<>(dataViews);
  }

  public ChartDataView getDataView(int index)
  {
    return dataViews.get(index);
  }

  public void addDataView(ChartDataView view)
  {
    dataViews.add(view);
    view.setChart(this);
    repaint();
  }

  public void removeDataView(ChartDataView view)
  {
    dataViews.remove(view);
    view.setChart(null);
    repaint();
  }

  @Override
  public Dimension getPreferredSize()
  {
    return isPreferredSizeSet() ? super.getPreferredSize() : new Dimension(500, 400);
  }

  /** The legend goes to the side its anchor names (north, south, west, else east). */
  @Override
  public void doLayout()
  {
    int w = getWidth();
    int h = getHeight();
    if (legend == null || !legend.isVisible()) {
      chartArea.setBounds(0, 0, w, h);
      return;
    }
    Dimension d = legend.getPreferredSize();
    int anchor = legend.getAnchor();
    if ((anchor & JCMultiColLegend.NORTH) != 0) {
      legend.setBounds(0, 0, w, d.height);
      chartArea.setBounds(0, d.height, w, h - d.height);
    } else if ((anchor & JCMultiColLegend.SOUTH) != 0) {
      legend.setBounds(0, h - d.height, w, d.height);
      chartArea.setBounds(0, 0, w, h - d.height);
    } else if (anchor == JCMultiColLegend.WEST) {
      legend.setBounds(0, 0, d.width, h);
      chartArea.setBounds(d.width, 0, w - d.width, h);
    } else {
      legend.setBounds(w - d.width, 0, d.width, h);
      chartArea.setBounds(0, 0, w - d.width, h);
    }
  }
}
