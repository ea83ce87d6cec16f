package star.common.graph;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.util.Arrays;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.swingx.JXTable;
import org.junit.jupiter.api.Test;

import star.common.TableModelProvider;
import star.common.graph.ui.TableRowHeader;

class TableDataDisplayTest {

    @Test
    void legacyTableDataModelIsShownRowByRow() {
        DefaultTableModel tm = new DefaultTableModel(new Object[][] {{0.0, 1.5}, {1.0, 2.5}, {2.0, 350.0}},
                                                     new Object[] {"Time (s)", "Pressure (Pa)"});
        TableModelProvider provider = () -> tm;

        // The route of DisplayTabularDataAction: a TableDataModel from a provider, shown in a display.
        TableDataDisplay display = new TableDataDisplay(provider.getTableDataModel());

        JXTable table = display.getTable();
        assertEquals(3, table.getRowCount());
        assertEquals("Pressure (Pa)", table.getColumnName(1));
        Component cell = table.prepareRenderer(table.getCellRenderer(2, 1), 2, 1);
        assertEquals("3.500000E02", ((JLabel) cell).getText());

        JScrollPane pane = (JScrollPane) Arrays.stream(display.getComponents())
            .filter(JScrollPane.class::isInstance).findFirst().orElseThrow();
        TableRowHeader rows = (TableRowHeader) pane.getRowHeader().getView();
        assertEquals(3, rows.getModel().getSize());
        assertEquals(3, rows.getModel().getElementAt(2));
    }
}
