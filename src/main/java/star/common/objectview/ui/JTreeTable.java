package star.common.objectview.ui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreePath;

import star.annotation.Internal;

/**
 * A table whose rows are the visible rows of a tree: the tree column of a {@link TreeTableModel}
 * (its first column) is drawn by a JTree, the other columns hold the model's values for the row's
 * node. Expanding or collapsing a node in the tree column adds or removes rows.
 */
@Internal
public class JTreeTable extends JTable
{
  private final TreeTableCellRenderer tree;

  public JTreeTable(TreeTableModel treeTableModel)
  {
    tree = new TreeTableCellRenderer(treeTableModel);
    setModel(new TreeTableModelAdapter(treeTableModel));
    setDefaultRenderer(TreeTableModel.class, tree);
    setShowGrid(false);
    tree.setRowHeight(getRowHeight());
  }

  /**
   * Presses in the tree column go to the tree too, so they expand and collapse nodes.
   */
  @Override
  protected void processMouseEvent(MouseEvent e)
  {
    int column = columnAtPoint(e.getPoint());
    if (column >= 0 && getColumnClass(column) == TreeTableModel.class
        && e.getID() == MouseEvent.MOUSE_PRESSED)
    {
      Rectangle cell = getCellRect(0, column, true);
      tree.dispatchEvent(new MouseEvent(tree, e.getID(), e.getWhen(), e.getModifiersEx(),
          e.getX() - cell.x, e.getY(), e.getClickCount(), e.isPopupTrigger()));
    }
    super.processMouseEvent(e);
  }

  /**
   * The JTree painted one row at a time in the tree column.
   */
  private class TreeTableCellRenderer extends JTree implements TableCellRenderer
  {
    private int visibleRow;

    TreeTableCellRenderer(TreeTableModel model)
    {
      super(model);
      setRootVisible(true);
    }

    @Override
    public void setBounds(int x, int y, int w, int h)
    {
      super.setBounds(x, 0, w, JTreeTable.this.getHeight());
    }

    @Override
    public void paint(Graphics g)
    {
      g.translate(0, -visibleRow * getRowHeight());
      super.paint(g);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                   boolean hasFocus, int row, int column)
    {
      setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
      visibleRow = row;
      return this;
    }
  }

  /**
   * The table model over the tree's visible rows.
   */
  private class TreeTableModelAdapter extends AbstractTableModel
  {
    private final TreeTableModel treeTableModel;

    TreeTableModelAdapter(TreeTableModel treeTableModel)
    {
      this.treeTableModel = treeTableModel;
      tree.addTreeExpansionListener(new TreeExpansionListener()
      {
        @Override
        public void treeExpanded(TreeExpansionEvent event)
        {
          fireTableDataChanged();
        }

        @Override
        public void treeCollapsed(TreeExpansionEvent event)
        {
          fireTableDataChanged();
        }
      });
    }

    @Override
    public int getColumnCount()
    {
      return treeTableModel.getColumnCount();
    }

    @Override
    public String getColumnName(int column)
    {
      return treeTableModel.getColumnName(column);
    }

    @Override
    public Class<?> getColumnClass(int column)
    {
      return treeTableModel.getColumnClass(column);
    }

    @Override
    public int getRowCount()
    {
      return tree.getRowCount();
    }

    @Override
    public Object getValueAt(int row, int column)
    {
      TreePath path = tree.getPathForRow(row);
      return path == null ? null : treeTableModel.getValueAt(path.getLastPathComponent(), column);
    }
  }
}
