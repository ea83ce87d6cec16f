/*
 * Wraps a solver update frequency manager as a tree node that asks to be expanded automatically.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import star.base.neo.ui.ClientServerObjectManagerNode;
import star.common.SolverUpdateFrequencyManager;

public class SolverUpdateFrequencyManagerNode extends ClientServerObjectManagerNode {
    public SolverUpdateFrequencyManagerNode(SolverUpdateFrequencyManager manager)
            throws IntrospectionException {
        super(manager);
    }

    @Override
    public boolean autoExpand() {
        return true;
    }
}
