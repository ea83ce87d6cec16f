/*
 * Limits ActiveRootAction to simulation roots: it is enabled only when the root is active and is a
 * SimulationProcessObject.
 */
package star.coremodule.actions;

import star.coremodule.RootProcessObject;
import star.coremodule.SimulationProcessObject;

public abstract class ActiveSimulationAction extends ActiveRootAction {

    public ActiveSimulationAction() {
    }

    public SimulationProcessObject getSimulationProcessObject() {
        RootProcessObject rpo = getRootProcessObject();
        // Any other kind of root, or none, gives null.
        if (rpo != null && rpo instanceof SimulationProcessObject) {
            return (SimulationProcessObject) rpo;
        }
        return null;
    }

    @Override
    protected boolean shouldEnable(RootProcessObject rpo) {
        return super.shouldEnable(rpo) && rpo instanceof SimulationProcessObject;
    }
}
