package star.common;

import star.annotation.StarBeanBounded;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * The frequency according to the number of iterations.
 *
 * This update frequency is used and accessible when a StarUpdate object
 * is associated with a steady simulation.
 */
@StarBean(display = "Steady",
          hint = "Iteration based update frequency for a steady solver")
public class SteadyUpdateFrequency extends SolverUpdateFrequency {

  /**
   * Constructor
   * @param key the unique key for the CSO
   */
  public SteadyUpdateFrequency(ClientServerObjectKey key) {
    super(key);
  }

  /**
     * Get the value of the number of iterations.
     */
    @StarBeanProperty( display = "Iteration Update Frequency",
                       hint = "Number of iterations between updates")
    @StarBeanBounded(min = 1.0)
    public int getIterationFrequency () {
      // Stored under "IterationFrequency". The property editor bounds it to at least 1, but the
      // setter below does not check.
      return getInt("IterationFrequency");
    }
  /**
   * Set the value of the number of iterations
   * @param newValue the new number of iterations between reports/plots
   * updates
   */
  public void setIterationFrequency (int newValue) {
    set("IterationFrequency", newValue);
  }


  @Override
  public int getUpdateFrequency() {
    // For a steady solver, the generic update frequency is the iteration frequency, and both
    // accessors share one stored value.
    return getIterationFrequency();
    }

  @Override
  public void setUpdateFrequency(int i) {
    setIterationFrequency(i);
  }

}
