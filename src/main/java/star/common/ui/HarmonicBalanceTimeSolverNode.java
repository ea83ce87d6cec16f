/*
 * Shows a harmonic balance time solver as a solver node, passing the solver as both constructor
 * arguments.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import star.common.HarmonicBalanceTimeSolver;

public class HarmonicBalanceTimeSolverNode extends SolverNode
{

    public HarmonicBalanceTimeSolverNode(HarmonicBalanceTimeSolver solver) throws IntrospectionException
    {
        super(solver, solver);
    }
    
}
