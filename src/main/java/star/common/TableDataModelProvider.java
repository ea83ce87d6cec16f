package star.common;

import com.klg.jclass.table.TableDataModel;

/** Provide access to a table data model */

public interface TableDataModelProvider {
  /**
   * Returns the model that holds the implementer's data in table form.
   */
  public TableDataModel getTableDataModel();
}
