package star.common;

import java.io.File;

import javax.swing.table.TableModel;

/**
 * Simple facade interface for Table providers that also support export-to-file. 
 * 
 */
public interface ExportableTableProvider extends TableProvider, TableModelProvider, TableDataExport {

  @Override
  default public TableModel getTableModel() {
    // The Table itself serves as the TableModel.
    return getTable();
  }
  
  @Override
  default public void export(File f, String delimiter) {
    Table table = getTable();
    // A null table writes no file and raises no error.
    if (table != null)
      table.export(f, delimiter);
  }
}
