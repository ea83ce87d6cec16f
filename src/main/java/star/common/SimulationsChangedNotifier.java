package star.common;

/**
 * Message passed to the observers of SimulationManager when a simulation is added to or removed
 * from the open simulations.
 */
public abstract class SimulationsChangedNotifier {

    private final Simulation _simulation;

    protected SimulationsChangedNotifier(Simulation simulation) {
        _simulation = simulation;
    }

    public Simulation getSimulation() {
        return _simulation;
    }

    public static class SimulationAdded extends SimulationsChangedNotifier {
        public SimulationAdded(Simulation simulation) {
            super(simulation);
        }
    }

    public static class SimulationRemoved extends SimulationsChangedNotifier {
        public SimulationRemoved(Simulation simulation) {
            super(simulation);
        }
    }
}
