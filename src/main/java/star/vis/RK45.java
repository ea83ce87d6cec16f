package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Adaptive integrator with minimum and maximum step sizes in cell lengths and a maximum error.
 */
@StarBean(display = "Adaptive Integrator", hint = "Adaptive Streamline Integrator")
public class RK45 extends IntegrationSolver {
  public RK45(ClientServerObjectKey key) {
    super(key);
  }

  @StarBeanProperty(expert = true, display = "Minimum Integration Step", hint = "Minimum integration step size in units of cell-length")
  public double getMinStep() {
    return getDouble("MinStep");
  }

  /**
   * Sets the minimum step; ignored unless positive and below the maximum integration step.
   *
   * @param w a double value to set the minimum step to
   */
  public void setMinStep(double w) {
    // Checked against the current maximum. When changing both, set the maximum first: with a
    // maximum of 1, setMinStep(2) is ignored.
    if (w > 0d && w < getMaxIntegrationStep()) {
      set("MinStep", w);
    }
  }

  /**
   * @return the minimum integration step
   */
  public double getMinIntegrationStep() {
    return getMinStep();
  }

  /**
   * Set the minimum integration step for adaptive integration
   *
   * @param w a double value to set the minimum step to
   */
  public void setMinIntegrationStep(double w) {
    setMinStep(w);
  }

  @StarBeanProperty(expert = true, display = "Maximum Integration Step", hint = "Maximum integration step size in units of cell-length")
  public double getMaxStep() {
    return getDouble("MaxStep");
  }

  /**
   * Sets the maximum step; ignored unless between 1e-10 and 5 (exclusive).
   *
   * @param w a double value to set the maximum step to
   */
  public void setMaxStep(double w) {
    // Not checked against the minimum, so a new maximum may end up below the current minimum.
    if (w > 1e-10 && w < 5) {
      set("MaxStep", w);
    }
  }

  /**
   * @return the maximum integration step
   */
  public double getMaxIntegrationStep() {
    return getMaxStep();
  }

  /**
   * Set the maximum integration step for adaptive integration
   *
   * @param w a double value to set the maximum step to
   */
  public void setMaxIntegrationStep(double w) {
    setMaxStep(w);
  }

  /**
   * @param w a double value to set the max error to (if the error is bigger, it adjusts step size)
   */
  public void setMaxError(double w) {
    // Only values strictly between 0 and 1 are stored. Others are ignored without notice.
    if (w > 0 && w < 1) {
      set("MaxError", w);
    }
  }

  @StarBeanProperty(expert = true, display = "Maximum Error", hint = "Maximum allowable error in integration before step size is adjusted")
  public double getMaxError() {
    return getDouble("MaxError");
  }
}
