/*
 * A column-model listener added by installListeners calls save on every column event. The
 * restoreInProgress flag suppresses those saves while restore is moving columns, so a
 * half-restored layout is not written back. Sort keys are stored as flat pairs of column and sort
 * order ordinal. Column order is stored as model indexes in view order, and widths as pixel values
 * in view order.
 */
package star.common;

import java.awt.Container;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.table.TableColumnModelExt;

import star.annotation.Internal;

/**
 * Restore and save column order, sort order and column widths of a table.
 */
@Internal
public class JXTableSerializer extends AbstractSettingSerializer
{
  private Class<? extends JXTable> tableClass;

  private Map<Pair<Container, String>,TableColumnModelListener> tableColumnModelListenerMap =
      new HashMap<>();

  /**
   * True only while restore runs. save checks it to ignore the column events that restore itself
   * causes.
   */
  private boolean restoreInProgress = false;

  public JXTableSerializer(Class<? extends JXTable> clazz)
  {
    tableClass = clazz;
  }

  @Override
  public boolean supports(Container container)
  {
    // Accepts the configured class or a direct subclass of it. Only the immediate superclass is
    // compared, so deeper subclasses are rejected.
    if (!(tableClass.equals(container.getClass().getGenericSuperclass()) || tableClass
        .equals(container.getClass())))
      return false;

    return true;
  }

  @Override
  public void save(Container container)
  {
    if (container instanceof JXTable && !restoreInProgress)
    {
      JXTable table = (JXTable) container;
      if (table.isSortable())
      {
        settings.setSortOrder(getPrefix(container), getCurrentValueOrder(table));
      }
      settings.setColumnOrder(getPrefix(container),
          getCurrentColumnOrder(table));
      settings.setColumnWidth(getPrefix(container),
          getCurrentColumnWidth(table));
    }
  }

  @Override
  public void restore(Container container)
  {
    if (container instanceof JXTable)
    {
      try
      {
        // The flag is set inside try so that finally clears it even if a restore step throws.
        restoreInProgress = true;

        JXTable table = (JXTable) container;
        if (table.isSortable())
        {
          restoreSortOrder(table);
        }
        restoreColumnOrder(table);
        restoreColumnWidth(table);
      }
      finally
      {
        restoreInProgress = false;
      }
    }
  }

  /**
   * Writes each sort key as its column followed by its SortOrder ordinal. For example, keys (2,
   * ascending) and (0, descending) give [2, 0, 0, 1].
   */
  private int[] getCurrentValueOrder(JXTable table)
  {
    RowSorter<? extends TableModel> sorter = table.getRowSorter();
    int[] storeOrder = new int[sorter.getSortKeys().size() * 2];
    for (int i = 0; i < sorter.getSortKeys().size(); i++)
    {
      storeOrder[2 * i] = sorter.getSortKeys().get(i).getColumn();
      storeOrder[2 * i + 1] = sorter.getSortKeys().get(i).getSortOrder()
          .ordinal();
    }

    return storeOrder;
  }

  private void restoreSortOrder(JXTable table)
  {
    // The table's current keys are the default when nothing is stored.
    int[] storeOrder = settings.getSortOrder(getPrefix(table),
        getCurrentValueOrder(table));
    RowSorter<? extends TableModel> sorter = table.getRowSorter();
    // A stored order is applied only when it holds complete column and order pairs.
    // Otherwise it is ignored. A stored column the table's model no longer has is skipped.
    if (storeOrder.length % 2 == 0)
    {
      List<RowSorter.SortKey> newSortKeys = new ArrayList<RowSorter.SortKey>();
      for (int i = 0; i < storeOrder.length / 2; i++)
      {
        int column = storeOrder[2 * i];
        int ordinal = storeOrder[2 * i + 1];
        if (column >= table.getModel().getColumnCount())
        {
          continue;
        }

        SortOrder newSortOrder = SortOrder.UNSORTED;
        try
        {
          // An ordinal outside SortOrder falls back to UNSORTED, and the key is still added in
          // finally. For example, a stored pair [1, 5] gives the key (1, UNSORTED).
          newSortOrder = SortOrder.values()[ordinal];
        }
        catch (ArrayIndexOutOfBoundsException ex)
        {
          newSortOrder = SortOrder.UNSORTED;
        }
        finally
        {
          newSortKeys.add(new RowSorter.SortKey(column, newSortOrder));
        }
      }

      sorter.setSortKeys(newSortKeys);
    }
  }

  private int[] getCurrentColumnOrder(JXTable table)
  {
    // Covers visible columns only. Each view position holds its model index, so two swapped
    // columns give [1, 0].
    int[] columnOrder = new int[table.getColumnCount()];

    for (int i = 0; i < table.getColumnCount(); i++)
    {
      columnOrder[i] = table.getColumns().get(i).getModelIndex();
    }

    return columnOrder;
  }

  private void restoreColumnOrder(JXTable table)
  {
    // The stored order is applied only when its length equals the column count including hidden
    // columns. Every column is looked up first, then all found columns are removed and added back
    // in stored order. Entries with no matching column are dropped.
    TableColumn[] columns = new TableColumn[table.getColumnCount(true)];
    TableColumnModel columnModel = table.getColumnModel();

    int[] columnOrder = settings.getColumnOrder(getPrefix(table),
        getCurrentColumnOrder(table));

    if (table.getColumnCount(true) == columnOrder.length)
    {
      for (int i = 0; i < columns.length; i++)
      {
        columns[i] = findColumn(columnModel, columnOrder[i]);
      }

      for (int i = 0; i < columns.length; i++)
      {
        if (columns[i] != null)
        {
          columnModel.removeColumn(columns[i]);
        }
      }
      for (int i = 0; i < columns.length; i++)
      {
        if (columns[i] != null)
        {
          columnModel.addColumn(columns[i]);
        }
      }
    }

  }

  private TableColumn findColumn(TableColumnModel columnModel, int modelIndex)
  {
    // The extended model is searched over all columns, hidden ones included, and returns null when
    // no column has that model index. Any other model uses the model index directly as a view
    // index.
    if (columnModel instanceof TableColumnModelExt)
    {
      for (TableColumn col : ((TableColumnModelExt) columnModel)
          .getColumns(true))
      {
        if (col.getModelIndex() == modelIndex)
        {
          return col;
        }
      }

      return null;
    }

    return columnModel.getColumn(modelIndex);
  }

  private int[] getCurrentColumnWidth(JXTable table)
  {
    // Widths of the visible columns, in view order.
    int[] columnWidth = new int[table.getColumnCount()];

    for (int i = 0; i < table.getColumnCount(); i++)
    {
      columnWidth[i] = table.getColumns().get(i).getWidth();
    }

    return columnWidth;
  }

  private void restoreColumnWidth(JXTable table)
  {
    // Stored widths are applied as preferred widths by position over all columns, hidden ones
    // included, and only when the counts match.
    int[] columnWidth = settings.getColumnWidth(getPrefix(table),
        getCurrentColumnWidth(table));

    List<TableColumn> columns = table.getColumns(true);

    if (columnWidth.length == table.getColumnCount(true))
    {
      for (int i = 0; i < table.getColumnCount(true); i++)
      {
        columns.get(i).setPreferredWidth(columnWidth[i]);
      }
    }
  }

  @Override
  public void installListeners(final Container container, final String prefix)
  {
    if (container instanceof JXTable)
    {
      JXTable table = (JXTable) container;
      TableColumnModel columnModel = table.getColumnModel();
      Pair<Container, String> pair = new Pair<Container, String>(container,
          prefix);

      // Every column event, including selection and margin changes, triggers a full save. The
      // listener is cached per container and prefix so that uninstall can remove it.
      TableColumnModelListener tableColumnModelListener = tableColumnModelListenerMap
          .get(pair);
      if (tableColumnModelListener == null)
      {
        tableColumnModelListener = new TableColumnModelListener()
        {
          @Override
          public void columnSelectionChanged(ListSelectionEvent e)
          {
            save(container, prefix);

          }

          @Override
          public void columnRemoved(TableColumnModelEvent e)
          {
            save(container, prefix);
          }

          @Override
          public void columnMoved(TableColumnModelEvent e)
          {
            save(container, prefix);
          }

          @Override
          public void columnMarginChanged(ChangeEvent e)
          {
            save(container, prefix);
          }

          @Override
          public void columnAdded(TableColumnModelEvent e)
          {
            save(container, prefix);
          }
        };

        tableColumnModelListenerMap.put(pair, tableColumnModelListener);
      }
      columnModel.addColumnModelListener(tableColumnModelListener);
    }
  }

  @Override
  public void uninstallListeners(Container container, String prefix)
  {
    if (container instanceof JXTable)
    {
      JXTable table = (JXTable) container;
      TableColumnModel columnModel = table.getColumnModel();
      // The listener is removed from the table's current column model.
      TableColumnModelListener tableColumnModelListener = tableColumnModelListenerMap
          .get(new Pair<>(container, prefix));
      if (tableColumnModelListener != null)
      {
        columnModel.removeColumnModelListener(tableColumnModelListener);
      }
    }
  }
}
