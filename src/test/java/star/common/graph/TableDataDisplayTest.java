/*
 * Builds TableDataDisplay from Swing table models and checks the JXTable and row header it
 * creates. The first test reaches the display through a TableModelProvider lambda and
 * getTableDataModel. The second joins two models of different lengths with CollatedTableModel. The
 * third sends drag events straight to the motion listeners of the row header and the column
 * header. The tests that read the row header take it as the view of the first JScrollPane among
 * the display's direct children.
 */
package star.common.graph;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.swingx.JXTable;
import org.junit.jupiter.api.Test;

import star.common.CollatedTableModel;
import star.common.TableModelProvider;
import star.common.graph.ui.TableRowHeader;

class TableDataDisplayTest {

    @Test
    void legacyTableDataModelIsShownRowByRow() {
        DefaultTableModel tm = new DefaultTableModel(new Object[][] {{0.0, 1.5}, {1.0, 2.5}, {2.0, 350.0}},
                                                     new Object[] {"Time (s)", "Pressure (Pa)"});
        // TableModelProvider is used as a functional interface; the lambda supplies the model, and
        // getTableDataModel is called on it below.
        TableModelProvider provider = () -> tm;

        // The route of DisplayTabularDataAction: a TableDataModel from a provider, shown in a display.
        TableDataDisplay display = new TableDataDisplay(provider.getTableDataModel());

        JXTable table = display.getTable();
        assertEquals(3, table.getRowCount());
        assertEquals("Pressure (Pa)", table.getColumnName(1));
        Component cell = table.prepareRenderer(table.getCellRenderer(2, 1), 2, 1);
        // 350.0 in row 2, column 1 renders as 3.500000E02: six decimals and a two-digit exponent.
        assertEquals("3.500000E02", ((JLabel) cell).getText());

        JScrollPane pane = (JScrollPane) Arrays.stream(display.getComponents())
            .filter(JScrollPane.class::isInstance).findFirst().orElseThrow();
        TableRowHeader rows = (TableRowHeader) pane.getRowHeader().getView();
        assertEquals(3, rows.getModel().getSize());
        // Row header entries count from 1, so the entry at index 2 is 3.
        assertEquals(3, rows.getModel().getElementAt(2));
    }

    @Test
    void collatedSeriesOfDifferentLengthsShowEmptyCellsPastTheShorter() {
        DefaultTableModel longer = new DefaultTableModel(new Object[][] {{0.0, 1.5}, {1.0, 2.5}, {2.0, 350.0}},
                                                         new Object[] {"Time (s)", "Pressure (Pa)"});
        DefaultTableModel shorter = new DefaultTableModel(new Object[][] {{0.0, 7.0}},
                                                          new Object[] {"Time (s)", "Velocity (m/s)"});
        // The route of a monitor data set with two series: their tables collated side by side.
        TableModelProvider provider = () -> new CollatedTableModel(List.of(longer, shorter));

        JXTable table = new TableDataDisplay(provider.getTableDataModel()).getTable();
        // The collated table is as long as the longer model.
        assertEquals(3, table.getRowCount());
        // Columns 0 and 1 come from the longer model and 2 and 3 from the shorter, so 7.0 sits in
        // column 3.
        assertEquals(7.0, table.getValueAt(0, 3));
        // Row 2 is past the shorter model's single row, so its cell is null.
        assertNull(table.getValueAt(2, 3));
    }

    @Test
    void dragOnAHeaderBeforeAnyPlainClickSelectsFromTheDraggedEntry() {
        DefaultTableModel tm = new DefaultTableModel(new Object[][] {{0.0, 1.5}, {1.0, 2.5}, {2.0, 350.0}},
                                                     new Object[] {"Time (s)", "Pressure (Pa)"});
        TableDataDisplay display = new TableDataDisplay(tm);
        JXTable table = display.getTable();
        JScrollPane pane = (JScrollPane) Arrays.stream(display.getComponents())
            .filter(JScrollPane.class::isInstance).findFirst().orElseThrow();
        TableRowHeader rows = (TableRowHeader) pane.getRowHeader().getView();
        // Both headers are given their preferred sizes before getCellBounds and getHeaderRect
        // place the drag events.
        rows.setSize(rows.getPreferredSize());
        table.getTableHeader().setSize(table.getTableHeader().getPreferredSize());

        // No plain click has set an anchor yet, so the drag starts the selection where it is.
        MouseEvent rowDrag = new MouseEvent(rows, MouseEvent.MOUSE_DRAGGED, 0, 0,
                                            2, rows.getCellBounds(1, 1).y + 1, 0, false);
        // The drag at x 2, one pixel below the top of entry 1, is handed to each listener
        // directly, so the selection is set before the next line runs.
        for (MouseMotionListener l : rows.getMouseMotionListeners())
            l.mouseDragged(rowDrag);
        // Only row 1 is selected, since no anchor exists and the drag starts there.
        assertArrayEquals(new int[] {1}, table.getSelectedRows());

        MouseEvent colDrag = new MouseEvent(table.getTableHeader(), MouseEvent.MOUSE_DRAGGED, 0, 0,
                                            table.getTableHeader().getHeaderRect(1).x + 1, 2, 0, false);
        // The column drag lands one pixel inside column 1's header and likewise selects column 1
        // alone.
        for (MouseMotionListener l : table.getTableHeader().getMouseMotionListeners())
            l.mouseDragged(colDrag);
        assertArrayEquals(new int[] {1}, table.getSelectedColumns());
    }
}
