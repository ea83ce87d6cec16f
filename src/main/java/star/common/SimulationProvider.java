package star.common;

/**
 * Interface for anything that is provided by a Simulation.  This 
 * interface is used to provide access to the Simulation
 * object.  Many data classes are contained within a Simulation,
 * but they are not actually children of the simulation in the TREE.
 */
public interface SimulationProvider
{
  /**
   * The implementations shown return either Simulation.getInstance(this) or their parent cast to
   * Simulation.
   */
  public Simulation getSimulation();
  public String getPresentationName();
}
