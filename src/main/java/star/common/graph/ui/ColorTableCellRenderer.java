/*
 * Renders a color cell as an opaque label filled with that color and uses a two-pixel border to
 * mark selection.
 */
package star.common.graph.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.MatteBorder;
import javax.swing.table.TableCellRenderer;

public class ColorTableCellRenderer extends JLabel
  implements TableCellRenderer {
  private MatteBorder selectedBorder;

  public ColorTableCellRenderer() {
    super();
    selectedBorder = BorderFactory.createMatteBorder(2, 2, 2, 2, Color.DARK_GRAY);
    setOpaque(true); //MUST do this for background to show up.
    setBackground(UIManager.getColor("Table.background"));
    setForeground(UIManager.getColor("Table.foreground"));
  }

  @Override
  public Component getTableCellRendererComponent(JTable table, Object color,
                                                 boolean isSelected, boolean hasFocus,
                                                 int row, int column) {
    // The value is cast to Color, so a cell holding any other type throws ClassCastException.
    Color cellColor = (Color) color;
    setBackground(cellColor);
    // A selected cell gets a border in a darker shade of its color. An unselected cell gets a
    // border in the same color, so the fill looks even and the cell does not shift size between
    // states.
    if (isSelected) {
      MatteBorder selectedBorder = BorderFactory.createMatteBorder(2, 2, 2, 2, cellColor.darker());
      setBorder(selectedBorder);
    } else {
      MatteBorder nonBorder = BorderFactory.createMatteBorder(2, 2, 2, 2, cellColor);
      setBorder(nonBorder);
    }
    return this;
  }
}
