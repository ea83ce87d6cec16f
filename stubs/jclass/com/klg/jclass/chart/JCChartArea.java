/*
 * Stand-in for com.klg.jclass.chart.JCChartArea of the commercial chart library (not served): the
 * plotting area of a JCChart, holding its axes. It draws the first horizontal and the first
 * vertical axis (range, title, grid) and each visible data view's visible series as lines and/or
 * symbols in their style; the drawing is handed on to a JFreeChart XYPlot.
 */
package com.klg.jclass.chart;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import org.jfree.chart.axis.LogAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class JCChartArea extends JComponent
{
  private final JCChart chart;
  private final List<JCAxis> axes = new ArrayList<>();

  public JCChartArea(JCChart chart)
  {
    this.chart = chart;
    setOpaque(true);
    setBackground(Color.WHITE);
  }

  public JCChart getChart()
  {
    return chart;
  }

  void addAxis(JCAxis axis)
  {
    axes.add(axis);
    repaint();
  }

  public List<JCAxis> getXAxes()
  {
    return axesOf(false);
  }

  public List<JCAxis> getYAxes()
  {
    return axesOf(true);
  }

  private List<JCAxis> axesOf(boolean vertical)
  {
    List<JCAxis> list = new ArrayList<>();
    for (JCAxis a : axes) {
      if (a.isVertical() == vertical) {
        list.add(a);
      }
    }
    return list;
  }

  private List<ChartDataViewSeries> visibleSeries()
  {
    List<ChartDataViewSeries> list = new ArrayList<>();
    if (chart != null) {
      for (ChartDataView view : chart.getDataView()) {
        if (view.isVisible()) {
          for (ChartDataViewSeries s : view.getSeries()) {
            if (s.isVisible()) {
              list.add(s);
            }
          }
        }
      }
    }
    return list;
  }

  /**
   * The range of the data shown along the axis: {min, max}; {0, 1} without data. A logarithmic
   * axis leaves out values that are not positive.
   */
  double[] getDataRange(JCAxis axis)
  {
    double lo = Double.POSITIVE_INFINITY;
    double hi = Double.NEGATIVE_INFINITY;
    for (ChartDataViewSeries s : visibleSeries()) {
      for (double v : axis.isVertical() ? s.getYValues() : s.getXValues()) {
        if (Double.isFinite(v) && (!axis.isLogarithmic() || v > 0)) {
          lo = Math.min(lo, v);
          hi = Math.max(hi, v);
        }
      }
    }
    if (lo > hi) {
      return axis.isLogarithmic() ? new double[] {1, 10} : new double[] {0, 1};
    }
    if (lo == hi) {
      double pad = lo == 0 ? 1 : Math.abs(lo) * 0.1;
      return axis.isLogarithmic() ? new double[] {lo / 2, hi * 2} : new double[] {lo - pad, hi + pad};
    }
    return new double[] {lo, hi};
  }

  private ValueAxis toValueAxis(JCAxis a)
  {
    if (a == null) {
      NumberAxis n = new NumberAxis();
      n.setAutoRangeIncludesZero(false);
      return n;
    }
    JCAxisTitle t = a.getTitle();
    String label = t != null && t.isVisible() ? t.getText() : null;
    ValueAxis v = a.isLogarithmic() ? new LogAxis(label) : new NumberAxis(label);
    if (t != null && t.getFont() != null) {
      v.setLabelFont(t.getFont());
    }
    if (a.getFont() != null) {
      v.setTickLabelFont(a.getFont());
    }
    v.setVisible(a.isVisible());
    v.setInverted(a.isReversed());
    double min = a.getMin();
    double max = a.getMax();
    if (min < max) {
      v.setRange(min, max);
    }
    if (v instanceof NumberAxis) {
      NumberAxis n = (NumberAxis) v;
      DecimalFormat format = null;
      if (!a.getPrecisionIsDefault()) {
        format = new DecimalFormat();
        format.setMaximumFractionDigits(Math.max(0, a.getPrecision()));
        format.setMinimumFractionDigits(a.isDecimalPadded() ? Math.max(0, a.getPrecision()) : 0);
        n.setNumberFormatOverride(format);
      }
      // Only NumSpacing reaches JFreeChart, as its tick unit; TickSpacing and GridSpacing play no
      // part, so minor ticks and grid lines are placed by JFreeChart's own choice.
      if (!a.getNumSpacingIsDefault() && a.getNumSpacing() > 0) {
        n.setTickUnit(format == null ? new org.jfree.chart.axis.NumberTickUnit(a.getNumSpacing())
                                     : new org.jfree.chart.axis.NumberTickUnit(a.getNumSpacing(), format));
      }
    }
    return v;
  }

  private static JCAxis first(List<JCAxis> list)
  {
    return list.isEmpty() ? null : list.get(0);
  }

  /** Builds the JFreeChart plot of the axes and the visible series. */
  XYPlot createPlot()
  {
    // Only the first horizontal and the first vertical axis are turned into plot axes; any other
    // axes added to the area are ignored here, whereas a JClass chart area draws each of its axes.
    JCAxis xAxis = first(getXAxes());
    JCAxis yAxis = first(getYAxes());
    XYPlot plot = new XYPlot();
    plot.setBackgroundPaint(getBackground());
    plot.setDomainAxis(toValueAxis(xAxis));
    plot.setRangeAxis(toValueAxis(yAxis));
    setGrid(plot, xAxis, true);
    setGrid(plot, yAxis, false);
    int index = 0;
    if (chart != null) {
      for (ChartDataView view : chart.getDataView()) {
        if (!view.isVisible()) {
          continue;
        }
        XYSeriesCollection data = new XYSeriesCollection();
        XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer();
        renderer.setUseFillPaint(true);
        renderer.setUseOutlinePaint(true);
        int k = 0;
        for (int i = 0; i < view.getNumSeries(); i++) {
          ChartDataViewSeries s = view.getSeries(i);
          if (!s.isVisible()) {
            continue;
          }
          XYSeries xy = new XYSeries(i, false, true);
          double[] x = s.getXValues();
          double[] y = s.getYValues();
          for (int p = 0; p < Math.min(x.length, y.length); p++) {
            xy.add(x[p], y[p]);
          }
          data.addSeries(xy);
          JCChartStyle style = s.getStyle();
          Stroke stroke = style.getLineStyle().getStroke();
          renderer.setSeriesLinesVisible(k, stroke != null);
          if (stroke != null) {
            renderer.setSeriesStroke(k, stroke);
          }
          renderer.setSeriesPaint(k, style.getLineStyle().getColor());
          JCSymbolStyle symbol = style.getSymbolStyle();
          Shape shape = symbol.getShape(0, 0);
          renderer.setSeriesShapesVisible(k, shape != null);
          if (shape != null) {
            renderer.setSeriesShape(k, shape);
            renderer.setSeriesShapesFilled(k, !symbol.isOutline());
            renderer.setSeriesFillPaint(k, symbol.getColor());
            renderer.setSeriesOutlinePaint(k, symbol.getColor());
          }
          k++;
        }
        plot.setDataset(index, data);
        plot.setRenderer(index, renderer);
        index++;
      }
    }
    return plot;
  }

  private static void setGrid(XYPlot plot, JCAxis axis, boolean domain)
  {
    boolean visible = axis != null && axis.isGridVisible();
    Stroke stroke = visible ? axis.getGridStyle().getStroke() : null;
    if (domain) {
      plot.setDomainGridlinesVisible(stroke != null);
      if (stroke != null) {
        plot.setDomainGridlineStroke(stroke);
        plot.setDomainGridlinePaint(axis.getGridStyle().getColor());
      }
    } else {
      plot.setRangeGridlinesVisible(stroke != null);
      if (stroke != null) {
        plot.setRangeGridlineStroke(stroke);
        plot.setRangeGridlinePaint(axis.getGridStyle().getColor());
      }
    }
  }

  @Override
  protected void paintComponent(Graphics g)
  {
    Graphics2D g2 = (Graphics2D) g.create();
    g2.setColor(getBackground());
    g2.fillRect(0, 0, getWidth(), getHeight());
    // A fresh JFreeChart plot is built on every paint, so the margins, tick placement and default
    // label formats come from JFreeChart rather than from JClass's own drawing.
    createPlot().draw(g2, new Rectangle2D.Double(0, 0, getWidth(), getHeight()), null, null, null);
    g2.dispose();
  }
}
