/*
 * Builds a titled options box holding one row: a label and a length field for the largest distance
 * to the target surface. The field defaults to 1.0 in the simulation's preferred length unit.
 * Callers embed the box returned by getPanel and read the entered value with getProjectionTol.
 */
package star.coremodule.ui;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

import star.base.neo.NeoGui;
import star.common.Dimensions;
import star.common.DoubleWithUnits;
import star.common.Simulation;
import star.common.Units;
import star.common.ui.DoubleWithUnitsField;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Panel with options for controlling mesh creation on
 * existing geometry by projection.
 */
public class MeshProjectionOptionsPanel extends JPanel {

    @StarField("Target Normal Projection Constraints")
    private static final String PROJECTION_OPTIONS = Localizer.getField("PROJECTION_OPTIONS");

    @StarField("Maximum distance to target surface")
    private static final String SPECIFY_PROJECTION_CRITERIA = Localizer.getField("SPECIFY_PROJECTION_CRITERIA");

    private JLabel _projectDistanceLabel = new JLabel(SPECIFY_PROJECTION_CRITERIA);
    private JPanel _projectionPanel = NeoGui.createHorizontalBoxPanel();
    private DoubleWithUnitsField _projectDistance = null;

    JPanel options;
    JPanel altValsPanel;
    protected Simulation _sim = null;

    public MeshProjectionOptionsPanel(Simulation sim) {
        _sim = sim;

        options = NeoGui.createVerticalBoxPanel();
        options.setBorder(NeoGui.createTitledBorder(PROJECTION_OPTIONS));

        // getLengthUnits reads _sim, so _sim must be assigned before this line runs.
        _projectDistance = new DoubleWithUnitsField(1.0, getLengthUnits());
        _projectDistance.setEnabled(true);

        _projectionPanel.add(_projectDistanceLabel);
        _projectionPanel.add(NeoGui.unrelatedHorizontalStrut());
        _projectionPanel.add(_projectDistance);
        _projectionPanel.add(Box.createHorizontalGlue());

        // Left-aligns the row with an indent of 25.
        options.add(NeoGui.alignHorizontalLeft(_projectionPanel, 25));

        // Adds the empty vertical box panel that createAltValsPanel returns below the row.
        altValsPanel = createAltValsPanel("", true);
        options.add(altValsPanel);
    }

    protected Units getLengthUnits() {
        // A length exponent of 1 makes the units manager return its preferred unit of length.
        final Dimensions dims = new Dimensions();
        dims.setLength(1);

        return _sim.getUnitsManager().getPreferredUnits(dims.getDimensions());
    }

    private JPanel createAltValsPanel(String dataType, boolean scalar) {
        final JPanel panel = NeoGui.createVerticalBoxPanel();

        return panel;
    }

    /**
     * All widgets sit in this inner panel, not in the MeshProjectionOptionsPanel itself, so
     * callers must add the returned panel.
     */
    public JPanel getPanel() {
        return options;
    }

    /**
     * Returns the value and unit currently held by the field.
     */
    public DoubleWithUnits getProjectionTol() {
        return _projectDistance.getDoubleWithUnits();
    }
}
