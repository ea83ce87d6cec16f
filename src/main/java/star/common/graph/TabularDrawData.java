/*
 * Presents the plotted columns of this draw-data object as a read-only Swing table and writes that
 * table to a delimited file. Every lookup goes through one PlotObjectTableAccessor, keyed by the
 * string stored under TABLE_DATA_KEY. getTableModel returns a new anonymous model whose methods
 * call back into the private helpers, so each read fetches current values. export saves that model
 * with CsvFile.save, sends messages to the root object's println, and then journals the call with
 * its path and delimiter.
 */
package star.common.graph;

import java.io.File;
import java.util.Collection;

import javax.swing.table.TableModel;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoPathArg;
import star.base.neo.NeoStringArg;
import star.common.MultiAxisDataSet;
import star.common.TableDataExport;
import star.common.TableModelProvider;
import star.common.Units;
import star.coremodule.ApplicationManager;
import star.vis.scenegraph.SsgProcessor;

public class TabularDrawData extends DrawData implements TableModelProvider,
                                                         TableDataExport
{
  private static final String TABLE_DATA_KEY = "TableDataKey";
  private static final String CSO_COLUMN_ID_TAG = "CsoColumnId";

  private final PlotObjectTableAccessor tableAccessor = new PlotObjectTableAccessor(this, SsgProcessor::flush);

  public TabularDrawData(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * Row indices are resolved to client-server objects through the column whose id is stored under
   * CSO_COLUMN_ID_TAG.
   */
  protected Collection<ClientServerObject> getCSOsForRows(Collection<Integer> indices) {
    return tableAccessor.getCSOsForRows(getTableDataKey(), getCsoColumn(), indices);
  }

  private void synchronizeData() {
    tableAccessor.synchronizeData(getTableDataKey());
  }

  private String getTableDataKey() {
    final String tableDataKey = getString(TABLE_DATA_KEY);
    // An empty stored key is passed to the accessor as null.
    return tableDataKey.isEmpty() ? null : tableDataKey;
  }

  private int getCsoColumn() {
    return getInt(CSO_COLUMN_ID_TAG);
  }

  protected String getHeader(int index) {
    return tableAccessor.getHeader(getTableDataKey(), index);
  }

  private Units getUnits(int index) {
    return tableAccessor.getUnits(getTableDataKey(), index);
  }

  private double[] getColumn(int col) {
    return tableAccessor.getColumn(getTableDataKey(), col, getColumnCount());
  }

  private int getRowCount() {
    return tableAccessor.getLength(getTableDataKey());
  }

  /**
   * The column count comes from the enclosing DataSet; with no enclosing set it falls back to 2.
   */
  private int getColumnCount() {
    final DataSet ds = DataSet.getEnclosingDataSet(this);
    return ds != null ? ds.getColumnCount() : 2;
  }

  private String getColumnName(final int columnIndex) {
    // A valid name is the presentation name, a colon, and the combined header and units. An
    // out-of-range index returns the INVALID_COLUMN_INPUT marker instead of throwing.
    if (columnIndex >= 0 && columnIndex < getColumnCount()) {
      return getPresentationName() + ": " + DataSet.combineHeaderAndUnits(getHeader(columnIndex),
                                                                          getUnits(columnIndex));
    }
    return MultiAxisDataSet.INVALID_COLUMN_INPUT;
  }

  private Object getValueAt(int rowIndex, int columnIndex) {
    // A negative index or a column past the count gives null. So does a null column or a row
    // beyond the fetched column's length. A found value is autoboxed to Double.
    if (rowIndex < 0 || columnIndex < 0 || columnIndex >= getColumnCount()) {
      return null;
    }

    final double[] data = getColumn(columnIndex);
    return (data != null && rowIndex < data.length) ? data[rowIndex] : null;
  }

  @Override
  public TableModel getTableModel() {
    // A new model is built on each call, but it holds no data of its own.
    return new StarTableModel() {
      @Override
      public void synchronizeData() {
        TabularDrawData.this.synchronizeData();
      }

      @Override
      public int getRowCount() {
        return TabularDrawData.this.getRowCount();
      }

      @Override
      public int getColumnCount() {
        return TabularDrawData.this.getColumnCount();
      }

      @Override
      public String getColumnName(final int columnIndex) {
        return TabularDrawData.this.getColumnName(columnIndex);
      }

      @Override
      public Object getValueAt(final int rowIndex, final int columnIndex) {
        return TabularDrawData.this.getValueAt(rowIndex, columnIndex);
      }
    };
  }

  @Internal
  @Override
  public boolean exportToClientFileSystem() {
    return true;
  }

  public void export(String f, String delimiter) {
    // The String overload wraps the path in a File and delegates.
    export(new File(f), delimiter);
  }

  @Override
  public void export(File f, String delimiter) {
    // Saving comes before journaling, so if save throws, nothing is journaled.
    CsvFile.save(f, getTableModel(), delimiter,
                 ApplicationManager.getSingleton().getRootObject(this)::println);

    final NeoJournableArgument[] argsArray = {
      new NeoPathArg(f.getPath()),
      new NeoStringArg(delimiter),
    };
    methodToJournal("export", argsArray);
  }
}
