/*
 * Presents a ScalarSolverBaseNoUrf solver as a SolverNode, passing that same solver for both
 * constructor arguments.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import star.common.ScalarSolverBaseNoUrf;

/**
 * Node for a {@link ScalarSolverBaseNoUrf} solver.
 */
public class ScalarSolverBaseNoUrfNode extends SolverNode {

    public ScalarSolverBaseNoUrfNode(ScalarSolverBaseNoUrf solver) throws IntrospectionException {
        super(solver, solver);
    }

}
