/*
 * Splits a given collection of regions by surface topology, with an option to merge regions that
 * share boundaries. The constructor only stores the regions. createPanel builds one inner panel
 * holding a single check box, and OK forwards to that panel's apply step. Apply asks the user to
 * confirm when any region has a non-empty part group, and stops on a "no" answer. Otherwise it
 * runs a locked operation that passes a copy of the regions and the check box state to the surface
 * mesh proxy. The panel must have received update before apply, because the operation is built
 * from the simulation object stored there.
 */
package star.meshing.ui;

import java.util.Collection;
import java.util.Vector;

import javax.swing.JCheckBox;

import star.base.neo.NeoGui;
import star.common.Region;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.coremodule.ui.OkCancelSimulationDialog;
import star.coremodule.ui.SimpleSimulationPanel;
import star.coremodule.ui.SimulationPanel;
import star.locale.Localizer;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;
import star.meshing.SurfaceMeshProxy;

/**
 * Dialog for splitting the selected regions by surface topology.
 *
 */
@StarDialog(title="Split Region Options")
public class SplitRegionsBySurfaceTopologyDialog extends OkCancelSimulationDialog {

    /**
     * Built on the first createPanel call and reused afterwards. onOk and ApplyOperation both
     * dereference it, so createPanel must run before either of them.
     */
    private Panel _panel = null;
    private Collection<Region> _regions = null;

    public SplitRegionsBySurfaceTopologyDialog(Collection<Region> regions) {
        _regions = regions;
    }

    @Override
    protected SimulationPanel createPanel() {
        // Reusing one instance keeps the check box that ApplyOperation reads later the same one
        // the user saw.
        if(_panel == null) {
            _panel = new Panel();
        }

        return _panel;
    }

    @Override
    protected void onOk() {
        _panel.onApply();
    }

    @StarField(value="Combine Regions With Shared Boundaries")
    private static final String COMBINE_REGIONS = Localizer.getField("COMBINE_REGIONS");

    @StarField(value="This operation will remove all associated parts from the selected regions.  Do you wish to continue?")
    private static final String CLEAR_PARTS = Localizer.getField("CLEAR_PARTS");

    @StarField(value="Confirm Clearing of Parts")
    private static final String CONFIRM_CLEAR = Localizer.getField("CONFIRM_CLEAR");

    private class Panel extends SimpleSimulationPanel {
        private SimulationProcessObject _simDataObj;
        private JCheckBox _combineRegionsBox;

        public Panel() {
            _combineRegionsBox = new JCheckBox(COMBINE_REGIONS, false);
            add(_combineRegionsBox);
        }

        @Override
        public void update(SimulationProcessObject simDataObj) {
            // Kept for onApply, which builds ApplyOperation from it, so update must come before
            // apply.
            _simDataObj = simDataObj;
            super.update(simDataObj);
        }

        @Override
        public void onApply() {
            boolean hasPartAssociation = false;
            // Stops at the first region whose part group is not empty, since one such region is
            // enough to require confirmation. An empty region collection skips the question
            // entirely.
            for(Region r : _regions) {
                if(!r.getPartGroup().isEmpty()) {
                    hasPartAssociation = true;
                    break;
                }
            }
            // Declining returns before the operation is created, so no region is split.
            if(hasPartAssociation && !NeoGui.showYesNoDialog(CONFIRM_CLEAR, CLEAR_PARTS, this)) {
                return;
            }

            new ApplyOperation(_simDataObj).execute();
        }

        public boolean getCombineRegions() {
            return _combineRegionsBox.isSelected();
        }
    }

    @StarOperation(title="Splitting regions")
    private class ApplyOperation extends SimulationLockOperation {

        public ApplyOperation(SimulationProcessObject simDataObj) {
            super(simDataObj);
        }

        @Override
        protected void performAction() {
            getSimulation().getRepresentationManager().getSingleSurfaceRep();
            SurfaceMeshProxy smm = getSimulation().getSurfaceMeshProxy();
            // The regions are copied into a new Vector for the proxy call. The combine flag is
            // read from the check box when the operation runs.
            smm.splitRegionsBySurfaceTopology(new Vector<Region>(_regions), _panel.getCombineRegions());
        }
    }

}
