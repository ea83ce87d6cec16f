/*
 * Static helper that makes a table header's default renderer align header text to the leading
 * edge.
 */
package star.common.expression;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

/**
 * Utility class to do table renderer tasks
 */
class CellRenderer {
    private CellRenderer() {}

    static void setHeaderAlignment(JTableHeader header) {
        // The cast assumes the header keeps a DefaultTableCellRenderer; any other renderer type
        // throws ClassCastException.
        DefaultTableCellRenderer rend = (DefaultTableCellRenderer) header.getDefaultRenderer();
        rend.setHorizontalAlignment(SwingConstants.LEADING);
    }
}
