/*
 * Simulation form of the root cookie; the constructor accepts only a SimulationProcessObject, so
 * the cast in the getter holds.
 */
package star.coremodule.actions;

import star.coremodule.SimulationProcessObject;

public class ActiveSimulationCookie extends ActiveRootCookie {
    public ActiveSimulationCookie(SimulationProcessObject simDataObj) {
        super(simDataObj);
    }

    public SimulationProcessObject getSimulationProcessObject() {
        return (SimulationProcessObject) getRootProcessObject();
    }

    public boolean isActive() {
        return getRootProcessObject().isActive();
    }
}
