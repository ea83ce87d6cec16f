/*
 * Flexible AMG cycle settings: restriction and prolongation tolerances as doubles, plus a sweep
 * count, each kept as a named property on the client-server object.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Flex Cycle", hint = "AMG flexible cycle")
public class AMGFlexCycle extends AMGCycleType {
  public AMGFlexCycle(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * This class applies no check on the sign or size of either tolerance.
   */
  public void setRestrictionTolerance(double newValue) {
    set("RestrictionTolerance", newValue);
  }

  @StarBeanProperty(display = "Restriction Tolerance", hint = "Restriction tolerance value for flexible cycle")
  public double getRestrictionTolerance() {
    return getDouble("RestrictionTolerance");
  }

  public void setProlongationTolerance(double newValue) {
    set("ProlongationTolerance", newValue);
  }

  @StarBeanProperty(display = "Prolongation Tolerance", hint = "Prolongation tolerance value for flexible cycle")
  public double getProlongationTolerance() {
    return getDouble("ProlongationTolerance");
  }

  public void setPreSweeps(int i) {
    set("PreSweeps", i);
  }

  /**
   * The user sees this as Sweeps, but it is stored and read under the PreSweeps key, the same key
   * name the fixed cycle uses.
   */
  @StarBeanProperty(display = "Sweeps", hint = "Number of pre-sweeps")
  public int getPreSweeps() {
    return getInt("PreSweeps");
  }
}
