/*
 * Tree node for a specified-timestep unsteady solver that keeps its "TimeStep" property writable
 * only while the solver reports TimeStepEnabled as true. The constructor sets this state once. A
 * listener then applies it again each time the solver fires a "TimeStepEnabled" change.
 */
package star.common.ui;

import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.openide.util.WeakListeners;

import star.common.SpecifiedTimestepUnsteadySolver;

public class SpecifiedTimestepUnsteadySolverNode extends SolverNode {
    public SpecifiedTimestepUnsteadySolverNode(SpecifiedTimestepUnsteadySolver solver) throws IntrospectionException {
        super(solver,solver);
        _specifiedTimestepUnsteadySolver = solver;
        _timeStepEnabledChangeListener = new TimeStepEnabledChangeListener();
        // The solver holds only a weak wrapper, so the solver does not keep this node alive.
        _specifiedTimestepUnsteadySolver.addPropertyChangeListener("TimeStepEnabled",
                WeakListeners.propertyChange(_timeStepEnabledChangeListener, "TimeStepEnabled", _specifiedTimestepUnsteadySolver));
        // The listener reacts only to later changes, so the starting writability is set here.
        setPropertyWriteAllowed("TimeStep", _specifiedTimestepUnsteadySolver.getTimeStepEnabled());
    }

    /**
     * Implement PropertyChangeListener interface
     */
    private class TimeStepEnabledChangeListener implements PropertyChangeListener {
        @Override
        public void propertyChange(final PropertyChangeEvent propertychangeevent) {
            // if TimeStepEnabled changes
            // set "TimeStep" property to be writable or read only, 
            // depending on the value of TimeStepEnabled.
            setPropertyWriteAllowed("TimeStep", _specifiedTimestepUnsteadySolver.getTimeStepEnabled());
        }
    }

    private SpecifiedTimestepUnsteadySolver _specifiedTimestepUnsteadySolver;
    /**
     * This is a strong reference to the listener. Without it, the weakly wrapped listener could be
     * garbage-collected and TimeStep would stop following TimeStepEnabled.
     */
    private SpecifiedTimestepUnsteadySolverNode.TimeStepEnabledChangeListener _timeStepEnabledChangeListener;
}
