package star.common.graph;

import com.klg.jclass.chart.ChartDataModel;
import com.klg.jclass.chart.LabelledChartDataModel;
import com.klg.jclass.table.JCTableDataListener;
import com.klg.jclass.table.TableDataModel;

import java.awt.datatransfer.DataFlavor;
import java.util.Collection;
import java.util.Vector;

import javax.swing.table.TableModel;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;
import star.base.neo.NeoException;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.common.FillStyle;
import star.common.LineStyle;
import star.common.MultiAxisDataSet;
import star.common.StarPlot;
import star.common.SymbolStyle;
import star.common.Units;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.vis.scenegraph.SsgProcessor;

/**
 * A series of a plot: the server object that owns the plotted table data (by default an x and a y
 * column) and the styles it is drawn with. The table data are read through a
 * PlotObjectTableAccessor, the same way as for TabularDrawData.
 */
@StarBean(display = "Data Set", hint = "A data set")
public abstract class DataSet extends NamedObject
    implements TableDataModel, ChartDataModel, LabelledChartDataModel
{
  /**
   * Flavor shared by every data set, whatever its own flavor, in data transfers.
   */
  public static final DataFlavor DATASET_FLAVOR = new DataFlavor(DataSet.class, "DataSet");

  private static final String TABLE_DATA_KEY = "TableDataKey";
  private static final String SERIES_NAME = "SeriesName";
  private static final String SERIES_NAME_LOCKED = "SeriesNameLocked";
  private static final String SHOW_LEGEND_ENTRY = "ShowLegendEntry";
  private static final String X_LABEL = "XLabel";
  private static final String Y_LABEL = "YLabel";
  private static final String HAS_STYLE = "HasStyle";
  private static final String LINE_STYLE = "LineStyle";
  private static final String SYMBOL_STYLE = "SymbolStyle";
  private static final String FILL_STYLE = "FillStyle";

  private final NeoSubject _pickObservable = new NeoSubject();
  private PlotObjectTableAccessor _tableAccessor = null;

  public DataSet(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * Walks the parents of the given object up to the first DataSet; null when there is none.
   */
  @Internal
  public static DataSet getEnclosingDataSet(ClientServerObject cso)
  {
    while (cso != null && !(cso instanceof DataSet) && cso != cso.getParent()) {
      cso = cso.getParent();
    }
    return cso instanceof DataSet ? (DataSet) cso : null;
  }

  /**
   * Heading of a column: the header followed by the units in brackets, e.g. "Physical Time (s)".
   * Without units, or with unnamed units, the header alone.
   */
  public static String combineHeaderAndUnits(String header, Units units)
  {
    String unitsName = units == null ? null : units.getPresentationName();
    if (unitsName == null || unitsName.isEmpty()) {
      return header;
    }
    return header + " (" + unitsName + ")";
  }

  public DataFlavor getDataFlavor()
  {
    return DATASET_FLAVOR;
  }

  /**
   * @return the object whose data this set plots, null when it has none
   */
  public ClientServerObject getDataProvider()
  {
    return null;
  }

  /**
   * @return the plot this data set belongs to, null outside a plot
   */
  public StarPlot getPlot()
  {
    return StarPlot.getOwningPlot(this);
  }

  public String getName()
  {
    return getPresentationName();
  }

  public NeoSubject getPickObservable()
  {
    return _pickObservable;
  }

  /**
   * Server notification that a point of this data set was picked in the plot.
   */
  public void notifyPick(NeoProperty args)
  {
    _pickObservable.notifyObservers(args);
  }

  //**********************************************
  // Legend
  //**********************************************

  @StarBeanProperty(display = "Legend Name", hint = "Data legend name")
  public String getSeriesName()
  {
    return getString(SERIES_NAME);
  }

  public void setSeriesName(String name)
  {
    set(SERIES_NAME, name);
  }

  @StarBeanProperty(display = "Lock Legend Name", hint = "Avoid any automatically triggered updates to the legend name.")
  public boolean getSeriesNameLocked()
  {
    return getBoolean(SERIES_NAME_LOCKED);
  }

  public void setSeriesNameLocked(boolean locked)
  {
    set(SERIES_NAME_LOCKED, locked);
  }

  @StarBeanProperty(display = "Show Legend Entry", hint = "Show an entry in the legend for the data series")
  public boolean getShowLegendEntry()
  {
    return getBoolean(SHOW_LEGEND_ENTRY);
  }

  public void setShowLegendEntry(boolean show)
  {
    set(SHOW_LEGEND_ENTRY, show);
  }

  /**
   * A legend entry can only be shown for a series that has a legend name.
   */
  @Internal
  public boolean showLegendEntryRequirements()
  {
    String name = getSeriesName();
    return name != null && !name.isEmpty();
  }

  /**
   * Resets the name to mirror that of the data provider; the server derives it.
   */
  public void resetName()
  {
    NeoProperty args = new NeoProperty();
    args.put("DataSet", this);
    execute("DataSet.ResetName", args);
    methodToJournal("resetName");
  }

  //**********************************************
  // Styles
  //**********************************************

  public LineStyle getLineStyle()
  {
    return (LineStyle) getClientServerObject(LINE_STYLE);
  }

  public SymbolStyle getSymbolStyle()
  {
    return (SymbolStyle) getClientServerObject(SYMBOL_STYLE);
  }

  public FillStyle getFillStyle()
  {
    return (FillStyle) getClientServerObject(FILL_STYLE);
  }

  /**
   * Shows or hides the series: its line and its symbols.
   */
  public void setVisibility(boolean visible)
  {
    getLineStyle().setVisible(visible);
    getSymbolStyle().setVisible(visible);
  }

  @Internal
  public boolean getHasStyle()
  {
    return getBoolean(HAS_STYLE);
  }

  /**
   * Marks the styles as set by the client, so that they are kept.
   */
  @Internal
  public void setHasStyle(boolean hasStyle)
  {
    set(HAS_STYLE, hasStyle);
  }

  //**********************************************
  // Labels and units
  //**********************************************

  public String getXLabel()
  {
    return getString(X_LABEL);
  }

  public void setXLabel(String label)
  {
    set(X_LABEL, label);
  }

  public String getYLabel()
  {
    return getString(Y_LABEL);
  }

  public void setYLabel(String label)
  {
    set(Y_LABEL, label);
  }

  /**
   * Heading of this data set's y column in a table that shows several data sets.
   */
  public String getTableYLabel()
  {
    return getColumnName(1);
  }

  public Units getXUnits()
  {
    return getUnits(0);
  }

  public Units getYUnits()
  {
    return getUnits(1);
  }

  //**********************************************
  // Data manipulation (no offset, unit scale unless a subclass stores them)
  //**********************************************

  public boolean getNeedsSorting()
  {
    return false;
  }

  public double getXOffset()
  {
    return 0.0;
  }

  public double getYOffset()
  {
    return 0.0;
  }

  public double getXScale()
  {
    return 1.0;
  }

  public double getYScale()
  {
    return 1.0;
  }

  public boolean getXDeltaQuantity()
  {
    return false;
  }

  public boolean getYDeltaQuantity()
  {
    return false;
  }

  public boolean isIncreasingX()
  {
    return false;
  }

  /**
   * Loads x and y values into the data set. Only data sets that own their table (test data)
   * accept data; the others take it from their data provider.
   */
  public void loadXYData(double[] x, double[] y) throws Exception
  {
    throw new NeoException(getClass().getName() + " takes its data from its data provider");
  }

  public void loadXYData(double[] x, double[] y, double xOffset, double yOffset, double xScale, double yScale) throws Exception
  {
    loadXYData(x, y);
  }

  //**********************************************
  // Table data
  //**********************************************

  private synchronized PlotObjectTableAccessor getTableAccessor()
  {
    // Created on first use: it needs the root object's drawable session.
    if (_tableAccessor == null) {
      _tableAccessor = new PlotObjectTableAccessor(this, SsgProcessor::flush);
    }
    return _tableAccessor;
  }

  private String getTableDataKey()
  {
    String tableDataKey = getString(TABLE_DATA_KEY);
    return tableDataKey.isEmpty() ? null : tableDataKey;
  }

  /**
   * A data set is active while the plot it belongs to is open: the plot keeps its data current.
   */
  public boolean isActive()
  {
    StarPlot plot = getPlot();
    return plot != null && plot.isOpen();
  }

  /**
   * Makes sure the client holds the current data of this data set.
   */
  public void synchronizeData()
  {
    getTableAccessor().synchronizeData(getTableDataKey());
  }

  /**
   * Legacy preparation before the data are read: synchronizes them.
   */
  public void initialize()
  {
    synchronizeData();
  }

  /**
   * Legacy: the columns are always read at their exact length, so there is nothing to pack.
   */
  public void pack()
  {
  }

  public String getHeader(int index)
  {
    return getTableAccessor().getHeader(getTableDataKey(), index);
  }

  public Units getUnits(int index)
  {
    return getTableAccessor().getUnits(getTableDataKey(), index);
  }

  /**
   * @return the values of a column, null for a column outside the table
   */
  public double[] getColumn(int col)
  {
    return getTableAccessor().getColumn(getTableDataKey(), col, getColumnCount());
  }

  /**
   * @return the number of rows
   */
  public int getLength()
  {
    return getTableAccessor().getLength(getTableDataKey());
  }

  public int getColumnCount()
  {
    return 2;
  }

  public String getColumnName(int column)
  {
    if (column >= 0 && column < getColumnCount()) {
      return getPresentationName() + ": " + combineHeaderAndUnits(getHeader(column), getUnits(column));
    }
    return MultiAxisDataSet.INVALID_COLUMN_INPUT;
  }

  public Object getValueAt(int row, int column)
  {
    if (row < 0 || column < 0 || column >= getColumnCount()) {
      return null;
    }
    double[] data = getColumn(column);
    return (data != null && row < data.length) ? data[row] : null;
  }

  public double[] getXValues()
  {
    double[] x = getColumn(0);
    return x != null ? x : new double[0];
  }

  public double[] getYValues()
  {
    double[] y = getColumn(1);
    return y != null ? y : new double[0];
  }

  /**
   * @return the x value of a row, null past the end of the data
   */
  public Double getXValue(int index)
  {
    double[] x = getXValues();
    return index >= 0 && index < x.length ? x[index] : null;
  }

  public Double getYValue(int index)
  {
    double[] y = getYValues();
    return index >= 0 && index < y.length ? y[index] : null;
  }

  /**
   * A table model that reads through to this data set, so it always shows the current data.
   */
  public TableModel getTableModel()
  {
    return new StarTableModel() {
      @Override
      public void synchronizeData() {
        DataSet.this.synchronizeData();
      }

      @Override
      public int getRowCount() {
        return getLength();
      }

      @Override
      public int getColumnCount() {
        return DataSet.this.getColumnCount();
      }

      @Override
      public String getColumnName(int columnIndex) {
        return DataSet.this.getColumnName(columnIndex);
      }

      @Override
      public Object getValueAt(int rowIndex, int columnIndex) {
        return DataSet.this.getValueAt(rowIndex, columnIndex);
      }
    };
  }

  // TableDataModel

  @Override
  public Object getTableDataItem(int row, int column)
  {
    return getValueAt(row, column);
  }

  @Override
  public int getNumRows()
  {
    return getLength();
  }

  @Override
  public int getNumColumns()
  {
    return getColumnCount();
  }

  @Override
  public Object getTableRowLabel(int row)
  {
    return String.valueOf(row);
  }

  @Override
  public Object getTableColumnLabel(int column)
  {
    return getColumnName(column);
  }

  @Override
  public void addTableDataListener(JCTableDataListener l)
  {
  }

  @Override
  public void removeTableDataListener(JCTableDataListener l)
  {
  }

  // ChartDataModel: one series, x against y

  @Override
  public int getNumSeries()
  {
    return 1;
  }

  @Override
  public double[] getXSeries(int index)
  {
    return getXValues();
  }

  @Override
  public double[] getYSeries(int index)
  {
    return getYValues();
  }

  @Override
  public String getDataSourceName()
  {
    return getPresentationName();
  }

  @Override
  public String[] getPointLabels()
  {
    return null;
  }

  @Override
  public String[] getSeriesLabels()
  {
    return new String[] { getSeriesName() };
  }

  //**********************************************
  // Children
  //**********************************************

  /**
   * The visible styles, line, symbol then fill.
   */
  @Override
  public Collection<Object> getChildren()
  {
    Collection<Object> keys = new Vector<>();
    if (getLineStyle() != null && getLineStyle().getVisible()) {
      keys.add(getLineStyle());
    }
    if (getSymbolStyle() != null && getSymbolStyle().getVisible()) {
      keys.add(getSymbolStyle());
    }
    if (getFillStyle() != null && getFillStyle().getVisible()) {
      keys.add(getFillStyle());
    }
    return keys;
  }

  @Override
  public boolean isEmpty()
  {
    return getChildren().isEmpty();
  }

  @Override
  public String journalChild(ClientServerObject child)
  {
    String j = asJournalSymbol() + ".";
    if (child == getLineStyle()) {
      j += "getLineStyle()";
    } else if (child == getSymbolStyle()) {
      j += "getSymbolStyle()";
    } else if (child == getFillStyle()) {
      j += "getFillStyle()";
    } else {
      j = super.journalChild(child);
    }
    return j;
  }
}
