/*
 * Renders the edit-state column as an icon with no text: a row whose value is Editing shows the
 * edit icon, and any other value, including null, shows nothing.
 */
package star.common.expression;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class FieldFunctionIconRenderer extends DefaultTableCellRenderer
{
  /**
   * Loaded relative to this class's package.
   */
  final ImageIcon editIcon = new ImageIcon(getClass().getResource("resources/Edit.png"));

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
      boolean hasFocus, int row, int column) {
    FieldFunctionTableModel.EditState state = (FieldFunctionTableModel.EditState)value;

    super.getTableCellRendererComponent(table, "", isSelected, hasFocus, row, column);

    if(state == FieldFunctionTableModel.EditState.Editing)
      setIcon(editIcon);
    else
      setIcon(null);

    return this;
  }
}
