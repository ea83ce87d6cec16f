/*
 * Builds a ScalarQuantitiesEditor as a Mockito spy whose simulation, value, selected node and text
 * are stubbed, so getCustomEditor can build its panel without a server. The test then walks the
 * nested BorderLayouts: a ScalarMinMaxPanel at NORTH of the custom editor, holding a
 * ScalarRangeField at CENTER and a JPanel at SOUTH.
 */
package star.vis;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.when;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

import star.base.neo.IntVector;
import star.common.ArrayPhysicalQuantityInput;
import star.common.Simulation;
import star.common.Units;
import star.common.ui.ScalarRangeField;

/**
 * The custom editor of a list of scalar values (a stand-in simulation and value, no server).
 */
class ScalarQuantitiesEditorTest {

    @Test
    void rangeFieldStaysLaidOutBesideTheAutoGenerateRow() {
        Units units = mock(Units.class);
        // Deep stubs let the chained getUnitsManager().getPreferredUnits call be stubbed in one
        // when, for any IntVector.
        Simulation sim = mock(Simulation.class, RETURNS_DEEP_STUBS);
        when(sim.getUnitsManager().getPreferredUnits(any(IntVector.class))).thenReturn(units);
        ArrayPhysicalQuantityInput value = mock(ArrayPhysicalQuantityInput.class);
        when(value.getUnits()).thenReturn(units);
        when(value.getSize()).thenReturn(5);

        // A spy runs the editor's real getCustomEditor. doReturn stubs the getters without calling
        // the real methods first, which when(editor.getX()) would do on a spy.
        ScalarQuantitiesEditor editor = spy(new ScalarQuantitiesEditor());
        doReturn(sim).when(editor).getSimulation();
        doReturn(value).when(editor).getValue();
        doReturn(null).when(editor).getSelectedNode();
        doReturn("[0.0] m").when(editor).getAsText();

        Container custom = (Container) editor.getCustomEditor();
        // Each cast fails with ClassCastException if the layout or the component at that position
        // is of another type.
        ScalarMinMaxPanel minMax = (ScalarMinMaxPanel) ((BorderLayout) custom.getLayout())
                .getLayoutComponent(BorderLayout.NORTH);
        BorderLayout layout = (BorderLayout) minMax.getLayout();
        assertInstanceOf(ScalarRangeField.class, layout.getLayoutComponent(BorderLayout.CENTER));
        assertInstanceOf(JPanel.class, layout.getLayoutComponent(BorderLayout.SOUTH));
    }
}
