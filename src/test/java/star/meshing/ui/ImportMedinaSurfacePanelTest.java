/*
 * Opens ImportMedinaSurfacePanel on a mocked simulation process object for a plain .xml file
 * followed by a .plmxml file. It then checks that the panel offers vertex merging and returns a
 * merge tolerance.
 */
package star.meshing.ui;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.endsWith;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.io.File;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import star.base.neo.IntVector;
import star.common.ImportManager;
import star.common.Simulation;
import star.common.Units;
import star.common.UnitsManager;
import star.coremodule.SimulationProcessObject;

/**
 * The XML surface import panel, for the files chosen together.
 */
class ImportMedinaSurfacePanelTest {

    @Test
    void aPlmxmlFileAfterAPlainXmlFileGetsTheMergeOptions() throws Exception {
        // The same import manager mock is returned by both get(ImportManager.class) and
        // getImportManager. Preferred units return a mock for any IntVector, so the panel can be
        // built whichever accessors it calls.
        SimulationProcessObject spo = mock(SimulationProcessObject.class);
        Simulation sim = mock(Simulation.class);
        ImportManager importManager = mock(ImportManager.class);
        UnitsManager unitsManager = mock(UnitsManager.class);
        when(spo.getSimulation()).thenReturn(sim);
        when(sim.get(ImportManager.class)).thenReturn(importManager);
        when(sim.getImportManager()).thenReturn(importManager);
        when(sim.getUnitsManager()).thenReturn(unitsManager);
        when(unitsManager.getPreferredUnits(any(IntVector.class))).thenReturn(mock(Units.class));
        // car.xml is reported as not a PLMXML file. wheel.plmxml has no stub, so any check on it
        // also gets Mockito's default of false.
        when(importManager.isValidPLMXMLFile(endsWith("car.xml"))).thenReturn(false);

        // Built on the event thread because the panel is a Swing component.
        SwingUtilities.invokeAndWait(() -> {
            ImportMedinaSurfacePanel panel = new ImportMedinaSurfacePanel(spo,
                    new File[] {new File("car.xml"), new File("wheel.plmxml")});

            // doImport reads both for the PLMXML file.
            assertTrue(panel.getDoMergeVertices());
            // Only checks that the call returns without throwing; the value is not asserted.
            panel.getVertexMergeTolerance();
        });
    }
}
