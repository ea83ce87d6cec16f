/*
 * Renders cells of a JTable as a centered label on an opaque panel, updating text and background
 * only for columns 1 and 3. Every cell this renderer serves gets back the same single component
 * instance.
 */
package star.meshing.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/*
 * Class used to render filter index cells in the summary table.
 */
class FilterIndexCellRenderer extends JPanel implements TableCellRenderer {

  /**
   * One label is reused for every rendered cell.
   */
  private JLabel _cellLabel;

  public FilterIndexCellRenderer() {
    super();

    _cellLabel = new JLabel();

    setOpaque(true);
    _cellLabel.setHorizontalAlignment(SwingConstants.CENTER);
    _cellLabel.setVerticalAlignment(SwingConstants.CENTER);

    setLayout(new BorderLayout());
    add(_cellLabel, BorderLayout.CENTER);

    setBackground(Color.white);
  }

  /*
   * Sets the text and background color before the cell component is
   * displayed.
   */
  @Override
  public Component getTableCellRendererComponent(
    final JTable table,
    final Object value,
    final boolean isSelected,
    final boolean hasFocus,
    final int row,
    final int column) {

    // Other columns get the component unchanged, still showing the text and background of the last
    // column 1 or 3 cell rendered.
    if (column == 1 || column == 3)
    {
      // The value must be non-null here, because toString is called on it directly.
      _cellLabel.setText(value.toString());
      setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
    }

    return this;
  }
}
