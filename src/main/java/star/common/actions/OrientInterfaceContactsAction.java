/*
 * Enables the Orient action only when exactly one interface orientation is looked up and its
 * orientation option has selection 0. Running it collects the parent BoundaryInterface of each
 * looked-up orientation and passes them to the interface manager's orientInterfaces inside a
 * SimulationLockOperation.
 */
package star.common.actions;

import java.util.Collection;
import java.util.Vector;

import star.common.BoundaryInterface;
import star.common.InterfaceOrientation;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.ActiveSimulationAction;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;

/**
 *  Enable the action only for a single interface orientation whose orientation option has selection 0.
 */
@StarAction(display = "Orient")
public class OrientInterfaceContactsAction extends ActiveSimulationAction {
    @Override
    public void setEnabled(boolean v) {
        // Disabling passes straight through; enabling with zero, or two or more, orientations
        // leaves the action disabled.
        if (!v) {
            super.setEnabled(v);
        }
        else {
            Collection<InterfaceOrientation> ios = lookupObjects(InterfaceOrientation.class);
            boolean e = false;
            if (ios.size() == 1) {
                InterfaceOrientation io = ios.iterator().next();
                if (io.getInterfaceOrientationOption().getSelected() == 0) {
                    e = true;
                }
            }
            super.setEnabled(e);
        }
    }

    @Override
    public void performAction(){
        SimulationProcessObject sim = getSimulationProcessObject();
        // Looked up again at click time, not taken from the setEnabled check.
        Collection<InterfaceOrientation> c = lookupObjects(InterfaceOrientation.class);
        new ApplyOperation(sim, c).execute();
    }

    /**
     * Private operation class to perform updating the interface orientation
     */
    @StarOperation(title = "Orient")
    private class ApplyOperation extends SimulationLockOperation {
        private SimulationProcessObject _sim;
        private Vector<BoundaryInterface> _ifaces;

        /**
         * Each orientation's parent is cast to BoundaryInterface here, so performAction only has
         * to forward the prepared list.
         */
        public ApplyOperation(SimulationProcessObject sim, Collection<InterfaceOrientation> ios){
            super(sim);
            _sim = sim;
            _ifaces = new Vector<BoundaryInterface>();
            for (InterfaceOrientation io : ios) {
                _ifaces.add((BoundaryInterface) io.getParent());
            }
        }

        @Override
        protected void performAction(){
            _sim.getSimulation().getInterfaceManager().orientInterfaces(_ifaces);
        }
    }
}
