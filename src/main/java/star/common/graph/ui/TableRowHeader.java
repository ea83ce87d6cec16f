package star.common.graph.ui;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JTable;

/**
 * Creates the standard JList as defined by the DefaultListModel
 * instance to represent the JTable's row header
 * It follows the TableRowHeaderRenderer renderer instance
 * to extend the default properties
 *
 * @see     TableRowHeaderRenderer
 * @see     DefaultListModel
 */
public class TableRowHeader extends JList {
    /**
     * Holds the row labels, one per table row.
     */
    protected DefaultListModel lm; // stores row numbers

    /**
     * Constructor for the TableRowHeader instance
     *
     * @param     table    Table object whose row header is being created
     */
    public TableRowHeader(final JTable table) {
        lm = new DefaultListModel();
        // Filled once from the row count at construction.
        insertRowsToModel(table);
        setModel(lm);
        setOpaque(false);
        setCellRenderer(new TableRowHeaderRenderer(table));
        setBackground(table.getBackground());
        setForeground(table.getForeground());
    }

    private void insertRowsToModel(final JTable table) {
        int n = table.getRowCount();
        // Labels are 1-based: a 3-row table gives 1, 2, 3; an empty table gives an empty list.
        for (int i = 0; i < n; i++)
            lm.addElement(i + 1);
    }

}
