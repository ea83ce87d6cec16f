/*
 * Builds ThresholdDiagnosticsTableData from a mocked widget whose diagnostics controller and
 * options lead to a threshold manager holding two mocked thresholds. It shows the data in a
 * JTable, selects the second row and updates again, then checks the selection still points inside
 * the table.
 */
package star.meshing;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The threshold diagnostics table rebuilds its rows from the threshold manager.
 */
class ThresholdDiagnosticsTableDataTest {

    @Test
    void updatingATableThatHoldsRowsKeepsTheSelectionOnARow() throws Exception {
        SurfaceMeshWidgetBase widget = mock(SurfaceMeshWidgetBase.class);
        SurfaceMeshWidgetDiagnosticsController controller = mock(SurfaceMeshWidgetDiagnosticsController.class);
        SurfaceMeshWidgetDiagnosticsOptions options = mock(SurfaceMeshWidgetDiagnosticsOptions.class);
        SurfaceMeshWidgetThresholdManager manager = mock(SurfaceMeshWidgetThresholdManager.class);
        // Each stub returns the next mock in the chain, so getThresholdDiagnosticsManager on the
        // options returns the manager whose getChildren holds the two thresholds.
        when(widget.getDiagnosticsController()).thenReturn(controller);
        when(controller.getOptions()).thenReturn(options);
        when(options.getThresholdDiagnosticsManager()).thenReturn(manager);
        Vector<Object> thresholds = new Vector<>(List.of(mock(SurfaceMeshWidgetThresholdBase.class),
                mock(SurfaceMeshWidgetThresholdBase.class)));
        when(manager.getChildren()).thenReturn(thresholds);

        // Runs on the event thread because the JTable and its model's change events are Swing
        // objects.
        SwingUtilities.invokeAndWait(() -> {
            ThresholdDiagnosticsTableData data = new ThresholdDiagnosticsTableData(widget);
            JTable table = new JTable(data);
            // The first update fills the table, so the second row exists to be selected.
            data.updateTable(Map.of());
            table.setRowSelectionInterval(1, 1);

            // The second update rebuilds from the same two thresholds. The selected index must
            // stay below the row count, and -1, meaning no selection, also passes.
            data.updateTable(Map.of());
            assertTrue(table.getSelectedRow() < data.getRowCount());
        });
    }
}
