package star.common;

import com.klg.jclass.table.TableDataModel;

import javax.swing.table.TableModel;

import star.common.graph.TableModelWrapper;

/**
 * Interface for a table data object to expose the underlying
 * {@link TableModel}.
 */
public interface TableModelProvider
{
  /**
   * Get the underlying {@link TableModel}.
   * @return TableModel for the object.
   */
  public TableModel getTableModel();

  /**
   * Method to get the TableModel in JCLass format.
   * DEPRECATED. PLEASE USE getTableModel(...) INSTEAD.
   */
  @Deprecated
  public default TableDataModel getTableDataModel() {
    // A new wrapper is built on every call around the current TableModel. Nothing is cached.
    return new TableModelWrapper(getTableModel());
  }
  
}
