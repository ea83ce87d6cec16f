/*
 * Exposes a 2D graph API by delegating to a StarPlot. Titles, legend, axis range, scale and
 * titles, grid, and per-series styling all read or write the plot's legend, axes and data set
 * manager. Many methods are kept as no-ops or return fixed values (null, false or true) without
 * touching the plot. The only state of its own is the plot reference, a lazily created
 * PropertyChangeSupport and an observable for picks. finish clears the plot, after which every
 * method that reaches through it throws a NullPointerException.
 */
package star.common.graph;

import com.klg.jclass.chart.ChartDataSupport;
import com.klg.jclass.chart.JCAxis;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.beans.PropertyChangeSupport;
import java.text.NumberFormat;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.TransferHandler;

import star.base.neo.NeoObservable;
import star.common.StarPlot;
import star.locale.Localizer;
import star.locale.annotation.StarBean;

@StarBean(display="Graph 2D",hint="2D graph",inherit=false)
public class Graph2D implements Printable, IView
{
  /**
   * These constants are what getKeys hands out as the view's property keys.
   */
  public enum Graph2DKey {
    Title,TitleFont,
    FooterText,
    AxisOrientation,ChartType
  }

  protected boolean drawgrid = true;
  private StarPlot _plot = null;
  private PropertyChangeSupport change;

  /**
   * Observers registered here receive each PlotNotifier passed to notifyPick. finish removes them
   * all.
   */
  private NeoObservable pickObservable = new NeoObservable();

  public Graph2D( StarPlot plot )
  {
		// The plot is not checked, so a null plot makes every delegating method fail.
		_plot = plot;
	}

  public StarPlot getPlot() {
    return _plot;
  }

  /**
   * Passes a pick event on to the pick observers.
   *
   * @param n the picknotifier object passed in by the swing handler
   */
  @Deprecated
  public void notifyPick(PlotNotifier n)
  {
    pickObservable.notifyObservers(n);
  }

  @Deprecated
  public void selectDataSet(int index)
  {
  }

  @Deprecated
  public NeoObservable getPickObservable() {
    return pickObservable;
  }

  /**
   * Removes the given data set from the plot's external data sets.
   */
  public void removeExternal(DataSet d)
  {
		_plot.getExternal().removeSet(d);
  }

  /**
   * Releases the plot and drops all pick observers.
   */
  public void finish()
  {
    // Nothing but the constructor assigns _plot, so after this the graph cannot be pointed at a
    // plot again.
    _plot = null;
    pickObservable.deleteObservers();
  }

  public int getWidth() {
    // The renderer's width is reported as 0 when it is 5 pixels or less. For example, 5 gives 0
    // and 6 gives 6.
    int width = _plot.getCanvasCollectionRenderer().getWidth();
    if (width <= 5)
      return 0;
    return width;
	}

  public int getHeight() {
    // The same 5-pixel rule as getWidth applies to the height.
    int height = _plot.getCanvasCollectionRenderer().getHeight();
    if (height <= 5)
      return 0;
    return height;
	}

  public void setSize(Dimension d) {
    _plot.getCanvasCollectionRenderer().setSize(d);
  }

  public void setSize(int w, int h) {
    _plot.getCanvasCollectionRenderer().setSize(w,h);
  }

  /**
   * Sets the legend anchor.
   * @param anchor the legend anchor.
   */
  public void setLegendAnchor(int anchor) {
    // Anchor and orientation values go straight to the plot's legend, with no range check here.
    _plot.getLegend().setAnchor(anchor);
  }

  public int getLegendAnchor() {
    return _plot.getLegend().getAnchor();
  }

  /**
   * Sets the legend orientation.
   * @param orient the legend orientation.
   */
  public void setLegendOrientation(int orient) {
    _plot.getLegend().setOrientation(orient);
  }

  public int getLegendOrientation() {
    return _plot.getLegend().getOrientation();
  }

	/**
	 * The text form is the plot's title, so it needs a live plot like the other getters.
	 */
	public String toString() {
		return getTitle();
	}

	public void addDataSet(DataSet ds) {
    _plot.getDataSetManager().addDataProvider(ds);
	}

  /**
   * Removes the specified DataSet from this plot
   */
  public void removeDataSet(DataSet ds) {
     _plot.getDataSetManager().removeDataProvider(ds);
  }

  /**
   * Removes all datasets from this graph.
   */
  public void removeAllDataSets() {
     _plot.getDataSetManager().removeAllDataSets();
  }

  @Deprecated
  public void setUseAntialiasing(boolean useAntialiasing) {
  }

  @Deprecated
  public boolean getUseAntialiasing() {
    return true;
  }

  public void setAutoLabel(boolean v) {
    _plot.setAutoLabel(v);
  }

  public boolean getAutoLabel() {
    return _plot.getAutoLabel();
  }

  final static String OUT_OF_DATE = Localizer.getField("OUT_OF_DATE");

  public void markDirty(boolean isDirty) {
  }

  /**
   * This has the same effect as setTitle; both write the plot's title.
   */
  public void setChartName(String string) {
    _plot.setTitle(string);
  }

  public void setTitle(String titleString)
  {
    _plot.setTitle(titleString);
  }

  public void setTitleFont(Font v) {
  }

  public Font getTitleFont() {
    return null;
  }

  public void setFooter( JLabel footer ) {
  }

  public void setFooterText( String s ) {
  }

  public ChartLabel addChartLabel(int x, int y, String text)
  {
    return null;
  }

  public String getTitle() {
    return _plot.getTitle();
  }

  public String getFooterText() {
    return _plot.getFooterText();
  }

  public void setLegendVisibility(boolean isVisible) {
    _plot.getLegend().setVisible(isVisible);
  }

  public Vector getDataSets() {
    // A new Vector is built on each call, so adding to or removing from the result leaves the data
    // set manager unchanged. The DataSet objects inside are shared with the plot.
    Vector<DataSet> sets = new Vector<DataSet>();
    sets.addAll(_plot.getDataSetManager().getDataSets());
    return sets;
	}

  @Deprecated
  public JCAxis createXAxis(String title, NumberFormat nf, int gridStyle) {
   return null;
  }

  @Deprecated
 public JCAxis createYAxis(String title, NumberFormat nf, int gridStyle) {
   return null;
  }

 @Deprecated
 public JCAxis createLogXAxis(String title, NumberFormat nf, int gridStyle) {
   return null;
 }

 @Deprecated
 public JCAxis createLogYAxis(String title, NumberFormat nf, int gridStyle) {
   return null;
 }

  public void setXAxisMin(double v) {
    _plot.getAxes().getXAxis().getLabels().setMin(v);
  }

  public void setXAxisMax(double v) {
    _plot.getAxes().getXAxis().getLabels().setMax(v);
  }

  public void setYAxisMin(double v) {
    _plot.getAxes().getYAxis().getLabels().setMin(v);
  }

  public void setYAxisMax(double v) {
    _plot.getAxes().getYAxis().getLabels().setMax(v);
  }

  public void setXAxisMin(String v) {
    // The String overloads parse with Double.valueOf. A non-numeric string throws
    // NumberFormatException, and a null one throws NullPointerException, before the axis is
    // touched.
    _plot.getAxes().getXAxis().getLabels().setMin(Double.valueOf(v));
  }

  public void setXAxisMax(String v) {
    _plot.getAxes().getXAxis().getLabels().setMax(Double.valueOf(v));
  }

  public void setYAxisMin(String v) {
    _plot.getAxes().getYAxis().getLabels().setMin(Double.valueOf(v));
  }

  public void setYAxisMax(String v) {
    _plot.getAxes().getYAxis().getLabels().setMax(Double.valueOf(v));
  }

  public void setXLogAxis(boolean logAxis) {
    _plot.getAxes().getXAxis().setLogarithmic(logAxis);
  }

  public void setYLogAxis(boolean logAxis) {
    _plot.getAxes().getYAxis().setLogarithmic(logAxis);
  }

  public void setXAxisTitle(String title) {
    _plot.getAxes().getXAxis().getTitle().setText(title);
  }

  public void setYAxisTitle(String title) {
    _plot.getAxes().getYAxis().getTitle().setText(title);
  }

  public String getXAxisTitle() {
    return _plot.getAxes().getXAxis().getTitle().getText();
  }

  public String getYAxisTitle() {
    return _plot.getAxes().getYAxis().getTitle().getText();
  }

  /**
   * Grid visibility is set on both the x and the y axis labels together.
   */
  public void setDrawGrid(boolean visible) {
    _plot.getAxes().getXAxis().getLabels().setGridVisible(visible);
    _plot.getAxes().getYAxis().getLabels().setGridVisible(visible);
  }

  /**
   * Only the x axis is read. It agrees with the y axis as long as the grid is changed only through
   * setDrawGrid.
   */
  public boolean getDrawGrid() {
    return _plot.getAxes().getXAxis().getLabels().getGridVisible();
  }

  /**
   * Every per-series method looks up its data set by index in the data set manager. When that
   * lookup returns null, a setter does nothing and a getter returns null.
   */
  public void setSeriesName(int series, String name)
  {
    DataSet dset = _plot.getDataSetManager().getDataSet(series);
    if ( dset != null ) {
			dset.setSeriesName(name);
    }
  }

  public String getSeriesName(int series)
  {
    DataSet dset = _plot.getDataSetManager().getDataSet(series);
    if ( dset != null ) {
			return dset.getSeriesName();
    }
    return null;
  }

  @Deprecated
  public void setSeriesChartStyle(int series, DataSet ds) {
  }

  public void setSymbol(int series, int symbol) {
    DataSet dset = _plot.getDataSetManager().getDataSet(series);
    if ( dset != null ) {
			dset.getSymbolStyle().setStyle(symbol);
    }
  }

  public void setSeriesSymbolColor(int series, Color c)
  {
    DataSet dset = _plot.getDataSetManager().getDataSet(series);
    if (dset != null) {
			dset.getSymbolStyle().setColor(c);
    }
  }

  public Color getSeriesSymbolColor(int series) {
    DataSet dset = _plot.getDataSetManager().getDataSet(series);
    if ( dset != null ) {
			return dset.getSymbolStyle().getColor();
    }
    return null;
  }

  public void setSeriesLineColor(int series, Color c) {
    DataSet dset = _plot.getDataSetManager().getDataSet(series);
    if ( dset != null ) {
			dset.getLineStyle().setColor(c);
    }
  }

  public Color getSeriesLineColor(int series) {
    DataSet dset = _plot.getDataSetManager().getDataSet(series);
    if ( dset != null ) {
			return dset.getLineStyle().getColor();
    }
    return null;
  }

  public void setSeriesLineStyle(int series, int linestyle) {
    DataSet dset = _plot.getDataSetManager().getDataSet(series);
    if ( dset != null ) {
			dset.getLineStyle().setStyle(linestyle);
    }
  }

  public void setSeriesVisibility(int series, boolean visible) {
    DataSet dset = _plot.getDataSetManager().getDataSet(series);
    if ( dset != null ) {
			dset.setVisibility(visible);
    }
  }

  @Deprecated
  public void setCanRemoveDataSets(boolean canRemove) {
  }

  @Deprecated
  public boolean canRemoveDataSets() {
    return true;
  }

  @Deprecated
  public void setXLabelFormatToExponential() {
  }

  @Deprecated
  public void setYLabelFormatToExponential() {
  }

  @Deprecated
  public ChartDataSupport getChartDataSupport() {
    return null;
  }

  /**
   * @deprecated This no longer launches the graph customizer; it does nothing.
   */
  @Deprecated
  public void launchPropertyPage(Point point) {
  }

  /**
   * This returns a fixed false without consulting the plot, as do the axis getters below.
   */
  public boolean getLegendVisible() {
    return false;
  }

  public boolean getXAxisLogarithmic() {
    return false;
  }

  public boolean getXAxisGridVisible() {
    return false;
  }

  public boolean getYAxisLogarithmic() {
    return false;
  }

  public boolean getYAxisVisible() {
    return false;
  }

  public void setAxisOrientation(int newOrient) {
  }

  public void setChartType(int ct) {
  }

  public PropertyChangeSupport getPropertyChangeSupport() {
    // Created on the first request, with this graph as the event source, and reused after that.
    if(change == null){
      change = new PropertyChangeSupport(this);
    }
    return change;
  }

  public Object[] getKeys() {
    // values() returns a fresh array on each call, so callers can change the result without
    // affecting the enum.
    return Graph2DKey.values();
  }

  /**
   * Returns Printable.PAGE_EXISTS for page index 0 and Printable.NO_SUCH_PAGE for any other index,
   * without drawing anything.
   */
  public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException {
    return pageIndex == 0 ? PAGE_EXISTS : NO_SUCH_PAGE;
  }

  /**
   * These return fixed answers. requestFocus, addMouseListener and setTransferHandler below do
   * nothing.
   */
  public boolean isBatched() {
    return false;
  }

  public boolean isShowing() {
    return false;
  }

  public void requestFocus() {
  }

  public void addMouseListener(MouseAdapter chartPopupListener) {
  }

  public void setTransferHandler(TransferHandler transferHandler) {
  }
}
