package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.common.Solver;

/**
 * The Visualization Solver.
 *
 */
public class VisualizationSolver extends Solver {

    /**
     * Constructor for the VisualizationSolver.
     * @param key Instantiation key
     */
    public VisualizationSolver(ClientServerObjectKey key) {
        // Adds nothing to Solver; all behavior comes from the base class.
        super(key);
    }
}
