/*
 * Dialog for deleting empty geometry parts chosen from a given collection. On its first update the
 * panel builds an object selector that is filtered to empty parts and scoped to that collection,
 * and it keeps Apply enabled only while something is selected. OK runs a simulation-locked
 * operation. That operation resolves the selection to geometry parts, maps each part to its tree
 * node, and deletes those nodes together through StarDelete.
 */
package star.common.ui;

import java.awt.BorderLayout;
import java.util.Collection;
import java.util.HashSet;

import org.openide.nodes.Node;

import star.base.neo.ClientServerObject;
import star.base.neo.CsoKeyProvider;
import star.common.FilterModel;
import star.common.GeometryPart;
import star.common.GeometryPartManager;
import star.common.Simulation;
import star.coremodule.SimulationProcessObject;
import star.coremodule.StarBeanNode;
import star.coremodule.actions.SimulationLockOperation;
import star.coremodule.objectselector.ObjectSelector;
import star.coremodule.objectselector.SelectionEvent;
import star.coremodule.objectselector.SelectionListener;
import star.coremodule.objectselector.SelectorDescriptor;
import star.coremodule.objectselector.SelectorUtils;
import star.coremodule.ui.OkCancelSimulationDialog;
import star.coremodule.ui.SimpleSimulationPanel;
import star.coremodule.ui.SimulationPanel;
import star.coremodule.ui.StarDelete;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarOperation;

/**
 * This dialog allows the user to choose which empty parts are deleted.
 */
@StarDialog(title = "Delete Empty Parts")
public class DeleteEmptyPartsDialog extends OkCancelSimulationDialog {

    /**
     * Candidate parts that scope the selector; every element must also be a CsoKeyProvider, or the
     * array copy in update throws ArrayStoreException.
     */
    private Collection<ClientServerObject> _parts;
    private DeleteEmptyPartsPanel _panel;

    public DeleteEmptyPartsDialog(Collection<ClientServerObject> parts) {
        _parts = parts;
    }

    @Override
    protected SimulationPanel createPanel() {
        _panel = new DeleteEmptyPartsPanel();
        return _panel;
    }

    @Override
    protected void onOk() {
        // Relies on createPanel having run first; the deletion itself happens inside the panel's
        // operation.
        _panel.onApply();
    }

    private class DeleteEmptyPartsPanel extends SimpleSimulationPanel {

        private ObjectSelector _objectSelector = null;
        private Simulation _sim = null;
        private SimulationProcessObject _simDataObj = null;

        @Override
        public void update(SimulationProcessObject simObj) {
            // update may run more than once; the null check ensures the selector is built and the
            // simulation objects are stored only on the first call.
            if (_objectSelector == null) {
                setLayout(new BorderLayout());
                _simDataObj = simObj;
                _sim = simObj.getSimulation();
                SelectorDescriptor descriptor = new SelectorDescriptor.Builder(_sim, FilterModel.EmptyPartsFilterModel).context(_parts.toArray(new CsoKeyProvider[0])).build();
                _objectSelector = new ObjectSelector(descriptor);
                _objectSelector.addSelectionListener(new SelectionListener() {
                    @Override
                    public void selectionChanged(SelectionEvent e) {
                        enableApply(_objectSelector.hasSelection());
                    }
                });
                add(_objectSelector, BorderLayout.CENTER);
                // Sets Apply from the initial selection, because the listener reacts only to later
                // changes.
                enableApply(_objectSelector.hasSelection());
            }
        }

        @Override
        public void onApply() {
            // The deletion runs as a SimulationLockOperation on the process object saved during
            // the first update.
            new DeleteOperation(_simDataObj).execute();
        }

        @StarOperation(title = "Delete Empty Parts")
        private class DeleteOperation extends SimulationLockOperation {

            public DeleteOperation(SimulationProcessObject sim) {
                super(sim);
            }

            @Override
            protected void performAction() {
                Collection<GeometryPart> selectedObjects = SelectorUtils.createObjects(getRootObject(), _objectSelector.getSelected());
                // Returns before any node lookup when nothing resolves from the selection.
                if (selectedObjects.isEmpty()) {
                    return;
                }
                SimulationProcessNode spn = getSimulationProcessObject().getSimulationProcessNode();
                Simulation sim = spn.getRootObjectAs(Simulation.class);
                spn.getChildrenNodes().getNode(sim.getGeometry()).getChildrenNodes().getNode(sim.get(GeometryPartManager.class));
                // A set collapses parts that map to the same node, so each node is passed to the
                // delete once.
                HashSet<StarBeanNode> selectedNodes = new HashSet<StarBeanNode>();
                for (GeometryPart part : selectedObjects) {
                    selectedNodes.add(SimulationProcessNode.getNode(spn, part));
                }
                StarDelete sd = new StarDelete();
                sd.delete(selectedNodes.toArray(new Node[0]));
            }
        }
    }
}
