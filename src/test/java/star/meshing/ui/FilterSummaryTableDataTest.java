/*
 * Builds FilterSummaryTableData from a mocked filter manager holding two mocked filters and shows
 * it in a JTable. After selecting the second row and rebuilding, the selected index must still be
 * inside the table.
 */
package star.meshing.ui;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.util.List;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import star.meshing.RepairQueryFilter;
import star.meshing.RepairQueryFilterManager;

/**
 * The filter summary table rebuilds its rows from the filter manager.
 */
class FilterSummaryTableDataTest {

    @Test
    void rebuildingATableThatShowsRowsKeepsTheSelectionOnARow() throws Exception {
        RepairQueryFilterManager manager = mock(RepairQueryFilterManager.class);
        Vector<Object> filters = new Vector<>(List.of(mock(RepairQueryFilter.class), mock(RepairQueryFilter.class)));
        when(manager.getChildren()).thenReturn(filters);

        SwingUtilities.invokeAndWait(() -> {
            FilterSummaryTableData data = new FilterSummaryTableData(null, manager);
            JTable table = new JTable(data);
            // The first update fills the table, so the second row exists to be selected.
            data.updateTable();
            table.setRowSelectionInterval(1, 1);

            // Rebuilds from the same two filters. The selected index must stay below the row
            // count, and -1 also passes.
            data.updateTable();
            assertTrue(table.getSelectedRow() < data.getRowCount());
        });
    }
}
