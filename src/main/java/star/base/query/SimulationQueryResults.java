package star.base.query;

import star.common.Simulation;

/**
 * Adds nothing to RootObjectQueryResults; the Simulation is passed on as the root object.
 */
class SimulationQueryResults extends RootObjectQueryResults {
    /**
     * Instantiates a new SimulationQueryResults
     *
     * @param query the Query that was executed
     * @param sim   the sim on which the query was executed
     */
    @Deprecated
    public SimulationQueryResults(Query query, Simulation sim) {
        super(query, sim);
    }
}
