/*
 * Declares a table-style selector view whose model also takes extra columns and a name for the
 * hierarchical column, plus the column contracts it uses. A column supplies a label, a data type,
 * and per-object values, renderers and popup menus. An editable column adds per-object editors, an
 * editable check and write-back of edited data. Columns reach both the view and its model through
 * their addColumns methods.
 */
package star.coremodule.ui.treeselector;

import java.awt.Component;
import java.awt.Point;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

@Deprecated
public interface SelectorTableView<T extends SelectorTableView.Model> extends SelectorView<T>
{
  /**
   * Delegates to one shared DefaultTableCellRenderer but passes an empty string for the value and
   * false for focus, so a cell drawn with it keeps the selection colouring but shows no text and
   * no focus border.
   */
  public static final TableCellRenderer DUMMY_RENDERER =
          new TableCellRenderer()
          {
            private DefaultTableCellRenderer _dtcr
                    = new DefaultTableCellRenderer();
            public Component getTableCellRendererComponent(JTable table,
                                                           Object value,
                                                           boolean isSelected,
                                                           boolean hasFocus,
                                                           int row,
                                                           int column)
            {
              return _dtcr.getTableCellRendererComponent(table,
                                                         new
                                                           String(),
                                                         isSelected,
                                                         false,
                                                         row,
                                                         column);
            }
          };

  /**
   * Interface fields are implicitly static and final, so this value is a shared constant and
   * cannot be reassigned by implementors.
   */
  public int DEFAULT_WIDTH_RATIO = 4;
  
  /**
   * Add a list of columns to the view.
   * @param columns a list of Column instances.
   */
  public void addColumns(List<Column<?>> columns);
  
  /**
   * Defines an optional column for a SelectorTableView.
   */
  public static interface Column<T>
  {
    public String getLabel();
    
    public T hasValueForObject(Object o);
    
    public TableCellRenderer hasRendererForObject(Object o);
    
    public Class<T> getDataType();
    
    public AuxPopupMenu hasAuxPopupMenu(Object o);
    
    public static interface AuxPopupMenu
    {
      public void show(SelectorView<?> view,
                       Point pt);
    }
    
  }

  public static interface EditableColumn<T> extends Column<T>
  {
    public TableCellEditor hasEditorForObject(Object o);

    /**
     * return true if the user data has changed.
     * @param o
     * @param data
     */
    public boolean setValueForObject(Object o,
                                     Object data);
    public boolean isEditable(Object o);
  }

  public static interface Model extends SelectorView.Model
  {
    public void addColumns(List<Column<?>> cols);
    
    public void setHierarchicalColumnName(String name);
  }
}
