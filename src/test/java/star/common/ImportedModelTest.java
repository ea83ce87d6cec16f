/*
 * Stubs an imported model so that the GetExportAsTypes command answers with tags A|x, A|y and B|z
 * and delimiter |, then runs the real getExportAsTypesMap. Each tag is split at the delimiter into
 * key and type, giving A with x and y and B with z. Within a key, types keep the order of the
 * tags.
 */
package star.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import org.junit.jupiter.api.Test;

import star.base.neo.NeoProperty;
import star.base.neo.StringVector;

/** The export types of an imported model, grouped by key from the tags the server sends. */
class ImportedModelTest {

    @Test
    void exportTypesAreGroupedByKeyAtTheDelimiter() {
        ImportedModel model = mock(ImportedModel.class);
        when(model.getSimulation()).thenReturn(mock(Simulation.class));
        when(model.getString("PackageName")).thenReturn("Abaqus");
        NeoProperty response = new NeoProperty();
        response.put("DataTypeTags", new Vector<>(List.of("A|x", "A|y", "B|z")));
        response.put("Delimiter", "|");
        // Any request property matches, so the answer does not depend on what the request holds.
        when(model.execute(eq("GetExportAsTypes"), any(NeoProperty.class))).thenReturn(response);
        // Only this method runs real code; the simulation and the PackageName string are stubbed.
        when(model.getExportAsTypesMap("E")).thenCallRealMethod();

        Map<String, StringVector> expected = new HashMap<>();
        expected.put("A", new StringVector(List.of("x", "y")));
        expected.put("B", new StringVector(List.of("z")));
        assertEquals(expected, model.getExportAsTypesMap("E"));
    }
}
