/*
 * Checks that applying the plot style tables sends the server only the inputs that can still be
 * found, each with its own color. The manager and registry are Mockito mocks, and the registry is
 * stubbed for id 2 alone, so id 1 resolves to null. An ArgumentCaptor takes the list of
 * PlotStyleInfo passed to savePlotStyleInfoTables.
 */
package star.common.graph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyList;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.awt.Color;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;

import star.base.neo.ClientServerObject;
import star.base.neo.ObjectRegistry;

class PlotStyleInfoTablesDisplayTest {

    @Test
    @SuppressWarnings("unchecked")
    void applyKeepsEachColorWithItsInputWhenAnEarlierInputIsGone() {
        PlotStyleInfoManager manager = mock(PlotStyleInfoManager.class);
        ObjectRegistry registry = mock(ObjectRegistry.class);
        ClientServerObject plot = mock(ClientServerObject.class);
        when(manager.getObjectRegistry()).thenReturn(registry);
        // Input 1 was deleted since the tables were read; input 2 still exists.
        when(registry.getObjectById(2L)).thenReturn(plot);

        // The inner data class needs an enclosing manager instance, here the mock.
        PlotStyleInfoManager.PlotStyleInfoTableData data = manager.new PlotStyleInfoTableData();
        // The three vectors line up by index: id 1 goes with "Deleted" and red, id 2 with
        // "Residuals" and blue.
        data.dataProviderObjectIds = new Vector<>(List.of(1L, 2L));
        data.dataProviderNames = new Vector<>(List.of("Deleted", "Residuals"));
        data.colors = new Vector<>(List.of(Color.RED, Color.BLUE));
        data.masterStringKeys = new Vector<>();
        data.masterColors = new Vector<>();

        new PlotStyleInfoTablesDisplay(manager, data).applyTableDataToServer(manager);

        ArgumentCaptor<List<PlotStyleInfo>> infos = ArgumentCaptor.forClass(List.class);
        // The object list must hold only the plot found for id 2; the last two arguments are
        // matched loosely.
        verify(manager).savePlotStyleInfoTables(eq(List.of(plot)), infos.capture(), any(), anyList());
        assertEquals(1, infos.getValue().size());
        // Blue, not red, must go with input 2 after input 1 is dropped; the infos are compared by
        // their asJournal text.
        assertEquals(new PlotStyleInfo(Color.BLUE).asJournal(), infos.getValue().get(0).asJournal());
    }
}
