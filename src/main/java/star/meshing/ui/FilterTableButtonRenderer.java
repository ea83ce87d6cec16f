package star.meshing.ui;

import java.awt.Component;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.plaf.UIResource;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * A subclass of this must provide a non-null button to be drawn for every cell.
 */
public abstract class FilterTableButtonRenderer extends DefaultTableCellRenderer implements UIResource {
    protected JButton _tableButton = null;
    private JTable _filterTable = null;
    protected RolloverMouseAdapter _rolloverAdapter = null;

    public FilterTableButtonRenderer(JTable filterTable) {
        _filterTable = filterTable;
        _tableButton = new JButton();
        _tableButton.setMargin(new Insets(0, 0, 0, 0));
        setHorizontalTextPosition(JLabel.CENTER);
        setHorizontalAlignment(JLabel.CENTER);

        // Add in mouse move rollovers.
        _rolloverAdapter = new RolloverMouseAdapter();
        // Every renderer instance adds its own listeners to the table, so each one tracks the
        // mouse on its own.
        filterTable.addMouseListener(_rolloverAdapter);
        filterTable.addMouseMotionListener(_rolloverAdapter);
    }

    public abstract JButton getButton(int index);

    //Overridden method from the DefaultTableCellRenderer class
    public Component getTableCellRendererComponent(
            JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {

        // Handle Rollovers for the buttons
        _tableButton.getModel().setRollover(_rolloverAdapter.isRolloverCell(row, column));

        //Set the border depending on focus
        if (hasFocus) {
            setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
        } else {
            setBorder(noFocusBorder);
        }

        // The subclass must return a non-null button for every row, and the table row is passed as
        // the index.
        return getButton(row);
    }

    // ---------------------------------------------------------------------------
    /**
     * Tracks the cell under the mouse so it can be drawn as a rollover.
     */
    protected class RolloverMouseAdapter extends MouseAdapter {
        /**
         * -1 means no cell is under the mouse. rowAtPoint and columnAtPoint also return -1 outside
         * the table's cells.
         */
        private int row = -1;
        private int column = -1;

        /**
         * Whether the given cell is the one currently under the mouse.
         */
        public boolean isRolloverCell(int row, int column) {
            return this.row == row && this.column == column;
        }

        public void mouseMoved(MouseEvent e) {
            int lastRow = row;
            int lastColumn = column;

            row = _filterTable.rowAtPoint(e.getPoint());
            column = _filterTable.columnAtPoint(e.getPoint());

            // There is no repaint while the mouse stays inside the same cell.
            if (row == lastRow && column == lastColumn) {
                return;
            }

            // Only the old and new cell rectangles are repainted, not the whole table.
            if (lastRow >= 0 &&
                    lastColumn >= 0) {
                _filterTable.repaint(
                        _filterTable.
                                getCellRect(lastRow, lastColumn, false));
            }

            if (row >= 0 && column >= 0) {
                _filterTable.repaint(
                        _filterTable.getCellRect(row, column, false));
            }
        }

        public void mouseExited(MouseEvent e) {
            // The repaint is queued, so the cell is drawn after the reset below and loses its
            // rollover look.
            if (row >= 0 &&
                    column >= 0) {
                _filterTable.repaint(
                        _filterTable.getCellRect(row, column, false));
            }
            // Set to -1 to make sure the next mouseMoved will always work.
            column = -1;
            row = -1;
        }
    }
}
