package star.common.graph.ui;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;

/**
 * Renders the row numbers of a TableRowHeader like the table's column headers, each as high as a
 * row of the table so that the numbers stay level with their rows.
 */
public class TableRowHeaderRenderer extends JLabel implements ListCellRenderer<Object>
{
  private final JTable table;

  public TableRowHeaderRenderer(JTable table)
  {
    this.table = table;
    JTableHeader header = table.getTableHeader();
    setOpaque(true);
    setBorder(UIManager.getBorder("TableHeader.cellBorder"));
    setHorizontalAlignment(SwingConstants.CENTER);
    if (header != null) {
      setForeground(header.getForeground());
      setBackground(header.getBackground());
      setFont(header.getFont());
    }
  }

  @Override
  public Component getListCellRendererComponent(JList<?> list, Object value, int index,
                                                boolean isSelected, boolean cellHasFocus)
  {
    setText(value == null ? "" : value.toString());
    setPreferredSize(null);
    setPreferredSize(new java.awt.Dimension(getPreferredSize().width + 8, table.getRowHeight(index)));
    return this;
  }
}
