/*
 * Builds a dialog that runs a mesh report for the regions picked in a region selector. The dialog
 * body is a selector plus two combo boxes, one for the representation and one for the report type.
 * On apply, the compact or the full report is run on the chosen representation. The first update
 * builds the widgets. Every update refreshes the representation choices, leaving out overset mesh
 * ones, and preselects the default finite-volume representation. Apply is enabled only while at
 * least one region is selected.
 */
package star.coremodule.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;

import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.common.FilterModel;
import star.common.OversetMeshRepresentation;
import star.common.Region;
import star.common.Representation;
import star.common.RepresentationManager;
import star.common.Simulation;
import star.coremodule.SimulationProcessObject;
import star.coremodule.objectselector.ObjectSelector;
import star.coremodule.objectselector.SelectionEvent;
import star.coremodule.objectselector.SelectionListener;
import star.coremodule.objectselector.SelectorDescriptor;
import star.coremodule.objectselector.SelectorUtils;
import star.locale.Localizer;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarField;

/**
 * Dialog that generates a mesh diagnostics report for the selected regions.
 */
@StarDialog(title="Mesh Diagnostics")
public class MeshDiagnosticsDialog
        extends OkCancelSimulationDialog {

    /**
     * runDiagnostics matches against this name to choose the compact report; any other selection
     * gives the full report.
     */
    @StarField(value="Compact")
    static final public String COMPACT_REPORT_NAME = Localizer.getField("COMPACT_REPORT_NAME");

    @StarField(value="Full")
    static final public String FULL_REPORT_NAME = Localizer.getField("FULL_REPORT_NAME");

    @Override
    protected SimulationPanel createPanel() {
        return new MeshDiagnosticsPanel();
    }

    private class MeshDiagnosticsPanel
            extends SimpleSimulationPanel {

        @StarField(value="Representation")
        private final String REP = Localizer.getField("REP");

        @StarField(value="Report Type")
        private final String REPORT_TYPE = Localizer.getField("REPORT_TYPE");

        private NeoComboBox<Representation> _repComboBox = null;
        private NeoComboBox<String> _reportTypeComboBox = null;
        private ObjectSelector _selector = null;
        private Simulation _sim = null;

        public MeshDiagnosticsPanel() {
            super();
        }

        @Override
        public void update(SimulationProcessObject simObj) {
            // _selector doubles as a first-call flag: the first update builds the layout and
            // widgets, and later calls only reset the selection to all regions.
            if (_selector == null) {
                setLayout(new BorderLayout(0, 12));

                _sim = simObj.getSimulation();

                // The selector starts with every region of the simulation selected.
                final SelectorDescriptor descriptor =
                        new SelectorDescriptor.Builder(_sim, FilterModel.RegionsFilterModel)
                        .selected(_sim.getRegionManager().getRegions())
                        .build();

                _selector = new ObjectSelector(descriptor);

                // Keeps the apply button in step with the selection, so it cannot be pressed while
                // nothing is selected.
                _selector.addSelectionListener(new SelectionListener() {

                    @Override
                    public void selectionChanged(SelectionEvent e) {
                        MeshDiagnosticsDialog.this.enableApply(_selector.hasSelection());
                    }
                });

                // The listener fires only on later changes, so the initial enabled state is set
                // here.
                MeshDiagnosticsDialog.this.enableApply(_selector.hasSelection());

                _repComboBox = new NeoComboBox<Representation>();

                final JLabel repLabel = NeoGui.createLabeledComponent(REP, _repComboBox);

                _reportTypeComboBox =
                        new NeoComboBox<String>(new String[] { COMPACT_REPORT_NAME, FULL_REPORT_NAME });

                final JLabel typeLabel = NeoGui.createLabeledComponent(REPORT_TYPE, _reportTypeComboBox);

                final List<List<? extends Component>> components = new ArrayList<List<? extends Component>>();

                components.add(Arrays.asList(new JComponent[] { repLabel, _repComboBox }));
                components.add(Arrays.asList(new JComponent[] { typeLabel, _reportTypeComboBox }));
                add(_selector, BorderLayout.CENTER);
                add(NeoGui.createCenteredHorizontalBoxPanel(NeoGui.createGroupLayoutPanel(components)), BorderLayout.SOUTH);

            }
            else {
                _selector.setSelected(_sim.getRegionManager().getRegions());
            }
    
            // This runs on every update, so the choices follow the representations the simulation
            // has now.
            final Collection<Representation> reps = new ArrayList<Representation>();
    
            final RepresentationManager rm = _sim.getRepresentationManager();
    
            for (Representation rep : rm.getObjects()) {
                if (!(rep instanceof OversetMeshRepresentation)) {
                    reps.add(rep);
                }
            }
    
            _repComboBox.setItems(reps);
    
            final Representation fvRep = _sim.getRepresentationManager().getDefaultFvRepresentation();
    
            // Without a default finite-volume representation, the combo box keeps whatever
            // selection setItems left.
            if (fvRep != null) {
                _repComboBox.setSelectedItem(fvRep);
            }
        }

        @Override
        public void onApply() {
            // Repeats the apply-button rule, so nothing runs if onApply is reached with an empty
            // selection.
            if (_selector.hasSelection()) {
                // The selector's entries are turned into Region objects of _sim before the report
                // is run.
                runDiagnostics(SelectorUtils.createObjects(_sim, _selector.getSelected()),
                        (Representation) _repComboBox.getSelectedItem(),
                        (String) _reportTypeComboBox.getSelectedItem());
            }
        }
    }

    private void runDiagnostics(List<? extends Region> regions,
            Representation rep,
            String reportType) {
        // This is an exact match on the localized name, so FULL_REPORT_NAME, or any other string,
        // takes the full-report branch.
        if (reportType.equals(COMPACT_REPORT_NAME)) {
            rep.generateCompactMeshReport(regions);
        }
        else {
            rep.generateMeshReport(regions);
        }
    }
}
