/*
 * Deprecated, lazily created singleton whose methods each forward to RootProcessNodeManager's
 * singleton. Lookups cast the returned root process node to SimulationProcessNode. It keeps no
 * node state of its own.
 */
package star.common.ui;

import star.common.Simulation;
import star.coremodule.SimulationProcessObject;

/**
 * SimulationProcessNodeManager
 *
 * Keeps active SimulationProcessNodes.
 *
 * @deprecated Use RootProcessNodeManager instead.
 * 
 */
@Deprecated
public class SimulationProcessNodeManager {
    private static SimulationProcessNodeManager _singleton = null;

    private SimulationProcessNodeManager() {
    }

    @Deprecated
    public static SimulationProcessNodeManager getSingleton() {
        // Created on the first call and returned unchanged on every later call.
        if (null == _singleton) {
            _singleton = new SimulationProcessNodeManager();
        }
        return _singleton;
    }

    @Deprecated
    public void add(SimulationProcessNode node) {
        RootProcessNodeManager.getSingleton().add(node);
    }

    @Deprecated
    public void remove(SimulationProcessNode node) {
        RootProcessNodeManager.getSingleton().remove(node);
    }

    @Deprecated
    public SimulationProcessNode getSimulationNode(Simulation sim) {
        // Class.cast passes a null result through as null. It throws ClassCastException when the
        // node found is some other kind of root process node.
        return SimulationProcessNode.class.cast(RootProcessNodeManager.getSingleton().getRootProcessNode(sim));
    }

    @Deprecated
    public void closeViews() {
        RootProcessNodeManager.getSingleton().closeViews();
    }

    @Deprecated
    public SimulationProcessNode getSimulationNode(String host, int port) {
        // Same cast applies to the lookup by host and port.
        return SimulationProcessNode.class.cast(RootProcessNodeManager.getSingleton().getRootProcessNode(host, port));
    }

    @Deprecated
    public void updateTitleAndIOTab(SimulationProcessObject spo) {
        RootProcessNodeManager.getSingleton().updateTitleAndIOTab(spo);
    }
}
