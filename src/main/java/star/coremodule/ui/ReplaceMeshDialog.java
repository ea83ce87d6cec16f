/*
 * Lets the user pick a destination region, a source region and an interpolation choice, then asks
 * the simulation's mesh manager to replace the destination's mesh with the source's. Both region
 * lists hold only regions described by some FvRepresentation. The constructor stores an optional
 * region to preselect. update fills both combo boxes from the current simulation and uses that
 * preselection once. onApply reads the two selections and the higher-order radio button and makes
 * the call. The radio buttons and their group belong to the outer dialog and are placed into the
 * inner panel.
 */
package star.coremodule.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.common.FvRepresentation;
import star.common.Region;
import star.common.Representation;
import star.common.RepresentationManager;
import star.common.Simulation;
import star.coremodule.SimulationProcessObject;
import star.locale.Localizer;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarField;

@StarDialog(title = "Replace Volume Mesh")
public class ReplaceMeshDialog extends OkCancelSimulationDialog {

    /**
     * r may be null; when set, it becomes the destination selection on the first update only.
     */
    public ReplaceMeshDialog(Region r) {
        _region = r;
    }

    @Override
    protected SimulationPanel createPanel() {
        return new ReplaceMeshPanel();
    }

    /**
     * A non-static inner class, so it can read and clear the dialog's _region and lay out the
     * dialog's radio buttons.
     */
    private class ReplaceMeshPanel extends SimpleSimulationPanel {

        /**
         * Null until update is first called; getSimulation and onApply need update to have run
         * first.
         */
        protected SimulationProcessObject _simObj = null;
        private NeoComboBox dstRegionSelector;
        private NeoComboBox srcRegionSelector;

        ReplaceMeshPanel() {
            dstRegionSelector = new NeoComboBox();
            // A shared prototype value gives both combo boxes the same fixed width, whatever the
            // region names are.
            dstRegionSelector.setPrototypeDisplayValue(PROTO);
            srcRegionSelector = new NeoComboBox();
            srcRegionSelector.setPrototypeDisplayValue(PROTO);

            this.setLayout(new BorderLayout());
            List<JLabel> labels = new ArrayList<JLabel>();
            List<Component> components = new ArrayList<Component>();
            labels.add(NeoGui.createLabeledComponent(REPLACE_MESH_IN, 82, dstRegionSelector));
            components.add(dstRegionSelector);
            labels.add(NeoGui.createLabeledComponent(WITH_MESH_FROM, 70, srcRegionSelector));
            components.add(srcRegionSelector);
            // A null label leaves a radio-button row without a caption; the labels and components
            // lists must stay the same length and in matching order.
            labels.add(null);
            components.add(_nearestNbrButton);
            labels.add(null);
            components.add(_higherOrderButton);

            this.add(NeoGui.createGroupLayoutPanel(labels, components));
            // Nearest neighbor is the default, and one ButtonGroup makes the two choices
            // exclusive, so onApply only needs to check the higher-order button.
            _nearestNbrButton.setSelected(true);
            _higherOrderButton.setSelected(false);
            _interpOrderGroup.add(_nearestNbrButton);
            _interpOrderGroup.add(_higherOrderButton);
        }

        protected Simulation getSimulation() {
            return _simObj.getSimulation();
        }

        @Override
        public void onApply() {
            Region d = (Region) dstRegionSelector.getSelectedItem();
            Region s = (Region) srcRegionSelector.getSelectedItem();
            // true requests the higher-order stencil and false nearest neighbor; d and s can be
            // the same region when update found no other region to offer.
            getSimulation().getMeshManager().replaceMesh(d, s, _higherOrderButton.isSelected());
        }

        @Override
        public void update(SimulationProcessObject simObj) {
            _simObj = simObj;
            Vector<Region> regions = new Vector();
            Simulation sim = _simObj.getSimulation();
            RepresentationManager repManager = sim.getRepresentationManager();
            // The representation list is fetched once and reused for every region; a region that
            // no FvRepresentation describes is left out of both selectors.
            Collection fvreps = repManager.getObjectsOf(FvRepresentation.class);
            for (Region r : sim.getRegionManager().getRegions()) {
                // A region is added once if any FvRepresentation describes it.
                for (Representation rep : (Collection<Representation>) fvreps) {
                    if (rep.describesRegion(r)) {
                        regions.add(r);
                        break;
                    }
                }
            }

            // Both selectors get the same list, so any listed region may be chosen on either side.
            dstRegionSelector.setItems(regions);
            srcRegionSelector.setItems(regions);

            // The preselection is applied and then cleared, so later updates keep the user's
            // choice rather than resetting it.
            if (_region != null) {
                dstRegionSelector.setSelectedItem(_region);
                _region = null;
            }

            // Avoid offering the same region as source and destination
            Object d = dstRegionSelector.getSelectedItem();
            // Example: with regions A and B and destination A, if the source also shows A, the
            // loop picks B, the first listed region other than A; with only A listed, the source
            // stays A.
            if (srcRegionSelector.getSelectedItem() == d) {
                for (Object s : regions) {
                    if (s != d) {
                        srcRegionSelector.setSelectedItem(s);
                        return;
                    }

                }
            }
        }
    }
    /**
     * Only the length of this string matters here: it sets the combo box width.
     */
    private static final String PROTO = "012345678901234567";
    @StarField("Replace Mesh In")
    public static final String REPLACE_MESH_IN = Localizer.getField("REPLACE_MESH_IN");
    @StarField("With Mesh From")
    public static final String WITH_MESH_FROM = Localizer.getField("WITH_MESH_FROM");
    @StarField("Use Nearest Neighbor for Interpolation")
    private static final String NEAREST_NEIGHBOR_INTERP = Localizer.getField("NEAREST_NEIGHBOR_INTERP");
    @StarField("Use Higher-Order Stencil for Interpolation")
    private static final String HIGHER_ORDER_INTERP = Localizer.getField("HIGHER_ORDER_INTERP");
    /**
     * Created along with the dialog; the panel's constructor sets the default selection and groups
     * the buttons.
     */
    private JRadioButton _nearestNbrButton = new JRadioButton(NEAREST_NEIGHBOR_INTERP);
    private JRadioButton _higherOrderButton = new JRadioButton(HIGHER_ORDER_INTERP);
    private ButtonGroup _interpOrderGroup = new ButtonGroup();
    private Region _region;
}
