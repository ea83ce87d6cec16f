package star.common.graph.ui;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import star.common.graph.SciFormat;

/**
 * Renders the cells of a data table: numbers right aligned in scientific notation, other values
 * left aligned as text.
 */
public class NumberTableCellRenderer extends DefaultTableCellRenderer
{
  private static final SciFormat FORMAT = new SciFormat();

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                 boolean hasFocus, int row, int column)
  {
    super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    setHorizontalAlignment(value instanceof Number ? SwingConstants.RIGHT : SwingConstants.LEFT);
    setText(FORMAT.format(value));
    return this;
  }
}
