package star.common.graph.ui;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import org.jdesktop.swingx.JXTableHeader;

/**
 * Renders the column headers of a data table with the header's own look, the heading also as
 * tooltip since headings can be long.
 */
public class TableColumnHeaderRenderer implements TableCellRenderer
{
  private final JXTableHeader header;

  public TableColumnHeaderRenderer(JXTableHeader header)
  {
    this.header = header;
  }

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                 boolean hasFocus, int row, int column)
  {
    Component c = header.getDefaultRenderer().getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    if (c instanceof JComponent) {
      ((JComponent) c).setToolTipText(value == null ? null : value.toString());
    }
    return c;
  }
}
